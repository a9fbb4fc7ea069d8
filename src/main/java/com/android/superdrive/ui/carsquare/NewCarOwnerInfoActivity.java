/*
 * Shows the logged-in owner's profile screen with three tabs: profile info, the owner's circle
 * posts and the owner's album. Each tab is its own pull-to-refresh list, and the three lists are
 * handed one shared header view. Every network call goes through a use case whose listener is this
 * activity, and onSuccess and onError route each result by the request id set on that use case.
 * The circle and album use cases are created on the first click of their tab, and the lists'
 * refresh and load-more listeners reuse those instances. Changing a picture goes from the photo
 * popup through CropPhotoActivity to ChangeInfoUseCase, with islogo2bg and flag recording whether
 * the avatar or the background is the target.
 */
package com.android.superdrive.ui.carsquare;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.android.superdrive.common.usecase.ChangeInfoUseCase;
import com.android.superdrive.common.usecase.DeleteCarSquareUseCase;
import com.android.superdrive.common.usecase.GetMyAlbumDataUseCase;
import com.android.superdrive.common.usecase.GetMyCircleDataUseCase;
import com.android.superdrive.common.usecase.OwnerInfoUseCase;
import com.android.superdrive.common.usecase.PariseUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.AlbumDto;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.dtos.OwnerInfoDto;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.hx.NotificationUtils;
import com.android.superdrive.translate.dto.CSquareTranslateUtils;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.garagesys.AccountManagerActivity;
import com.android.superdrive.ui.login.CropPhotoActivity;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.view.CarSquarePopupWindow;
import com.android.superdrive.ui.view.SelectPhotoPopUpWindow;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
import com.android.superdrive.wxapi.WXShareUtils;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces so that view clicks, use case results, photo popup choices,
 * post item actions and the post popup's operations all arrive in this activity.
 */
public class NewCarOwnerInfoActivity extends BaseCarsquareActivity implements View.OnClickListener,UseCaseListener,SelectPhotoPopUpWindow.OnPopUpListener, NewCarSquareAdapter.CarSquareItemEvent,CarSquarePopupWindow.OnCarSquarePopEvent {
    @ViewInject(R.id.tv_username)
    private TextView username;
    @ViewInject(R.id.logout_btn)
    private Button logout_btn;
    @ViewInject(R.id.owner_logo)
    private ImageView owner_logo;
    @ViewInject(R.id.owner_bg)
    private ImageView owner_bg;
    @ViewInject(R.id.owner_name)
    private TextView owner_name;

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.owner_number)
    private TextView owner_number;
    @ViewInject(R.id.tv_qm)
    private TextView qm;
    @ViewInject(R.id.tv_sex)
    private TextView sex;
    @ViewInject(R.id.tv_address)
    private TextView address;
    @ViewInject(R.id.own_info)
    private TextView ownInfo;
    @ViewInject(R.id.my_carsquare)
    private TextView mySquare;
    @ViewInject(R.id.gar_pic)
    private TextView garPic;
    @ViewInject(R.id.part_owner_info)
    private LinearLayout info;
    /**
     * Lists the owner's circle posts, backed by dates through carsquareAdpter, and is visible only
     * while the my_carsquare tab is selected.
     */
    @ViewInject(R.id.lv_mesquare_listview)
    private ShoppingMallXListView squareList;
    /**
     * Lists the owner's album, backed by albumDtos through photoAblumAdapter, and is visible only
     * while the gar_pic tab is selected.
     */
    @ViewInject(R.id.lv_photo_listview)
    private ShoppingMallXListView photoList;
    /***头部***/
    @ViewInject(R.id.listLayout) private LinearLayout listLayout;
    /**
     * Belongs to the info tab; its adapter gets an empty list, so this list shows nothing but the
     * shared header.
     */
    @ViewInject(R.id.listview_owner_info) private ShoppingMallXListView listview_owner_info;
    /**
     * Holds the last profile parsed by parseOwnerData and stays null until then, so the QR code
     * click does nothing before the first profile arrives.
     */
    private OwnerInfoDto dto;
    /**
     * Shown in initCase before the profile request goes out, and dismissed when that response is
     * parsed or when any request fails.
     */
    private ProgressDialog progressDialog;
    private OwnerInfoUseCase infoCase;
    private ChangeInfoUseCase changeinfoCase;
    //获取车友圈用例
    private DeleteCarSquareUseCase deleteCarSquareUseCase;
    private PariseUseCase pariseUseCase;
    /**
     * Stays null until the circle tab is first clicked; that null check makes the first click the
     * only one that sends the initial request.
     */
    private GetMyCircleDataUseCase getMyCircleDataUseCase=null;
    /**
     * Stays null until the album tab is first clicked, for the same reason as the circle use case.
     */
    private GetMyAlbumDataUseCase getMyAlbumDataUseCase=null;
    //二维码
    @ViewInject(R.id.ll_zxing) private LinearLayout llZxing;
    //设置
    @ViewInject(R.id.tv_setting)private TextView settings;
    private MesPhotoAblumAdapter photoAblumAdapter;
    //个人信息、我的车圈请求ID
    private final int OWNER_INFO_ID=6;
    private final int CHANGE_INFO_ID=7;
    private final int MYCARCIRCLE_ID=8;
    private final int ALL_ALBUM_ID=9;
    private final int REQ_DELETE_CSQUARE=10;
    private final int PARISE_REQUESTID=11;
    //修改个人信息请求码
    private final int CHANGEID=200;
    /**
     * Request code for the comment screen, whose result edits or removes the post at poi.
     */
    private int REQUESTID_DATACHANGE=201;
    /**
     * The photo request codes 0, 1 and 2 share onActivityResult with 200 and 201, so they must not
     * collide with those.
     */
    private final int TAKE_PHOTO_REQUESTID=0;
    private final int SELECT_PHOTO_REQUESTID=1;
    private final int CROP_PHOTO_REQUESTID=2;
    //弹出面板
    private boolean islogo2bg=true;
    private SelectPhotoPopUpWindow selectPhotoPopUpWindow;
    private String imgPath=null;
    private String bgPath=null;
    /**
     * Passed to CropPhotoActivity as the flag extra: 1 for the avatar and 2 for the background,
     * always set together with islogo2bg.
     */
    private int flag=1;
    /**
     * The last uploaded bitmaps, kept so that onDestroy can recycle them.
     */
    private Bitmap bitmap_bg;
    private Bitmap bitmap_logo;
    /**
     * The camera output file, created in onPhoto and read back when the camera returns.
     */
    private File file;
    /**
     * Path of the cropped background file returned by CropPhotoActivity; saveOwnerData deletes
     * that file once the upload has been answered.
     */
    private String path;
    @Override
    protected void onCreate(Bundle arg0) {
        // The order matters here. Views must be injected before initTopView attaches the header.
        // initCase must also create the use cases before any click or list callback can use them.
        super.onCreate(arg0);
        setContentView(R.layout.activity_owner_info);
        ViewUtils.inject(this);
        initTopView();
        requestFocus();
        initCase();
        initDates();
        initClick();
        initPop();
    }

    /***
     * 初始化头部
     */
    private void initTopView() {
        // The header is inflated only once, and this same instance is handed to all three lists.
        View view = LayoutInflater.from(this).inflate(R.layout.carowner_infofragment_topview, null);
        // Injects the annotated fields a second time, this time looking the ids up inside the
        // header view, so fields whose ids exist only in the header get bound.
        ViewUtils.inject(this, view);
        listview_owner_info.addHeaderView(view);
        listview_owner_info.setPullLoadEnable(false);
        listview_owner_info.setPullRefreshEnable(false);
        listview_owner_info.setAdapter(new CarSquareAdapter(this,new ArrayList<>()));
        //出事化圈子列表
        squareList.addHeaderView(view);
        // Enables pull-down refresh and pull-up load-more on the circle list; their callbacks are
        // installed in initLoadMore.
        squareList.setPullLoadEnable(true);
        squareList.setPullRefreshEnable(true);
        // dates is initialised at its declaration, so this adapter wraps that same list, and the
        // parse methods change it in place rather than replacing it.
        carsquareAdpter=new NewCarSquareAdapter(this, dates);
        squareList.setAdapter(carsquareAdpter);
        carsquareAdpter.setCarSquareItemEvent(this);
        //照片相册
        photoList.addHeaderView(view);
        photoList.setPullLoadEnable(true);
        photoList.setPullRefreshEnable(true);
        photoAblumAdapter=new MesPhotoAblumAdapter(this,albumDtos);
        photoList.setAdapter(photoAblumAdapter);
        initLoadMore();
    }

    /***
     * 加载更多
     */
    private void initLoadMore(){
        squareList.setXListViewListener(new ShoppingMallXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from cursor 0, and because isLMCircle is false,
                // parseCircleData clears dates before adding the new page.
                isLMCircle=false;
                cSquareId="0";
                getMyCircleDataUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),String.valueOf(cLimit),cSquareId,cAround);
                getMyCircleDataUseCase.doPost();
            }
            @Override
            public void onLoadMore() {
                // cPage is only recorded here; the request pages by the last post's SquareId
                // rather than by page number. For example, with 23 posts loaded and cLimit 10,
                // cPage becomes 2 and the cursor is the SquareId at index 22.
                cPage = dates.size() / cLimit;
                if(dates.size()==0){
                    cSquareId="0";
                }else{
                    cSquareId=dates.get(dates.size()-1).getSquareId();
                }
                // Makes parseCircleData append the incoming page instead of clearing dates first.
                isLMCircle=true;
                getMyCircleDataUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),String.valueOf(cLimit),cSquareId,cAround);
                getMyCircleDataUseCase.doPost();
            }
        });
        photoList.setXListViewListener(new ShoppingMallXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh resets the upload-time cursor so the first page comes back, and
                // isLMAlbum false makes parseAlbumData clear the list.
                isLMAlbum=false;
                aUpTime="0";
                getMyAlbumDataUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),String.valueOf(aLimit),aUpTime,aAround);
                getMyAlbumDataUseCase.doPost();
            }
            @Override
            public void onLoadMore() {
                isLMAlbum=true;
                // For example, with 25 items and aLimit 10, aPage is 2 and the cursor is the
                // upTime at index 19; parseAlbumData then removes indexes 20 to 24 before
                // appending the new page.
                aPage = albumDtos.size() / aLimit;
                // The cursor is the upload time of the last item of the full pages, so the items
                // dropped past them are fetched again.
                if(aPage==0){
                    aUpTime="0";
                }else{
                    aUpTime=albumDtos.get(aPage*aLimit-1).getUpTime();
                }
                getMyAlbumDataUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),String.valueOf(aLimit),aUpTime,aAround);
                getMyAlbumDataUseCase.doPost();
            }
        });
    }
    /***
     * 初始化弹出面板
     */
    private void initPop(){
        // The popup reports the user's choice back through onSelectPhoto and onPhoto.
        selectPhotoPopUpWindow=new SelectPhotoPopUpWindow(this);
        selectPhotoPopUpWindow.setOnPopUpListener(this);
    }
    private void initCase() {
        // Shows the progress dialog at once, then starts the profile request and prepares the
        // change, delete and praise use cases, which send nothing until their parameters are set
        // later.
        progressDialog= DialogUtils.getProGressDialog(this,false);
        progressDialog.show();
        infoCase = new OwnerInfoUseCase();
        infoCase.setUseCaseListener(this);
        infoCase.setRequestId(OWNER_INFO_ID);
        // The owner is identified only by the stored only_id; the second parameter is left null.
        infoCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),null);
        infoCase.dpPost();
        changeinfoCase=new ChangeInfoUseCase();
        changeinfoCase.setRequestId(CHANGE_INFO_ID);
        changeinfoCase.setUseCaseListener(this);
        deleteCarSquareUseCase=new DeleteCarSquareUseCase();
        deleteCarSquareUseCase.setUseCaseListener(this);
        deleteCarSquareUseCase.setRequestId(REQ_DELETE_CSQUARE);
        pariseUseCase=new PariseUseCase();
        pariseUseCase.setUseCaseListener(this);
        pariseUseCase.setRequestId(PARISE_REQUESTID);
    }

    private void requestFocus() {
    }

    private void initDates() {

    }

    private void initClick() {
        logout_btn.setOnClickListener(this);
        // ownInfo starts selected to match the info tab, which is the one shown first.
        ownInfo.setSelected(true);
        ownInfo.setOnClickListener(this);
        mySquare.setOnClickListener(this);
        garPic.setOnClickListener(this);
        settings.setOnClickListener(this);
        owner_logo.setOnClickListener(this);
        llZxing.setOnClickListener(this);
        back.setOnClickListener(this);
        iv_edit_figure.setOnClickListener(this);
        owner_bg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.back:
                ActivityControllerUtils.getInstance().finish(this);
                break;
            //更换头像
            case R.id.owner_logo:
                // Marks the avatar as the target before the popup opens, so the crop result and
                // the save toast both know which image changed.
                islogo2bg = true;
                flag = 1;
                selectPhotoPopUpWindow.showPopUpWindow(view);
                break;
            //二维码
            case R.id.ll_zxing:
                // The QR screen receives the whole profile, so this branch waits until
                // parseOwnerData has set dto.
                if (dto!=null){
                    Intent intent=new Intent(this,ZxingActivity.class);
                    intent.putExtra("info",dto);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            //注销按钮
            case R.id.logout_btn:
                // Logout clears the stored login state and third_party value, opens the login
                // screen, removes every tracked activity, clears notifications and quits the chat
                // client.
                SharedPreferencesUtils.saveSharedPreferences("login_state", 0);
                SharedPreferencesUtils.saveSharedPreferences("third_party", "");
                ActivityControllerUtils.getInstance().start_Activity(this, NewLoginActivity.class);
                ActivityControllerUtils.getInstance().removeAllActivity();
                NotificationUtils.getInstance().clearNotication();
                HXUtils.quitEmClient();
                break;
            case R.id.owner_bg:
                islogo2bg = false;
                flag = 2;
                selectPhotoPopUpWindow.showPopUpWindow(view);
                break;
            case R.id.iv_edit_figure:
                // This branch and tv_setting both open the account screen with CHANGEID, so either
                // path reloads the profile when the screen returns with RESULT_OK.
                Intent intent = new Intent(this, AccountManagerActivity.class);
                startActivityForResult(intent, CHANGEID);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.own_info:
                // Exactly one of the info panel, squareList and photoList is visible, and the tab
                // selection states follow it. The shared header sits in one list at a time, so the
                // list shown is laid out again to take it back.
                ownInfo.setSelected(true); info.setVisibility(View.VISIBLE); squareList.setVisibility(View.GONE); photoList.setVisibility(View.GONE); listview_owner_info.requestLayout();
                mySquare.setSelected(false); garPic.setSelected(false); listview_owner_info.setPullLoadEnable(false);
                break;
            case R.id.my_carsquare:
                // Only the first click sends the initial request; later clicks just switch the
                // visible list, and reloading after that is left to pull-to-refresh.
                if (getMyCircleDataUseCase==null){
                    getMyCircleDataUseCase=new GetMyCircleDataUseCase();
                    getMyCircleDataUseCase.setUseCaseListener(this);
                    getMyCircleDataUseCase.setRequestId(MYCARCIRCLE_ID);
                    getMyCircleDataUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),String.valueOf(cLimit),cSquareId,cAround);
                    getMyCircleDataUseCase.doPost();
                }
                listview_owner_info.setPullLoadEnable(false); info.setVisibility(View.GONE); squareList.setVisibility(View.VISIBLE); photoList.setVisibility(View.GONE); squareList.requestLayout();
                ownInfo.setSelected(false); mySquare.setSelected(true); garPic.setSelected(false);
                break;
            case R.id.gar_pic:
                // Mirrors the circle tab: the album loads once on the first click, and afterwards
                // only through pull-to-refresh and load-more.
                if (getMyAlbumDataUseCase==null){
                    getMyAlbumDataUseCase=new GetMyAlbumDataUseCase();
                    getMyAlbumDataUseCase.setUseCaseListener(this);
                    getMyAlbumDataUseCase.setRequestId(ALL_ALBUM_ID);
                    getMyAlbumDataUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),String.valueOf(aLimit),aUpTime,aAround);
                    getMyAlbumDataUseCase.doPost();
                }
                listview_owner_info.setPullLoadEnable(false); info.setVisibility(View.GONE); squareList.setVisibility(View.GONE); photoList.setVisibility(View.VISIBLE); photoList.requestLayout();
                ownInfo.setSelected(false); mySquare.setSelected(false); garPic.setSelected(true);
                break;
            case R.id.tv_setting:
                Intent i = new Intent(this, AccountManagerActivity.class);
                startActivityForResult(i, CHANGEID);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }

    /**
     * 设置投图片状态
     */
    public void setImageState(boolean EditEnable){
        // Darkens both images with the image_dark colour while editing is enabled, and clears both
        // filters otherwise.
        if (EditEnable){
            owner_bg.setColorFilter(getResources().getColor(R.color.image_dark));
            owner_logo.setColorFilter(getResources().getColor(R.color.image_dark));
        } else{
            owner_bg.setColorFilter(null);
            owner_logo.setColorFilter(null);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the queued requests under these tags before the views go away, then recycles
        // whichever picked bitmaps are still referenced.
        SuperdriveApplication.getRequestQueue().cancelAll("owner_info_str");
        SuperdriveApplication.getRequestQueue().cancelAll("req_change_info");
        SuperdriveApplication.getRequestQueue().cancelAll("req_mycar_square");
        SuperdriveApplication.getRequestQueue().cancelAll("req_all_album");
        SuperdriveApplication.getRequestQueue().cancelAll("req_delete_csquare");
        ImageUtils.getInstance().recycleBitmap(bitmap_bg);
        ImageUtils.getInstance().recycleBitmap(bitmap_logo);
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestId, String str) {
        // Routes each response by its request id; an id with no matching branch is ignored.
        if (requestId == OWNER_INFO_ID) {
            parseOwnerData(str);
        } else if (requestId == CHANGE_INFO_ID) {
            saveOwnerData(str);
        }else if (requestId==MYCARCIRCLE_ID){
            parseCircleData(str);
        }else if (requestId==ALL_ALBUM_ID) {
            parseAlbumData(str);
        }else if (requestId==REQ_DELETE_CSQUARE){
            parseDeleteCSData(str);
        }else if (requestId==PARISE_REQUESTID){
            parsePariseData(str);
        }
    }

    private void parsePariseData(String str) {
        // Result codes: 1 means liked, and the new Praise count is copied onto the post at poi; 2
        // means already liked; 3 means the post no longer exists; anything else means the system
        // is busy. An empty response is dropped without a toast.
        if (!TextUtils.isEmpty(str)){
            try {
                JSONObject object=new JSONObject(str);
                String result=object.getString("result");
                if (result.equals("1")){
                    ToastUtils.showToast(R.string.parise_success);
                    // poi holds the position that onParise stored when the request was sent.
                    dates.get(poi).setPraise(object.getString("Praise"));
                    carsquareAdpter.notifyDataSetChanged();
                }else if (result.equals("2")){
                    ToastUtils.showToast(R.string.have_parised);
                }else if (result.equals("3")){
                    ToastUtils.showToast(R.string.square_no_exist);
                }else{
                    ToastUtils.showToast(R.string.system_busy);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_parse_error);
            }
        }
    }

    private void parseDeleteCSData(String str) {
        if (!TextUtils.isEmpty(str)){
            // The delete response is a bare string, not JSON; only "1" counts as success and
            // removes the post at the position onMore stored in poi.
            if (str.equals("1")){
                ToastUtils.showToast(R.string.delete_success);
                dates.remove(poi);
                carsquareAdpter.notifyDataSetChanged();
            }else{
                ToastUtils.showToast(R.string.system_busy);
            }
        }else{
            ToastUtils.showToast(R.string.server_net_error);
        }
    }

    /**
     * True while a load-more page is awaited; it is cleared once a non-empty page has been merged
     * into the existing adapter.
     */
    private boolean isLMAlbum=false;
    private void parseAlbumData(String str) {
        try {
            // fastjson maps the response straight to AlbumDto items; an empty or null result
            // leaves the list untouched and only shows the no-more-data toast.
            List<AlbumDto> tempList= JSONArray.parseArray(str, AlbumDto.class);
            if (tempList!=null&&tempList.size()>0) {
                if (!isLMAlbum) { albumDtos.clear();//如果下拉刷新则清空List
                }else{
                    if (aPage>0){// 防止上拉刷新而造成原来页码的重复加载
                        // Removing at i and then stepping i back keeps removing whatever shifted
                        // into i. For example, with 25 items and aPage 2, indexes 20 to 24 are
                        // removed and 20 items remain.
                        for (int i =aPage*aLimit; i <albumDtos.size() ; i++) {
                            albumDtos.remove(i);
                            i--;
                        }
                    }else{//防止下拉刷新而造成原来的请求重复加载
                        albumDtos.clear();
                    }
                }
                albumDtos.addAll(tempList);
                if (photoAblumAdapter == null) {
                    photoAblumAdapter = new MesPhotoAblumAdapter(this, albumDtos);
                    photoList.setAdapter(photoAblumAdapter);
                } else { isLMAlbum=false;photoAblumAdapter.notifyDataSetChanged(); }
            }else { ToastUtils.showToast(R.string.no_more_data);}
        } catch (com.alibaba.fastjson.JSONException e) {
            ToastUtils.showToast(R.string.data_parse_error);
            e.printStackTrace();
        }catch (Exception e){
            ToastUtils.showToast(R.string.data_parse_error);
            e.printStackTrace();
        }
        // Stops both spinners one second later, whether the page merged or parsing failed.
        photoList.postDelayed(new Runnable() {
            @Override
            public void run() {
                photoList.stopRefresh();
                photoList.stopLoadMore();
            }
        },1000);
    }

    /***标识当前是否上拉加载*/
    private boolean isLMCircle=false;
    private void parseCircleData(String str) {
        Gson gson = new Gson();
        try {
            // Gson needs the TypeToken to build a List of CarsquaredDto rather than a list of
            // untyped maps.
            List<CarsquaredDto>temps=gson.fromJson(str,new TypeToken<List<CarsquaredDto>>(){}.getType());
            // Unlike the album, this list is cleared before the size check, so a refresh that
            // returns nothing empties the posts.
            if (!isLMCircle) { dates.clear();//不是上拉加载更多模式
            }
            if (temps!=null&&temps.size()>0) {
                // Only the new posts go through the translate utility, before they join dates, so
                // posts already in the list are not processed again.
                for (int i = 0; i <temps.size() ; i++) {
                    CSquareTranslateUtils.translate(temps.get(i));
                }
                dates.addAll(temps);
                if (carsquareAdpter == null) {
                    carsquareAdpter = new NewCarSquareAdapter(this, dates);
                    squareList.setAdapter(carsquareAdpter);
                    carsquareAdpter.setCarSquareItemEvent(this);
                } else { isLMCircle=false;carsquareAdpter.notifyDataSetChanged(); }
            } else { carsquareAdpter.notifyDataSetChanged();ToastUtils.showToast(R.string.no_more_data);}
        } catch (com.google.gson.JsonParseException e) {
            ToastUtils.showToast(R.string.data_parse_error);
            e.printStackTrace();
        } catch (com.alibaba.fastjson.JSONException e) {
            ToastUtils.showToast(R.string.data_parse_error);
            e.printStackTrace();
        }
        squareList.postDelayed(new Runnable() {
            @Override
            public void run() {
                squareList.stopRefresh();
                squareList.stopLoadMore();
            }
        },1000);
    }

    private void parseOwnerData(String str) {
        JSONObject jsonObject;
        try {
            // Dismisses the progress dialog before parsing, so it goes away even if the response
            // fails to parse. org.json first checks that the text is an object, and fastjson then
            // maps it onto OwnerInfoDto.
            progressDialog.dismiss();//解析数据时取消进度条
            jsonObject = new JSONObject(str);
            if (jsonObject.toString().length()!=0){
                dto=com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), OwnerInfoDto.class);
                SharedPreferencesUtils.saveSharedPreferences("HeadData",dto.getHeadData());
                SharedPreferencesUtils.saveSharedPreferences("name",dto.getUserName());
                setDate(dto);
            }else{
                ToastUtils.showToast(R.string.data_parse_error);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (com.alibaba.fastjson.JSONException e) {
            ToastUtils.showToast(R.string.data_parse_error);
            e.printStackTrace();
        }
    }

    private void saveOwnerData(String str) {
        JSONObject jsonObject;
        // Drops this activity's references to the uploaded bitmaps, so onDestroy no longer
        // recycles them; the ImageViews still display them.
        bitmap_logo=null;
        bitmap_bg=null;
        try {
            jsonObject = new JSONObject(str);
            // Only result "1" counts as a saved change; HeadData is cached only when the response
            // carries a non-null value.
            if (jsonObject.getString("result").equals("1")) {
                //保存个人信息
                if (!jsonObject.isNull("HeadData")) {
                    SharedPreferencesUtils.saveSharedPreferences("HeadData",jsonObject.getString("HeadData"));
                }
                if (islogo2bg){
                    ToastUtils.showToast("更换头像成功！");
                }else{
                    ToastUtils.showToast("更换背景成功！");
                }
            } else { ToastUtils.showToast(R.string.system_busy);}
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Removes the temporary cropped background file whatever the outcome; the path stays null
        // until a background has been cropped.
        if (path!=null){
            File file=new File(path);
            if (file.exists()){
                file.delete();
            }
        }
        // Closes the saving dialog opened in onActivityResult once the upload has been answered.
        if (saveDialog!=null&&saveDialog.isShowing()){
            saveDialog.dismiss();
        }
    }

    private void setDate(OwnerInfoDto dto) {
        if (dto!=null) {
            owner_name.setText(dto.getUserName());
            username.setText(dto.getUserName());
            imgPath=dto.getHeadData();
            bgPath=dto.getBackgroundPic();
            //设置头像
            if (!TextUtils.isEmpty(imgPath)){
                // A value that already contains http is loaded as given; any other value is
                // treated as a path appended to the fixed image host prefix and is loaded with the
                // shared display options.
                if (dto.getHeadData().contains("http")){
                    ImageLoader.getInstance().displayImage(dto.getHeadData(), owner_logo);
                }else{
                    ImageLoader.getInstance().displayImage("http://images.example/"+imgPath,owner_logo,DisplayImageOptionUtils.options);
                }
            }

            //设置背景
            if (!TextUtils.isEmpty(bgPath)){
                if (bgPath.contains("http")){
                    ImageLoader.getInstance().displayImage(bgPath, owner_bg);
                }else{
                    ImageLoader.getInstance().displayImage("http://images.example/"+bgPath,owner_bg,DisplayImageOptionUtils.options);
                }
            }
            // Sex code "0" shows male, and any other value shows female.
            if (dto.getSex().equals("0")){
                sex.setText("男");
            }else{
                sex.setText("女");
            }
            // An empty area or signature shows the not-filled placeholder; the signature fills
            // both the info panel and the header.
            if (TextUtils.isEmpty(dto.getArea())) {
                address.setText("未填写");
            }else{
                address.setText(dto.getArea());
            }
            if (TextUtils.isEmpty(dto.getAutograph())){
                qm.setText("未填写");
                tv_qm_top.setText("未填写签名");
            }else{
                qm.setText(dto.getAutograph());
                tv_qm_top.setText(dto.getAutograph());
            }
            owner_number.setText("车友号："+dto.getUserId());
            tv_owner_number.setText(dto.getUserId());
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // Dismissing the progress dialog on every error does no harm once it is gone. The save
        // dialog closes only for the upload request, and only the list whose request failed stops
        // its spinners. The toast is chosen from the Volley error subtype, with a generic network
        // message as the fallback.
        progressDialog.dismiss();
        if (requestId==CHANGE_INFO_ID&&saveDialog!=null&&saveDialog.isShowing()){
            saveDialog.dismiss();
        }
        if (requestId==MYCARCIRCLE_ID){
            squareList.stopRefresh();
            squareList.stopLoadMore();
        }else if (requestId==ALL_ALBUM_ID){
            photoList.stopRefresh();
            photoList.stopLoadMore();
        }
        if (error instanceof ServerError) {
            ToastUtils.showToast(R.string.server_error);
        } else if (error instanceof NoConnectionError) {
            ToastUtils.showToast(R.string.network_error);
        } else if (error instanceof TimeoutError) {
            ToastUtils.showToast(R.string.timeout_error);
        } else {
            ToastUtils.showToast(R.string.server_net_error);
        }
    }

    @Override
    public void onSelectPhoto() {
        // Opens a picker for any image type; the choice returns under SELECT_PHOTO_REQUESTID.
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_PICK);
        startActivityForResult(i, SELECT_PHOTO_REQUESTID);
    }
    @Override
    public void onPhoto() {
        // The timestamp keeps each shot in a new file under FileUtils.SDPATH, and EXTRA_OUTPUT
        // makes the camera write into it, so the camera branch reads the file rather than the
        // result intent.
        file = new File(FileUtils.SDPATH + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = Uri.fromFile(file);//指定照片保存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO_REQUESTID);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled pick or crop leaves all state
        // unchanged; both photo sources lead to CropPhotoActivity, and its result drives the
        // upload.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PHOTO_REQUESTID) {// 获取要上传的图片的uri
                Uri selectedImage = data.getData();
                String picturePath = ImageUtils.getInstance().pickedImagePath(this, selectedImage);
                // A null path means the picked content could not be resolved to a file, so no crop
                // is started.
                if (picturePath == null) {
                    ToastUtils.showToast(R.string.data_parse_error);
                    return;
                }
                Intent intent = new Intent(this,CropPhotoActivity.class);
                intent.putExtra("picturePath", picturePath);
                intent.putExtra("flag", flag);
                startActivityForResult(intent, CROP_PHOTO_REQUESTID);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (requestCode == TAKE_PHOTO_REQUESTID) {// 照相返回
                String picturePath = file.getAbsolutePath();
                Intent intent_takePhoto = new Intent(this,CropPhotoActivity.class);
                intent_takePhoto.putExtra("picturePath", picturePath);
                intent_takePhoto.putExtra("flag", flag);
                startActivityForResult(intent_takePhoto, CROP_PHOTO_REQUESTID);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }else if (requestCode==CROP_PHOTO_REQUESTID){//剪切图片
                if (islogo2bg) {
                    if (saveDialog==null){
                        saveDialog=DialogUtils.saveDialog(this, LayoutInflater.from(this).inflate(R.layout.dialog_progressbarsave,null));
                    }
                    saveDialog.show();
                    // The avatar comes back as a bitmap extra, while the background comes back as
                    // a file path whose image is loaded through revitionImageSize3.
                    bitmap_logo = data.getParcelableExtra("bitmap");
                    owner_logo.setImageBitmap(bitmap_logo);
                    // Of the seven parameters, only the avatar slot is set here; the background
                    // call below sets only the last slot.
                    changeinfoCase.setParams(null, null, null, null,null,bitmap_logo,null);
                    changeinfoCase.doPost();
                } else {
                    try {
                        path=data.getStringExtra("bitmap");
                        bitmap_bg=ImageUtils.getInstance().revitionImageSize3(path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (saveDialog==null){
                        saveDialog=DialogUtils.saveDialog(this, LayoutInflater.from(this).inflate(R.layout.dialog_progressbarsave,null));
                    }
                    saveDialog.show();
                    owner_bg.setImageBitmap(bitmap_bg);
                    changeinfoCase.setParams(null, null, null, null,null,null,bitmap_bg);
                    changeinfoCase.doPost();
                }
            }else if (requestCode==CHANGEID){
                // Returning from the account screen sends the profile request again with the
                // parameters set in initCase.
                infoCase.dpPost();
            }else if (requestCode==REQUESTID_DATACHANGE){
                // A missing options extra means the post was changed and is replaced at poi with
                // the returned copy; the value "delete" removes it instead.
                if (TextUtils.isEmpty(data.getStringExtra("options"))){
                    CarsquaredDto sDto= (CarsquaredDto) data.getSerializableExtra("headData");
                    dates.set(poi,sDto);
                    carsquareAdpter.notifyDataSetChanged();
                }else if (data.getStringExtra("options").equals("delete")){
                    dates.remove(poi);
                    carsquareAdpter.notifyDataSetChanged();
                }
            }
        }
    }
    //--------圈子----
    //每页条数
    private int cLimit=10;
    //页码
    private int cPage=0;
    /**
     * Paging cursor holding the SquareId of the last loaded post; "0" asks for the first page.
     */
    private String cSquareId="0";
    /**
     * Sent with every circle request and never changed in this class.
     */
    private String cAround="0";
    @Override
    public void onMore(int position) {
        // Remembers which post the popup acts on and reuses a single popup, anchored to the circle
        // list.
        poi=position;
        if (cSquarePopupWindow==null) {
            cSquarePopupWindow = new CarSquarePopupWindow(this);
            cSquarePopupWindow.setOnCarSquarePopEvent(this);
        }
        cSquarePopupWindow.setFlag(2, true);
        cSquarePopupWindow.showPopUpWindow(squareList);
    }
    @Override
    public void onOperate(int opera) {
        // Codes 0 and 3 share the post through WXShareUtils and differ only in the last argument,
        // 2 or 1; code 2 deletes the post, and any other code is ignored. The thumbnail is the
        // first comma-separated picture, so "a.jpg,b.jpg" gives "a.jpg".
        if (opera == 0) {
            if (!TextUtils.isEmpty(dates.get(poi).getPics())) {
                WXShareUtils.shareWebUrl(this, "http://images.example/" + dates.get(poi).getPics().split(",")[0], dates.get(poi).getMessage(), dates.get(poi).getWebUrl(), 2);
            } else {
                WXShareUtils.shareWebUrl(this, null, dates.get(poi).getMessage(), dates.get(poi).getWebUrl(), 2);
            }
        } else if (opera == 2) {
            deleteCarSquareUseCase.setParams(dates.get(poi).getSquareId());
            deleteCarSquareUseCase.dpPost();
        } else if (opera == 3) {
            if (!TextUtils.isEmpty(dates.get(poi).getPics())) {
                WXShareUtils.shareWebUrl(this, "http://images.example/" + dates.get(poi).getPics().split(",")[0], dates.get(poi).getMessage(), dates.get(poi).getWebUrl(), 1);
            } else {
                WXShareUtils.shareWebUrl(this, null, dates.get(poi).getMessage(), dates.get(poi).getWebUrl(), 1);
            }
        }
    }

    @Override
    public void onParise(int position) {
        // Stores the position for parsePariseData, which updates that post's count when the like
        // succeeds.
        poi=position;
        pariseUseCase.setParams(dates.get(position).getSquareId());
        pariseUseCase.doPost();
    }

    @Override
    public void onComment(int position) {
        // Opens the comment screen for this post; its result returns under REQUESTID_DATACHANGE
        // and is applied at poi.
        poi=position;
        Intent i=new Intent(this,NewSquareCommentActivity.class);
        i.putExtra("SquareId",dates.get(position).getSquareId());
        startActivityForResult(i,REQUESTID_DATACHANGE);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    //------------车相册--------
    //每页条数
    private int aLimit=10;
    //页码
    private int aPage=0;
    /**
     * Paging cursor holding the upload time of the last item on the full pages; "0" asks for the
     * first page.
     */
    private String aUpTime="0";
    private String aAround="0";
    /**
     * Created at declaration so that the adapters built in initTopView share these same lists with
     * the parse methods.
     */
    private List<CarsquaredDto> dates = new ArrayList<>();
    private List<AlbumDto> albumDtos = new ArrayList<>();
    private NewCarSquareAdapter carsquareAdpter;
    private CarSquarePopupWindow cSquarePopupWindow;
    /**
     * Position of the post that the last item action concerned, read by the later result
     * callbacks.
     */
    private int poi;
    /**
     * Created on the first crop result and reused for every later upload.
     */
    private MyDialog saveDialog;
    @ViewInject(R.id.iv_edit_figure) private ImageView iv_edit_figure;
    @ViewInject(R.id.tv_qm_top) private TextView tv_qm_top;
    @ViewInject(R.id.tv_owner_number) private TextView tv_owner_number;
}
