/*
 * Loads a third-party friend list from the server into a list view, and lets the user open a
 * profile popup for any entry and send a friend request from it. A search request goes out as soon
 * as the screen is created. Its reply replaces list and refreshes the adapter. An item click
 * stores the position in index, fills the popup's views from that entry and shows the popup under
 * topView. The popup's add button posts the add-friend request for the entry at index. The reply's
 * result code picks the toast to show, and the progress dialog shared by both requests is
 * dismissed on success or error.
 */
package com.android.superdrive.ui.carsquare;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.QQFriendsAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.common.usecase.AddCarYouUseCase;
import com.android.superdrive.common.usecase.ThirdPartySearchCarYouUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.NearByCarYouDto;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * qq好友页面
 */
public class QQFriendActivity extends BaseCarsquareActivity implements
        UseCaseListener {
    @ViewInject(R.id.lv_qq)
    private ListView lv_qq;

    @ViewInject(R.id.topView)
    private FrameLayout topView;

    private ThirdPartySearchCarYouUseCase tCarYouUseCase;

    private AddCarYouUseCase addCase;

    private List<NearByCarYouDto> list = new ArrayList<NearByCarYouDto>();

    private QQFriendsAdapter qqFriendsAdapter;

    @ViewInject(R.id.tv_noqqmessage)
    private TextView tv_noqqmessage;

    /**
     * Request ids that onSuccess uses to tell the friend-list reply apart from the add-friend
     * reply.
     */
    private final int THIRDPARTY_REQUESTID = 0;

    private final int ADD_CARYOU_REQUESTID = 1;

    private PopupWindow popupWindow;

    private ImageView iv_headimg;
    private ImageView iv_bg;
    private TextView sign;
    private TextView tv_username;
    private TextView tv_usersex;
    private TextView tv_usernum;
    private TextView tv_userzone;
    private Button addfriend;

    private ProgressDialog progressDialog;
    
    /**
     * Set on each item click and read by the add button, so the request goes to the user last
     * shown in the popup.
     */
    private int index;// 点击的item的下标

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_qqfriend);
        ViewUtils.inject(this);
        // The dialog is created before initUseCase because initUseCase shows it at once.
        progressDialog = DialogUtils.getProGressDialog(this, false);
        initUseCase();
        initView();
        initListener();
        initPopupWindow();
    }

    private void initPopupWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.activity_caryou_info_search, null);
        // A full-screen popup whose views are looked up once here and refilled on every item
        // click.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);

        iv_headimg = (ImageView) view.findViewById(R.id.iv_headimg);
        iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
        sign = (TextView) view.findViewById(R.id.sign);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_usersex = (TextView) view.findViewById(R.id.tv_usersex);
        tv_usernum = (TextView) view.findViewById(R.id.tv_usernum);
        tv_userzone = (TextView) view.findViewById(R.id.tv_userzone);
        addfriend = (Button) view.findViewById(R.id.addfriend);

        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup, or the back key, dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.white_transpate)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        addfriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the entry at index from the last item click; the dialog is dismissed in
                // parseAddData or in onError.
                progressDialog.show();
                addCase.setParams(list.get(index).getUserId());
                addCase.doPost();
            }
        });

    }

    private void initListener() {
        lv_qq.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                index = position;
                // The head image and background paths are appended to the server base address; the
                // background uses null_logo as both its loading image and its failure image.
                FinalBitmap.create(QQFriendActivity.this).display(
                        iv_headimg,
                        "http://app-host.example/" + list.get(position).getHeadData());
                FinalBitmap
                        .create(QQFriendActivity.this)
                        .display(
                                iv_bg,
                                "http://app-host.example/"
                                        + list.get(position)
                                                .getBackgroundPic(),
                                ImageUtils.getInstance().readBitMap565(
                                        QQFriendActivity.this,
                                        R.drawable.null_logo),
                                ImageUtils.getInstance().readBitMap565(
                                        QQFriendActivity.this,
                                        R.drawable.null_logo));
                // An empty signature or area shows placeholder text instead of a blank field.
                if (!TextUtils.isEmpty(list.get(position).getAutograph())) {
                    sign.setText(list.get(position).getAutograph());
                } else {
                    sign.setText("未填写签名");
                }
                tv_username.setText(list.get(position).getUserName());
                tv_usernum.setText(list.get(position).getUserId());
                if (!TextUtils.isEmpty(list.get(position).getArea())) {
                    tv_userzone.setText(list.get(position).getArea());
                } else {
                    tv_userzone.setText("未填写");
                }
                // A sex value of "1" shows the female label; any other value shows the male label.
                if (list.get(position).getSex().equals("1")) {
                    tv_usersex.setText("女");
                } else {
                    tv_usersex.setText("男");
                }

                // The popup is anchored under topView.
                popupWindow.showAsDropDown(topView);
            }
        });

    }

    private void initView() {
        qqFriendsAdapter = new QQFriendsAdapter(this, list);
        lv_qq.setAdapter(qqFriendsAdapter);
    }

    private void initUseCase() {
        progressDialog.show();
        tCarYouUseCase = new ThirdPartySearchCarYouUseCase();
        tCarYouUseCase.setRequestId(THIRDPARTY_REQUESTID);
        tCarYouUseCase.setUseCaseListener(this);
        // The friend-list request is posted at once with parameter "2". The add-friend use case is
        // only configured here; it is posted later from the popup button with a user id.
        tCarYouUseCase.setParams(String.valueOf(2));
        tCarYouUseCase.doPost();

        addCase = new AddCarYouUseCase();
        addCase.setUseCaseListener(this);
        addCase.setRequestId(ADD_CARYOU_REQUESTID);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            ActivityControllerUtils.getInstance().finish(this);
            break;
        }

    }

    @Override
    public void onSuccess(int requestId, String response) {
        // The list reply dismisses the dialog here; the add reply leaves that to parseAddData,
        // which dismisses it after parsing.
        if (requestId == THIRDPARTY_REQUESTID) {
            progressDialog.dismiss();
            parseQQFriendData(response);
        }
        if (requestId == ADD_CARYOU_REQUESTID) {
            parseAddData(response);
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // The dialog is dismissed on an error from either request.
        ToastUtils.showToast(R.string.server_net_error);
        progressDialog.dismiss();
    }

    private void parseAddData(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // A result of "1" or "2" counts as a sent request, and "user_" plus that user's id is
            // also removed from the Hyphenate blacklist. A result of "3" means already friends,
            // and any other value means failure. A missing result key throws JSONException, which
            // shows no toast; the dialog is still dismissed.
            String ret = object.getString("result");
            if (ret.equals("1") || ret.equals("2")) {
                ToastUtils.showToast("好友申请已发送，请等待回复");
                try {
                    EMClient.getInstance().contactManager()
                            .removeUserFromBlackList("user_" + list.get(index).getUserId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            } else if (ret.equals("3")) {
                ToastUtils.showToast("你们已经是好友了");
            } else {
                ToastUtils.showToast("添加失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.dismiss();
    }

    private void parseQQFriendData(String response) {
        // list is cleared first, so each reply replaces the earlier entries. A result other than
        // "1", or a JSON error, leaves the list empty, and the adapter is refreshed either way.
        list.clear();
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("result").equals("1")) {
                JSONArray array = object.getJSONArray("data");

                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        NearByCarYouDto nearByCarYouDto = com.alibaba.fastjson.JSONObject
                                .parseObject(array.get(i).toString(),
                                        NearByCarYouDto.class);
                        list.add(nearByCarYouDto);
                    }
                }
            } else {
                ToastUtils.showToast("数据获取出错！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        qqFriendsAdapter.notifyDataSetChanged();
        // The empty-state label is hidden once at least one friend is loaded, and is left as it is
        // otherwise.
        if (list.size() > 0) {
            tv_noqqmessage.setVisibility(View.GONE);
        }
    }
}
