/*
 * Shows another user's profile page with three switchable tabs: profile details, that user's
 * car-circle posts and their photo album. All network work goes through use-case objects that
 * report back to this activity's onSuccess/onError, and each response is routed by its request id.
 * The owner-info request starts in onCreate, while the circle and album requests start only the
 * first time their tab is clicked and then page through pull-to-load-more. The item lists dates
 * and albumDtos are shared by the adapters, the paging cursors and the response parsers, and the
 * poi field links an item action to the response that later edits that item.
 */
package com.android.superdrive.ui.carsquare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.adapter.CarSquareAdapter;
import com.android.superdrive.adapter.MesPhotoAblumAdapter;
import com.android.superdrive.adapter.NewCarSquareAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.AddCarYouUseCase;
import com.android.superdrive.common.usecase.DelApplyUseCase;
import com.android.superdrive.common.usecase.DeleteCarSquareUseCase;
import com.android.superdrive.common.usecase.GetMyAlbumDataUseCase;
import com.android.superdrive.common.usecase.GetMyCircleDataUseCase;
import com.android.superdrive.common.usecase.OwnerInfoUseCase;
import com.android.superdrive.common.usecase.PariseUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.AlbumDto;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.dtos.OwnerInfoDto;
import com.android.superdrive.dtos.UserInfoDto;
import com.android.superdrive.translate.dto.CSquareTranslateUtils;
import com.android.superdrive.ui.garagesys.AccountManagerActivity;
import com.android.superdrive.ui.view.CarSquarePopupWindow;
import com.android.superdrive.ui.view.ImagePagerDialog2;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
import com.android.superdrive.wxapi.WXShareUtils;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人资料界面
 *
 */
public class CarYouInfoActivity extends BaseCarsquareActivity implements View.OnClickListener, UseCaseListener,
        NewCarSquareAdapter.CarSquareItemEvent, CarSquarePopupWindow.OnCarSquarePopEvent {
    @ViewInject(R.id.tv_qm)
    private TextView tv_qm; // 签名
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;// 返回
    @ViewInject(R.id.iv_edit_figure)
    private ImageView iv_edit_figure;// 编辑
    @ViewInject(R.id.listview_owner_info)
    private ShoppingMallXListView listview_owner_info;// 个人资料
    @ViewInject(R.id.own_info)
    private TextView ownInfo;// 个人信息
    @ViewInject(R.id.my_carsquare)
    private TextView mySquare;// 我的状态
    @ViewInject(R.id.gar_pic)
    private TextView garPic;// 我的照片
    @ViewInject(R.id.part_owner_info)
    private LinearLayout info;// 个人信息的试图
    @ViewInject(R.id.listLayout)
    private LinearLayout listLayout;
    @ViewInject(R.id.owner_name)
    private TextView owner_name; // 昵称
    @ViewInject(R.id.owner_logo)
    private ImageView owner_logo; // 用户头像
    @ViewInject(R.id.owner_bg)
    private ImageView owner_bg; // 背景
    @ViewInject(R.id.upload_logo)
    private ImageView upload_logo; // 上传头像
    @ViewInject(R.id.upload_bg)
    private ImageView upload_bg; // 上传背景
    @ViewInject(R.id.owner_number)
    private TextView owner_number;// 车圈号
    @ViewInject(R.id.lv_mesquare_listview)
    private ShoppingMallXListView squareList; // 个人车圈
    @ViewInject(R.id.lv_photo_listview)
    private ShoppingMallXListView photoList; // 个人照相册
    @ViewInject(R.id.ll_messet)
    private LinearLayout messet; // 消息设置
    @ViewInject(R.id.btn_nowtalk)
    private Button talk; // 交谈
    @ViewInject(R.id.tv_focus)
    private TextView tv_focus; // 关注
    @ViewInject(R.id.message_line)
    private View message_line;
    @ViewInject(R.id.tv_friend_num)
    private TextView tv_friend_num;// 车圈号
    @ViewInject(R.id.tv_area)
    private TextView tv_area;// 地区
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;// 性别
    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;// 个性签名
    @ViewInject(R.id.tv_friend_name)
    private TextView tv_friend_name;// 车友名称

    /**
     * Built once in initUseCase and reused from onActivityResult, so the same listener and request
     * id serve both the first profile load and the reload after editing.
     */
    private OwnerInfoUseCase infoCase; // 他人资料的业务逻辑

    private AddCarYouUseCase addCase;// 添加好友关系的逻辑
    private DelApplyUseCase delCase; // 取消好友关系

    private ProgressDialog pDialog;

    private MesPhotoAblumAdapter photoAblumAdapter;

    private NewCarSquareAdapter carsquareAdpter;

    /**
     * Null until the owner-info response arrives; getUserInfo does nothing while it is null, and
     * chat2Friend reads the user name from it.
     */
    private OwnerInfoDto dto;
    private CarSquarePopupWindow cSquarePopupWindow;
    /**
     * Position in dates of the post last acted on (praise, comment, more menu). The later response
     * or activity result edits or removes whatever item is at this index at that time.
     */
    private int poi;
    private PariseUseCase pariseUseCase;
    private DeleteCarSquareUseCase deleteCarSquareUseCase;

    /**
     * Read from the "friendId" intent extra and sent as the target user by every profile, circle,
     * album and friend request; it is null if the extra is absent, which del2AddTips checks before
     * sending.
     */
    private String userId;

    // 我的车圈
    private GetMyCircleDataUseCase getMyCircleDataUseCase = null;

    // 照相册
    private GetMyAlbumDataUseCase getMyAlbumDataUseCase = null;

    public CarYouInfoActivity() {
        super();
    }

    /**
     * Request ids are how onSuccess and onError tell apart responses from the several use cases
     * that share this activity as listener, so each id must stay distinct (6, 8, 9, 10, 11, 12,
     * 13).
     */
    private static final int DELCARYOU_ID = 10;
    private static final int APPLYADD_ID = 11;
    // 删除车圈.
    private final int DELETE_CARSQUARE_ID = 13;


    private final int OWNER_INFO_ID = 6;
    // 我的车圈
    private final int MYCARCIRCLE_ID = 8;
    // 照相册
    private final int ALL_ALBUM_ID = 9;

    // 赞
    private final int PARISE_REQUESTID = 12;


    // 我的车圈
    private int cLimit = 10;
    /**
     * Set on each circle load-more as the number of full pages held; the request itself is keyed
     * by cSquareId, not by this page number.
     */
    private int cPage = 0;
    /**
     * Paging cursor for circle posts: "0" asks for the first page, otherwise it holds the square
     * id of the last post already loaded.
     */
    private String cSquareId = "0";
    private String cAround = "0";


    // 照相册
    private int aLimit = 10;
    /**
     * Number of full album pages held when load-more was last triggered; parseAlbumData uses it to
     * decide between clearing the list and trimming the tail.
     */
    private int aPage = 0;
    /**
     * Album paging cursor: "0" for the first page, otherwise the upload time of the last item of
     * the last full page.
     */
    private String aUpTime = "0";
    private String aAround = "0";

    // 我的车圈.
    private List<CarsquaredDto> dates = new ArrayList<CarsquaredDto>();
    // 照相册
    private List<AlbumDto> albumDtos = new ArrayList<AlbumDto>();

    // 车圈的数据改变请求码
    private int REQUESTID_DATACHANGE = 200;
    /**
     * Request code for the account editor; on RESULT_OK the profile is fetched again so edits show
     * up.
     */
    private final int CHANGEID = 202;


    /**
     * Order matters: the content view must exist before injection, the header view is built and
     * injected before the use cases start, and the first request may answer at any point after
     * initUseCase.
     */
    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_caryou_info);
        // Fills every @ViewInject field from the content view; fields that live in the header
        // layout stay unset until initTopView injects that layout too.
        ViewUtils.inject(this);
        initTopView();
        requestFocus();
        initUseCase();
        initClick();
    }

    /**
     * 初始化顶部view
     */
    private void initTopView() {
        pDialog = DialogUtils.getProGressDialog(this);

        // The header layout is inflated once with no parent, and its views (name, avatar,
        // background, buttons) are injected into the same fields so the rest of the class reaches
        // them directly.
        View view = LayoutInflater.from(this).inflate(R.layout.carowner_infoactivity_topview, null);
        ViewUtils.inject(this, view);
        // The same header view object is added to all three lists; only one list is visible at a
        // time, and onClick switches which one is shown.
        listview_owner_info.addHeaderView(view);
        listview_owner_info.setPullLoadEnable(false);
        listview_owner_info.setPullRefreshEnable(false);


        // The profile list shows only its header, so it gets an empty adapter, with paging and
        // refresh both turned off.
        listview_owner_info.setAdapter(new CarSquareAdapter(this, new ArrayList<>()));
        squareList.addHeaderView(view);
        squareList.setPullLoadEnable(true);
        squareList.setPullRefreshEnable(false);
        // The circle adapter wraps the dates list directly, so parsers change dates and then call
        // notifyDataSetChanged instead of handing over a new list.
        carsquareAdpter = new NewCarSquareAdapter(this, dates);
        squareList.setAdapter(carsquareAdpter);
        carsquareAdpter.setCarSquareItemEvent(this);

        photoList.addHeaderView(view);
        photoList.setPullLoadEnable(true);
        photoList.setPullRefreshEnable(false);
        // Like the circle adapter, this one holds albumDtos itself, so removals and additions in
        // parseAlbumData appear after notifyDataSetChanged.
        photoAblumAdapter = new MesPhotoAblumAdapter(this, albumDtos);
        photoList.setAdapter(photoAblumAdapter);
        initLoadMore();
        initScrollListener();

    }


    private void initScrollListener() {
    }

    /**
     * Both lists load only forward: onRefresh does nothing and onLoadMore builds the next cursor
     * from what is already held before posting again with the same use case.
     */
    private void initLoadMore() {
        squareList.setXListViewListener(new ShoppingMallXListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // 计算当前页数
                cPage = dates.size() / cLimit;
                // With 15 posts held, cPage becomes 1 and the cursor is the square id of post 14;
                // with none held the cursor returns to "0" and the first page is requested.
                if (dates.size() == 0) {
                    cSquareId = "0";
                } else {
                    cSquareId = dates.get(dates.size() - 1).getSquareId();
                }
                getMyCircleDataUseCase.setParams(
                        userId, String.valueOf(cLimit),
                        cSquareId, cAround);

                getMyCircleDataUseCase.doPost();
            }
        });
        photoList.setXListViewListener(new ShoppingMallXListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Integer division counts only full pages: 25 items with aLimit 10 gives aPage 2,
                // so the cursor is the upload time of item 19, and parseAlbumData later drops
                // items 20 to 24 before adding the new page.
                aPage = albumDtos.size() / aLimit;


                // The cursor is the upload time of the last item of the full pages, so the
                // dropped items are fetched again.
                if (aPage == 0) {
                    aUpTime = "0";
                } else {
                    aUpTime = albumDtos.get(aPage * aLimit - 1).getUpTime();
                }
                // getMyAlbumDataUseCase is created only in the gar_pic click branch, and the list
                // is visible only after that click, so load-more always finds it set.
                getMyAlbumDataUseCase.setParams(
                        userId,
                        String.valueOf(aLimit), aUpTime,
                        aAround);

                getMyAlbumDataUseCase.doPost();

            }
        });
    }


    private void initUseCase() {
        // 先获取好友的id.
        userId = getIntent().getStringExtra("friendId");


        // The owner-info request needs both the viewed user's id and the signed-in user's id from
        // shared preferences; the answer also says whether the two are already friends.
        infoCase = new OwnerInfoUseCase();
        infoCase.setUseCaseListener(this);
        infoCase.setRequestId(OWNER_INFO_ID);

        //车友id : CarYouId
        //自己的id : UserId
        infoCase.setParams(
                userId,
                SharedPreferencesUtils.getSharedPreferences("only_id"));
        infoCase.dpPost();


        // The praise and delete use cases are only set up here; their parameters are filled per
        // post in onParise and onOperate.
        pariseUseCase = new PariseUseCase();
        pariseUseCase.setUseCaseListener(this);
        pariseUseCase.setRequestId(PARISE_REQUESTID);

        deleteCarSquareUseCase = new DeleteCarSquareUseCase();
        deleteCarSquareUseCase.setUseCaseListener(this);
        deleteCarSquareUseCase.setRequestId(DELETE_CARSQUARE_ID);
    }

    /**
     * 添加好友关系
     */
    public void addCase(String id) {
        // Created lazily on the first add, then reused with new parameters on later calls;
        // responses come back under APPLYADD_ID.
        if (null == addCase) {
            addCase = new AddCarYouUseCase();
            addCase.setRequestId(APPLYADD_ID);
            addCase.setUseCaseListener(this);
        }
        addCase.setParams(id);
        addCase.doPost();
    }

    /**
     * 删除好友关系
     */
    public void delCase(String friendId) {


        // Same lazy pattern as addCase; the response arrives under DELCARYOU_ID and onSuccess
        // updates the follow button from it.
        if (null == delCase) {
            delCase = new DelApplyUseCase();
            delCase.setRequestId(DELCARYOU_ID);
            delCase.setUseCaseListener(this);
        }
        delCase.setParams(friendId);
        delCase.dpPost();
    }

    /**
     * 申请焦点
     */

    private void requestFocus() {

    }

    private void initClick() {
        // The profile tab starts selected to match the default view, where the info panel is shown
        // and the two lists are not.
        ownInfo.setSelected(true);
        ownInfo.setOnClickListener(this);
        mySquare.setOnClickListener(this);
        garPic.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        messet.setOnClickListener(this);
        talk.setOnClickListener(this);
        tv_focus.setOnClickListener(this);
        iv_edit_figure.setOnClickListener(this);
    }

    /**
     * The three tab cases each show one panel, hide the other two and set the selected flag on the
     * matching tab label only.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityControllerUtils.getInstance().finish(this);
                break;
            // The account editor returns under CHANGEID, which triggers a profile reload in
            // onActivityResult.
            case R.id.iv_edit_figure:
                Intent intent = new Intent(this, AccountManagerActivity.class);
                startActivityForResult(intent, CHANGEID);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            // The confirm dialog reads tv_focus's selected state to choose between deleting and
            // adding the friend.
            case R.id.tv_focus:
                del2AddTips();
                break;
            case R.id.own_info:
                ownInfo.setSelected(true);
                info.setVisibility(View.VISIBLE);
                squareList.setVisibility(View.GONE);// 个人车圈
                photoList.setVisibility(View.GONE);
                // The shared header sits in one list at a time; laying out the list shown takes it back.
                listview_owner_info.requestLayout();
                mySquare.setSelected(false);
                garPic.setSelected(false);
                listview_owner_info.setPullLoadEnable(false);
                break;
            case R.id.my_carsquare:
                // The first request for the circle tab fires only when the use case is still null,
                // so switching back to this tab later keeps the loaded posts and does not ask
                // again.
                if (getMyCircleDataUseCase == null) {
                    getMyCircleDataUseCase = new GetMyCircleDataUseCase();
                    getMyCircleDataUseCase.setUseCaseListener(this);
                    getMyCircleDataUseCase.setRequestId(MYCARCIRCLE_ID);
                    getMyCircleDataUseCase.setParams(
                            userId, String.valueOf(cLimit),
                            cSquareId, cAround);

                    getMyCircleDataUseCase.doPost();
                }
                listview_owner_info.setPullLoadEnable(false);
                info.setVisibility(View.GONE);
                squareList.setVisibility(View.VISIBLE);// 个人车圈
                photoList.setVisibility(View.GONE);
                squareList.requestLayout();
                ownInfo.setSelected(false);
                mySquare.setSelected(true);
                garPic.setSelected(false);

                break;
            case R.id.gar_pic:
                // Same first-click-only load as the circle tab, here with album cursor "0" and
                // page 0, so parseAlbumData clears the list before adding the first page.
                if (getMyAlbumDataUseCase == null) {
                    getMyAlbumDataUseCase = new GetMyAlbumDataUseCase();
                    getMyAlbumDataUseCase.setUseCaseListener(this);
                    getMyAlbumDataUseCase.setRequestId(ALL_ALBUM_ID);
                    getMyAlbumDataUseCase.setParams(
                            userId,
                            String.valueOf(aLimit), aUpTime,
                            aAround);

                    getMyAlbumDataUseCase.doPost();

                }
                listview_owner_info.setPullLoadEnable(false);
                info.setVisibility(View.GONE);
                squareList.setVisibility(View.GONE);// 个人车圈
                photoList.setVisibility(View.VISIBLE);// 个人照相册
                photoList.requestLayout();
                ownInfo.setSelected(false);
                mySquare.setSelected(false);
                garPic.setSelected(true);

                break;

            case R.id.ll_messet: // 消息设置
                ActivityControllerUtils.getInstance().start_Activity(this, MesSetActivity.class);
                break;
            case R.id.btn_nowtalk: // 交谈
                getUserInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 获取联系人信息
     */
    private void getUserInfo() {
        // Before opening the chat, the friend's name and avatar are made sure to be in the local
        // UserInfoDto table, fetched from the server when missing. The chat opens in every path
        // except a database exception.
        if (dto != null) {
            // 点击跳转到聊天界面
            final String tempId = userId;
            try {
                UserInfoDto userInfoDto = null;
                // The lookup runs on the calling thread against a table that may not exist yet, so
                // the table is created first.
                DBHelper.getInstance().createTableIfNotExist(UserInfoDto.class);

                userInfoDto = DBHelper.getInstance().findFirst(Selector.from(
                        UserInfoDto.class).where("UserId",
                        "=", tempId));
                // Cache miss: the progress dialog shows while the POST runs, and both callbacks
                // dismiss it before opening the chat.
                if (userInfoDto == null) {
                    // 数据库中还没有.
                    // 根据userId从服务器上获取该信息.
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("UserIds", tempId);
                    HttpUtils http = new HttpUtils();
                    http.send(HttpRequest.HttpMethod.POST,
                            "http://api.carhub.example/proto_http.php?20011",
                            params, new RequestCallBack<String>() {

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    pDialog.show();
                                }

                                @Override
                                public void onFailure(HttpException exception,
                                                      String arg1) {
                                    // A failed fetch still opens the chat; only the cached name
                                    // and avatar are missing.
                                    pDialog.dismiss();
                                    //获取数据失败的时候.
                                    chat2Friend();
                                }

                                @Override
                                public void onSuccess(
                                        ResponseInfo<String> responseInfo) {
                                    // json转实体类
                                    List<UserInfoDto> dtos = JSONArray
                                            .parseArray(responseInfo.result,
                                                    UserInfoDto.class);
                                    // Only the first record of the reply is stored; an empty or
                                    // unparsable array skips the save but the chat still opens.
                                    if (dtos != null && dtos.size() > 0) {
                                        try {
                                            DBHelper.getInstance()
                                                    .saveBindingId(dtos.get(0));
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    pDialog.dismiss();
                                    chat2Friend();
                                }
                            });
                } else {
                    chat2Friend();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 与朋友聊天
     */
    private void chat2Friend() {
        Intent chatIntent = new Intent(CarYouInfoActivity.this,
                NewChatActivity.class);
        // The "user_" prefix builds the chat id from the user id; onSuccess deletes the
        // conversation with the same prefixed id after unfriending.
        chatIntent.putExtra("userId", "user_" + userId);
        chatIntent
                .putExtra("name", dto.getUserName());
        startActivity(chatIntent);
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    /**
     * 添加好友提示
     */
    public void del2AddTips() {
        // The message text and the action both follow tv_focus's selected state, which setDate and
        // the delete response keep in sync with the friendship.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        if (tv_focus.isSelected()) {
            builder.setMessage("是否删除该好友？");
        } else {
            builder.setMessage("添加该好友？");
        }
        // The confirm action sits on the negative button and cancel on the neutral one, so button
        // placement follows the platform's layout for those roles.
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selected state is read again when the button is pressed rather than captured
                // when the dialog was built.
                if (tv_focus.isSelected()) {
                    // 删除好友
                    if (null != userId) {
                        delCase(userId);
                    }
                } else {
                    // 添加好友
                    if (null != userId) {
                        addCase(userId);
                    }

                }
            }
        }).setNeutralButton("取消", null);
        builder.create().show();
    }

    /**
     * 使背景图和logo变暗
     */
    public void setImageState(boolean EditEnable) {
        // A true flag darkens both images with the image_dark colour filter and shows the two
        // upload icons; false clears the filters and hides the icons.
        if (EditEnable) {
            owner_bg.setColorFilter(this.getResources()
                    .getColor(R.color.image_dark));
            owner_logo.setColorFilter(this.getResources().getColor(
                    R.color.image_dark));
            // 显示上传图标
            upload_bg.setVisibility(View.VISIBLE);
            upload_logo.setVisibility(View.VISIBLE);
        } else {
            owner_bg.setColorFilter(null);
            owner_logo.setColorFilter(null);
            // 隐藏上传图标
            upload_bg.setVisibility(View.GONE);
            upload_logo.setVisibility(View.GONE);

        }
    }

    @Override
    public void onDestroy() {
        // Drops any requests still in the shared Volley queue under these three tags before the
        // activity goes away.
        SuperdriveApplication.getRequestQueue().cancelAll("owner_info_str");
        SuperdriveApplication.getRequestQueue().cancelAll("req_mycar_square");
        SuperdriveApplication.getRequestQueue().cancelAll("req_all_album");
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestId, String response) {
        // One listener serves every use case, so the request id picks the parser; an id with no
        // branch is ignored.
        if (requestId == OWNER_INFO_ID) {
            parseFriendData(response);
        } else if (requestId == MYCARCIRCLE_ID) {
            parseCircleData(response);
        } else if (requestId == ALL_ALBUM_ID) {
            parseAlbumData(response);
        } else if (requestId == DELCARYOU_ID) { //删除好友
            try {
                JSONObject jsonObject = new JSONObject(response);


                // A "result" of "1" means the friendship was removed; any other value only shows a
                // failure toast. A reply with no "result" key throws and is only logged.
                String result = jsonObject.getString("result");
                if (result.equals("1")) {
                    tv_focus.setSelected(false);
                    tv_focus.setText("未关注");
                    ToastUtils.showToast("好友删除成功");
                    talk.setVisibility(View.GONE);
                    setResult(Activity.RESULT_OK, new Intent());
                    // The local cache delete and the chat-SDK conversation delete run on a
                    // background thread so the database and SDK calls stay off the UI thread.
                    new Thread(new Runnable() {
                        public void run() {


                            try {
                                DBHelper.getInstance().createTableIfNotExist(UserInfoDto.class);
                                UserInfoDto userInfoDto = DBHelper.getInstance().findFirst(Selector.from(UserInfoDto.class)
                                        .where("UserId",
                                                "=", dto.getUserId().substring(dto.getUserId().indexOf("gray_transparent_bg") + 1)));
                                if (userInfoDto != null) {
                                    DBHelper.getInstance().deleteById(UserInfoDto.class, userInfoDto.id);

                                }


                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            // 删除与该好友的会话
                            EMClient.getInstance().chatManager().deleteConversation("user_" + userId, true);
                        }
                    }).start();

                    //设置删除为true.
                    SharedPreferencesUtils.saveSharedPreferences("20402", true);
                } else {
                    ToastUtils.showToast("删除失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestId == APPLYADD_ID) {
            try {
                JSONObject jsonObject = new JSONObject(response);


                // "1" means the request was sent, "2" that one is already pending and "3" that the
                // users are already friends; any other value shows the raw reply in the failure
                // toast.
                String ret = jsonObject.getString("result");
                if (ret.equals("1")) {
                    ToastUtils.showToast("申请已发送");
                } else if (ret.equals("2")) {
                    ToastUtils.showToast("申请已经发送!请等待对方的回复");
                } else if (ret.equals("3")) {
                    ToastUtils.showToast("已经是好友了！");
                } else {
                    ToastUtils.showToast("response:" + response + ",申请失败~等一下再试吧!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestId == PARISE_REQUESTID) {
            parsePariseData(response);
        } else if (requestId == DELETE_CARSQUARE_ID) {
            parseDeleteCSData(response);

        }
    }

    /**
     * 删除车圈
     *
     * @param response
     */
    private void parseDeleteCSData(String response) {
        // This reply is a bare status string, not JSON: "1" deleted, "3" post no longer exists,
        // anything else busy, and an empty reply counts as a network error.
        if (!TextUtils.isEmpty(response)) {
            if (response.equals("1")) {
                ToastUtils.showToast(R.string.delete_success);
                // Removes the post at poi, the index onOperate recorded when delete was chosen.
                dates.remove(poi);
                carsquareAdpter.notifyDataSetChanged();

            } else if (response.equals("3")) {
                ToastUtils.showToast(R.string.square_no_exist);
            } else {
                ToastUtils.showToast(R.string.system_busy);
            }
        } else {
            ToastUtils.showToast(R.string.server_net_error);
        }
    }

    /**
     * 赞
     *
     * @param response
     */
    private void parsePariseData(String response) {
        // {
        // "result": "1",
        // "Praise":"aaa,bbb"
        // }
        if (!TextUtils.isEmpty(response)) {
            try {
                // On "1" the reply's "Praise" string, shown in the sample above as comma-separated
                // names, replaces the post's praise field so the adapter redraws it.
                JSONObject object = new JSONObject(response);
                String result = object.getString("result");
                if (result.equals("1")) {
                    ToastUtils.showToast(R.string.parise_success);
                    dates.get(poi).setPraise(object.getString("Praise"));
                    carsquareAdpter.notifyDataSetChanged();
                } else if (result.equals("2")) {
                    ToastUtils.showToast(R.string.have_parised);
                } else if (result.equals("3")) {
                    ToastUtils.showToast(R.string.square_no_exist);
                } else {
                    ToastUtils.showToast(R.string.system_busy);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_parse_error);
            }
        }
    }


    /**
     * 请求朋友数据
     *
     * @param response
     */
    private void parseFriendData(String response) {
        // The reply is first parsed with org.json, so malformed JSON throws here, is logged, and
        // leaves dto and the screen unchanged; otherwise it is parsed again with fastjson into
        // OwnerInfoDto.
        try {
            JSONObject object = new JSONObject(response);
            if (object.toString().length() != 0) {
                dto = com.alibaba.fastjson.JSONObject.parseObject(object.toString(),
                        OwnerInfoDto.class);
                setDate(dto);
            } else {
                ToastUtils.showToast("信息请求错误");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 请求照相册数据
     *
     * @param response
     */
    private void parseAlbumData(String response) {
        // json转实体类
        List<AlbumDto> tempList = JSONArray
                .parseArray(response, AlbumDto.class);
        // An empty or unparsable reply leaves the list untouched and shows the no-more-data toast.
        if (tempList != null && tempList.size() > 0) {
            // 说明有更多的数据.需要加入.
            if (aPage > 0) {
                //底部.
                for (int i = (aPage * aLimit); i < albumDtos.size(); i++) {
                    // The i-- after each removal keeps the index at aPage * aLimit, so everything
                    // from the end of the last full page onward is removed before the new page,
                    // which starts at the same cursor, is appended.
                    albumDtos.remove(i--);
                }
            } else {
                // 说明是刷新,或者是init
                albumDtos.clear();
            }

            // Page 0 clears the list first, so the first request and any reload starting from page
            // 0 replace rather than add.
            albumDtos.addAll(tempList);
            // The adapter is already built in initTopView, so normally only the notify branch runs
            // here.
            if (null == photoAblumAdapter) {
                photoAblumAdapter = new MesPhotoAblumAdapter(this,
                        albumDtos);
                photoList.setAdapter(photoAblumAdapter);
            } else {
                photoAblumAdapter.notifyDataSetChanged();
            }

        } else {
            ToastUtils.showToast(R.string.no_more_data);
        }
        // Always stops the footer spinner, whether or not data came back; onError does the same on
        // network failure.
        photoList.stopLoadMore();

    }

    /**
     * 解析车圈数据
     *
     * @param response
     */
    private void parseCircleData(String response) {

        // Gson maps the reply to a typed list through TypeToken; a null or empty result falls to
        // the no-more-data branch.
        Gson g = new Gson();
        List<CarsquaredDto> carsquaredDtos = null;
        try {
            carsquaredDtos = g.fromJson(response,
                    new TypeToken<List<CarsquaredDto>>() {
                    }.getType());
        } catch (com.google.gson.JsonParseException e) {
            // A reply that is not a list is taken as an empty page.
            e.printStackTrace();
        }

        if (carsquaredDtos != null && carsquaredDtos.size() > 0) {
            for (CarsquaredDto carsquaredDto : carsquaredDtos
                    ) {
                // Each post is translated in place before it joins dates, so the adapter only sees
                // translated items.
                CSquareTranslateUtils.translate(carsquaredDto);
            }

            // Circle pages are appended with no trimming, since the cursor is the id of the last
            // post held and the next page starts after it.
            dates.addAll(carsquaredDtos);

            if (null == carsquareAdpter) {
                carsquareAdpter = new NewCarSquareAdapter(this, dates);
                squareList.setAdapter(carsquareAdpter);
            } else {
                carsquareAdpter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showToast(R.string.no_more_data);
        }
        // Stops the load-more footer on success and on an empty page alike.
        squareList.stopLoadMore();
    }

    private void setDate(OwnerInfoDto dto) {
        // Fills both the header and the detail panel from dto, then sets the follow and chat
        // buttons from the friendship state.
        if (null != dto) {
            owner_name.setText(dto.getUserName());
            tv_friend_name.setText(dto.getUserName());
            // An avatar value containing "http" is used as a full URL; any other value, including
            // an empty one, is appended to the image host. The null_logo bitmap serves as both
            // loading and failure image.
            FinalBitmap
                    .create(this)
                    .display(
                            owner_logo,
                            !TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http")
                                    ? dto.getHeadData()
                                    : "http://img.carhub.example/" + dto.getHeadData(),
                            ImageUtils.getInstance().readBitMap565(this,
                                    R.drawable.null_logo),
                            ImageUtils.getInstance().readBitMap565(this,
                                    R.drawable.null_logo));
            // The background value is always appended to the image host, with no full-URL check
            // and no placeholder.
            FinalBitmap.create(this).display(
                    owner_bg,
                    "http://img.carhub.example/"
                            + dto.getBackgroundPic());

            // The avatar tap listener gets the same URL rule as the display call above, so the
            // viewer opens the image shown.
            if (!TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http")) {
                owner_logo.setOnClickListener(new PicClickListener(dto
                        .getHeadData()));
            } else {
                owner_logo.setOnClickListener(new PicClickListener(
                        "http://img.carhub.example/" + dto.getHeadData()));
            }

            owner_bg.setOnClickListener(new PicClickListener(
                    "http://img.carhub.example/" + dto.getBackgroundPic()));
            // The user id is shown twice: with a label in the header and bare in the detail panel.
            owner_number.setText("车友号：" + dto.getUserId());
            if (!TextUtils.isEmpty(dto.getAutograph())) {
                tv_qm.setText(dto.getAutograph());
            }

            tv_friend_num.setText(dto.getUserId());
            if (!TextUtils.isEmpty(dto.getArea())) {
                tv_area.setText(dto.getArea());
            }

            // Sex "0" shows male and any other value shows female; a null sex would throw here.
            if (dto.getSex().equals("0")) {
                tv_sex.setText("男");
            } else {
                tv_sex.setText("女");
            }
            if (!TextUtils.isEmpty(dto.getAutograph())) {
                tv_sign.setText(dto.getAutograph());
            }

            // 根据它的isfriend的状态要确定按钮的状态：0 ：未关注,可添加好友，1：已经关注

            if (!dto.getUserId().equals(
                    SharedPreferencesUtils
                            .getSharedPreferences("only_id"))) {
                // Runs only when viewing someone else: isFriend "0" and any value other than "1"
                // both show the follow button and hide chat, message settings and the divider.
                if (dto.getIsFriend().trim().equals("0")) {
                    tv_focus.setVisibility(View.VISIBLE);
                    talk.setVisibility(View.GONE);
                    messet.setVisibility(View.GONE);
                    message_line.setVisibility(View.GONE);
                } else if (dto.getIsFriend().trim().equals("1")) {
                    // The selected flag is what del2AddTips reads, so a friend's button offers
                    // delete instead of add.
                    tv_focus.setSelected(true);
                    tv_focus.setText("已关注");
                    // For a friend, the local UserInfoDto cache is created or refreshed on a
                    // background thread so chat can later find a name and avatar.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                DBHelper.getInstance().createTableIfNotExist(UserInfoDto.class);
                                UserInfoDto userInfoDto = DBHelper.getInstance().findFirst(Selector.from(UserInfoDto.class)
                                        .where("UserId",
                                                "=", dto.getUserId().substring(dto.getUserId().indexOf("gray_transparent_bg") + 1)));
                                // No cached row yet: a new one is saved from the key id, the
                                // avatar and the name.
                                if (userInfoDto == null) {
                                    DBHelper.getInstance().saveBindingId(new UserInfoDto(dto.getUserId().substring(dto.getUserId()
                                            .indexOf("gray_transparent_bg") + 1), dto.getHeadData(), dto.getUserName()));
                                } else {
                                    // An existing row is rewritten only when the name or avatar
                                    // has changed, which avoids a write on every visit.
                                    if (!userInfoDto.getUserName().equals(dto.getUserName()) ||
                                            !userInfoDto.getHeadData().equals(dto.getHeadData())) {
                                        userInfoDto.setUserName(dto.getUserName());
                                        userInfoDto.setHeadData(dto.getHeadData());
                                        DBHelper.getInstance().saveOrUpdate(userInfoDto);
                                    }

                                }

                            } catch (DbException e) {
                                e.printStackTrace();
                            }


                        }
                    }).start();
                } else {
                    // Any isFriend value other than "0" or "1" is handled the same as "0".
                    tv_focus.setVisibility(View.VISIBLE);
                    talk.setVisibility(View.GONE);
                    messet.setVisibility(View.GONE);
                    message_line.setVisibility(View.GONE);
                }
            } else {
                // 点击自己进入就不需要关注了 不能再让用户点击进入了
                tv_focus.setClickable(false);
                // On one's own profile the follow button is made unclickable and hidden, chat and
                // settings are hidden, and the edit button is shown in their place.
                tv_focus.setSelected(true);
                tv_focus.setText("已关注");
                tv_focus.setVisibility(View.GONE);
                talk.setVisibility(View.GONE);
                messet.setVisibility(View.GONE);
                iv_edit_figure.setVisibility(View.VISIBLE); // 编辑按钮显示
                message_line.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // 网络连接超时或者服务器连接异常
        ToastUtils.showToast(R.string.server_net_error);
        // Besides the toast, the paging lists need their load-more footer stopped, or the spinner
        // would keep running after a failed page.
        if (requestId == MYCARCIRCLE_ID) {
            squareList.stopLoadMore();
        } else if (requestId == ALL_ALBUM_ID) {
            photoList.stopLoadMore();
        }

    }

    /**
     * Holds the image URL chosen in setDate; taps on the avatar or the background open it in the
     * image viewer, and other view ids do nothing.
     */
    private class PicClickListener implements View.OnClickListener {
        private String path;

        public PicClickListener(String path) {
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.owner_logo:
                    openBrowse(path);
                    break;
                case R.id.owner_bg:
                    openBrowse(path);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Opens the pager dialog on the single given path, starting at index 0.
     */
    private void openBrowse(String path) {
        ImagePagerDialog2 imagePagerDialog2 = new ImagePagerDialog2(this, 0, null, path);
        imagePagerDialog2.setDialogWindow(this);
        imagePagerDialog2.show();
    }

    /**
     * Finishes through ActivityControllerUtils before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        ActivityControllerUtils.getInstance().finish(this);
        super.onBackPressed();
    }

    // 个人车圈的点击事件按钮

    @Override
    public void onParise(int position) {
        // Records the post position so parsePariseData can update that post's praise string when
        // the reply comes in.
        this.poi = position;
        pariseUseCase.setParams(dates.get(position).getSquareId());
        pariseUseCase.doPost();
    }

    @Override
    public void onComment(int position) {
        // The comment screen returns under REQUESTID_DATACHANGE, and onActivityResult then
        // replaces or removes the post at poi.
        this.poi = position;
        Intent intent = new Intent(this,
                NewSquareCommentActivity.class);
        intent.putExtra("SquareId", dates.get(position).getSquareId());
        startActivityForResult(intent, REQUESTID_DATACHANGE);
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    @Override
    public void onMore(int position) {
        this.poi = position;
        // The popup is built once and reused, with this activity as its event handler for
        // onOperate.
        if (cSquarePopupWindow == null) {
            cSquarePopupWindow = new CarSquarePopupWindow(this);
            cSquarePopupWindow.setOnCarSquarePopEvent(this);
        }
        // Flag 2 is used for the signed-in user's own posts and flag 1 for others', so the popup's
        // options depend on who posted.
        if (dates.get(position).getUserId().equals(SharedPreferencesUtils.getSharedPreferences("only_id"))
                ) {
            // 自己的车圈
            cSquarePopupWindow.setFlag(2, true);
        } else {
            // 他人的车圈
            cSquarePopupWindow.setFlag(1, true);
        }
        cSquarePopupWindow.showPopUpWindow(iv_back);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,
                data);
        // Only RESULT_OK results are handled; cancelled screens leave the lists and profile as
        // they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUESTID_DATACHANGE) {
                // An empty "options" extra means the post was changed: the returned "headData"
                // object replaces the item at poi. "delete" removes that item instead.
                if (TextUtils.isEmpty(data
                        .getStringExtra("options"))) {
                    // 修改集合中对应的对象
                    final CarsquaredDto sDto = (CarsquaredDto) data
                            .getSerializableExtra("headData");

                    dates.set(poi, sDto);
                    carsquareAdpter.notifyDataSetChanged();
                } else if (data.getStringExtra("options").equals(
                        "delete")) {
                    dates.remove(poi);
                    carsquareAdpter.notifyDataSetChanged();
                }
            }

            // After the account editor returns OK, the profile is requested again with the same
            // two ids, and setDate redraws it from the new reply.
            if (requestCode == CHANGEID) {
                infoCase.setParams(
                        userId,
                SharedPreferencesUtils
                .getSharedPreferences("only_id"));
                infoCase.dpPost();
            }
        }
    }


    // 0：分享给好友 1：转发到车圈 2：删除 3：分享到朋友圈
    @Override
    public void onOperate(int opera) {
        // Each operation applies to the post at poi, set by onMore before the popup was shown.
        if (opera == 0) {
            // 分享给好友
            if (!TextUtils.isEmpty(dates.get(poi).getPics())) {
                // The share image is the first entry of the post's comma-separated picture list on
                // the image host; posts with no pictures share without an image. The last argument
                // is 2 here and 1 for option 3.
                WXShareUtils.shareWebUrl(this, "http://img.carhub.example/"
                        + dates.get(poi).getPics().split(",")[0], dates
                        .get(poi).getMessage(), dates.get(poi)
                        .getWebUrl(), 2);
            } else {
                WXShareUtils.shareWebUrl(this, null, dates
                        .get(poi).getMessage(), dates.get(poi)
                        .getWebUrl(), 2);
            }
        } else if (opera == 1) {
            // Forwarding opens the editor with the post and a forward flag; its result comes back
            // through the REQUESTID_DATACHANGE branch of onActivityResult.
            Intent intent = new Intent(this, RealModifyActivity.class);
            intent.putExtra("istranspond", true);
            intent.putExtra("CarsquaredDto",
                    dates.get(poi));
            startActivityForResult(intent,
                    REQUESTID_DATACHANGE);
            overridePendingTransition(R.anim.push_bt_in,
                    R.anim.push_bt1_out);
        } else if (opera == 2) {
            // Deletion is confirmed by the server first, and parseDeleteCSData removes the post at
            // poi only on reply "1".
            deleteCarSquareUseCase.setParams(dates.get(poi).getSquareId());
            deleteCarSquareUseCase.dpPost();
        } else if (opera == 3) {
            // Same image rule as option 0, sent with target 1 instead of 2.
            if (!TextUtils.isEmpty(dates.get(poi).getPics())) {
                WXShareUtils.shareWebUrl(this, "http://img.carhub.example/"
                        + dates.get(poi).getPics().split(",")[0], dates
                        .get(poi).getMessage(), dates.get(poi)
                        .getWebUrl(), 1);
            } else {
                WXShareUtils.shareWebUrl(this, null, dates
                        .get(poi).getMessage(), dates.get(poi)
                        .getWebUrl(), 1);
            }
        }
    }

}
