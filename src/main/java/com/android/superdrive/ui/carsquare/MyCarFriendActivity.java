package com.android.superdrive.ui.carsquare;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.ContactsAdapter;
import com.android.superdrive.application.ReceivedMsgBaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.CarYouListUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.KeyBoardUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.CaryouSearchDto;
import com.android.superdrive.dtos.PushMessageDto;
import com.android.superdrive.enumtype.MessageType;
import com.android.superdrive.ui.customview.CustomListView;
import com.android.superdrive.ui.view.SideBar;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyCarFriendActivity extends ReceivedMsgBaseCarsquareActivity implements UseCaseListener, TextWatcher, OnRefreshListener<ScrollView> {
    private final static int CARYOU_LIST_ID = 6;

    private ContactsAdapter adapter;
    private CustomListView lvContact;
    private TextView mDialogText;
    private SideBar indexBar;
    private WindowManager mWindowManager;
    private RelativeLayout addCarYou;
    private List<CaryouSearchDto> dates = new ArrayList<>();
    private EditText search_Ed;
    private TextView search_tv;
    // 最原始的数据列表
    private List<CaryouSearchDto> commonDates;
    // 筛选后的数据列表
    private List<CaryouSearchDto> searchDates = new ArrayList<CaryouSearchDto>();
    private ImageView close;

    private ProgressDialog progressDialog;
    private CarYouListUseCase youCase;
    @ViewInject(R.id.pull_refresh_scrollview)
    private PullToRefreshScrollView pull_refresh_scrollview;

    @ViewInject(R.id.ll_mainview)
    private RelativeLayout mainView;

    @ViewInject(R.id.iv_addfriend_tip)
    private ImageView iv_addfriend_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycarfriends);
        ViewUtils.inject(this);
        progressDialog = DialogUtils.getProGressDialog(this, false);
        init();
        initCase();
        setListener();
    }

    private void initCase() {
        progressDialog.show();
        if (youCase == null) {
            youCase = new CarYouListUseCase();
            youCase.setRequestId(CARYOU_LIST_ID);
            youCase.setUseCaseListener(this);
            youCase.setParams();
        }
        youCase.dpPost();
    }

    private void setListener() {
        // 添加友伴
        addCarYou.setOnClickListener(new OnClick());
    }

    @SuppressWarnings("deprecation")
    private void init() {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lvContact = (CustomListView) findViewById(R.id.lvContact);
        mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        indexBar = (SideBar) findViewById(R.id.sideBar);
        indexBar.setListView(lvContact);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);
        View layout_head = getLayoutInflater().inflate(R.layout.fragment_my_car_friend, null);
        ViewUtils.inject(this, layout_head);
        addCarYou = (RelativeLayout) layout_head.findViewById(R.id.rl_addcaryou);
        search_Ed = (EditText) layout_head.findViewById(R.id.et_search);
        close = (ImageView) layout_head.findViewById(R.id.iv_close);
        close.setOnClickListener(new OnClick());
        search_Ed.addTextChangedListener(this);
        search_tv = (TextView) layout_head.findViewById(R.id.tv_search);
        View foot = getLayoutInflater().inflate(R.layout.buttom_mall_tab, null);
        lvContact.addHeaderView(layout_head);
        lvContact.addFooterView(foot);
        if (adapter == null) {
            adapter = new ContactsAdapter(this, dates);
        }

        lvContact.setAdapter(adapter);

        pull_refresh_scrollview.setMode(Mode.PULL_FROM_START);
        pull_refresh_scrollview.setOnRefreshListener(this);
        pull_refresh_scrollview.setScrollingWhileRefreshingEnabled(false);

        showOrhideDot();

    }

    private void showOrhideDot() {
        //30001-自己新的好友的消息 或者 有人希望加你为新好友
        if (CommonUtils.isHasUnreadMessage(MessageType.ADD_FRIENDS)) {
            iv_addfriend_tip.setVisibility(View.VISIBLE);
        } else {
            iv_addfriend_tip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showOrhideDot();
        youCase.dpPost();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWindowManager.removeView(mDialogText);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityControllerUtils.getInstance().finish(this);
                break;

        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        progressDialog.dismiss();
        switch (requestId) {
            case CARYOU_LIST_ID:

                try {
                    dates.clear();
                    commonDates = null;
                    JSONArray array = new JSONArray(response);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            CaryouSearchDto caryou = JSONObject
                                    .parseObject(array.get(i) + "", CaryouSearchDto.class);
                            if (i == 0) {
                                caryou.getFriendId();
                            }
                            dates.add(caryou);
                        }
                        setDates();
                    } else {
                        adapter.notifyDataSetChanged();
                        pull_refresh_scrollview.onRefreshComplete();
                        ToastUtils.showToast("暂无好友数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    pull_refresh_scrollview.onRefreshComplete();
                    ToastUtils.showToast(R.string.data_parse_error);
                }
                break;
            default:
                break;
        }
    }

    private void setDates() {
        adapter.notifyDataSetChanged();
        lvContact.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    KeyBoardUtils.getInstance().hideKeyBoard(MyCarFriendActivity.this);
                    // header and footer rows report a negative id
                    if (id < 0) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (id >= 0) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("friendId", dates.get(position - 1).getFriendId());
                        ActivityControllerUtils.getInstance().start_Activity(MyCarFriendActivity.this,
                                CarYouInfoActivity.class, params);
                    }
                }
            }
        });

        pull_refresh_scrollview.postDelayed(new Runnable() {

            @Override
            public void run() {
                pull_refresh_scrollview.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        progressDialog.dismiss();
        pull_refresh_scrollview.onRefreshComplete();
        ToastUtils.showToast(R.string.server_net_error);
    }

    @Override
    public void onStop() {
        SuperdriveApplication.getRequestQueue().cancelAll("cayou_list_str");
        super.onStop();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (dates.size() == 0 && (commonDates == null || commonDates.size() == 0)) {
            return;
        }
        if (search_Ed.getText().toString().trim().length() != 0 && !search_Ed.getText().toString().equals("")) {
            close.setVisibility(View.VISIBLE);
            addCarYou.setVisibility(View.GONE);
            search_tv.setVisibility(View.GONE);
            searchMethod(search_Ed.getText().toString().trim());
        } else {
            addCarYou.setVisibility(View.VISIBLE);
            search_tv.setVisibility(View.VISIBLE);
            close.setVisibility(View.GONE);
            if (commonDates != null) {
                dates.clear();
                dates.addAll(commonDates);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索方法
     *
     * @param key 搜索文本
     */
    private void searchMethod(String key) {
        searchDates.clear();
        if (commonDates == null) {
            commonDates = new ArrayList<CaryouSearchDto>();
            commonDates.addAll(dates);
        }
        for (int i = 0; i < commonDates.size(); i++) {
            // 数据转移到搜索列表中 涉及到两组全部数据检索 通过两个id或name进行实现筛选
            CaryouSearchDto dto = commonDates.get(i);
            if (dto.getFriendId().contains(key) || dto.getUserName().contains(key)) {
                searchDates.add(dto);
            }
        }
        dates.clear();
        dates.addAll(searchDates);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (youCase != null) {
            youCase.dpPost();
        }
    }

    private class OnClick implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    search_Ed.setText("");
                    break;
                case R.id.rl_addcaryou:
                    CommonUtils.setMessageRead(MessageType.ADD_FRIENDS, 1);
                    ActivityControllerUtils.getInstance().start_Activity(MyCarFriendActivity.this, AddCarYouActivity.class);
                    break;
            }

        }
    }

    @Override
    public void onCustomMessageReceived(List<EMMessage> messages) {

    }

    @Override
    public void onCustomCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage emm : messages) {
            PushMessageDto msg = JSONObject.parseObject(((EMCmdMessageBody) emm.getBody()).action(), PushMessageDto.class);

            if (msg.getType() == MessageType.ADD_FRIENDS) {

                //30001-自己新的好友的消息 或者 有人希望加你为新好友
                iv_addfriend_tip.post(new Runnable() {

                    @Override
                    public void run() {
                        iv_addfriend_tip.setVisibility(View.VISIBLE);

                    }
                });


            }

        }

    }
}
