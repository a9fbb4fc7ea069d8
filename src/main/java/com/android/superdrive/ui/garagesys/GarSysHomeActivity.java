/*
 * Runs the garage home screen: it shows the user's cars in a list popup and a title, offers a
 * "more" menu, and passes changes on to the hosted fragment as Bundles through fragmentCallBack.
 * onCreate injects views, builds both popups and registers EventBus and two broadcast receivers;
 * when the user is logged in it also starts the car-list request. Network results come back
 * through onSuccess and onError keyed by request id, and they update cMList, the adapter and the
 * title. The shared field index names the car a pending delete, clear or fragment action refers
 * to. Three seconds after creation the welcome images are requested; when the server's time is
 * newer, they are downloaded one by one, each completion broadcast starting the next.
 */
package com.android.superdrive.ui.garagesys;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.GarManagerListAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.ClearModifyUseCase;
import com.android.superdrive.common.usecase.DeleteCarUseCase;
import com.android.superdrive.common.usecase.GetCarManageUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.common.usecase.WelcomeImgsGetUseCase;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.constanst.Constanst;
import com.android.superdrive.dtos.CarManageDto;
import com.android.superdrive.dtos.NewOutSuiteDto;
import com.android.superdrive.dtos.PushMessageDto;
import com.android.superdrive.dtos.WelImgBean;
import com.android.superdrive.eventbus.LoginEvent;
import com.android.superdrive.hx.MyMsgListenerUtil;
import com.android.superdrive.interfaces.FragmentCallBack;
import com.android.superdrive.ui.carsquare.CaptureActivity;
import com.android.superdrive.ui.carsquare.ComWebActivity;
import com.android.superdrive.ui.carsquare.NewCarOwnerInfoActivity;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.mall.ModifyListActivity;
import com.android.superdrive.ui.view.AddCarsDialog;
import com.android.superdrive.wxapi.WXShareUtils;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarSysHomeActivity extends FragmentActivity implements MyMsgListenerUtil.EMMessageEvent, UseCaseListener, GarManagerListAdapter.OnCarManageListener, GarSysFragment.GarFragmentCallBack, View.OnClickListener {

    //在线消息广播
    public static final String REFRESH_MESSAGE = "refresh_message";
    /**
     * Forwards chat-client callbacks to this activity through EMMessageEvent; the same listener
     * object is added in setMsgListener and removed in onDestroy, so it must not be replaced in
     * between.
     */
    private MyMsgListenerUtil msgListenerUtil;
    /**
     * Request code for the settings screen; only a RESULT_OK result with this code makes
     * onActivityResult reload the avatar.
     */
    private static final int RESULT_CHANGE_INFO = 11;
    /**
     * Handler message that either starts the next welcome-image download or, once all are started,
     * saves the file-name list.
     */
    private static final int HANDLER_LOAD_SUCCESS = 8;
    /**
     * Request id for the welcome-image use case; it must differ from the car request ids 0, 1 and
     * 2 because onSuccess routes on the id alone.
     */
    private static final int REQUEST_WEL_IMG = 6;
    /**
     * Anchor view for both the car list popup and the "more" popup.
     */
    @ViewInject(R.id.view_for_pop)
    private View view = null;
    public PopupWindow popWindow;
    /**
     * Set by the fragment; null until then, and every sender checks for null, so messages sent
     * earlier are dropped.
     */
    private FragmentCallBack fragmentCallBack = null;
    /**
     * The adapter wraps this same list instance, so every change here must be followed by
     * notifyDataSetChanged to show up in the popup.
     */
    private List<CarManageDto> cMList = new ArrayList<CarManageDto>();
    private GarManagerListAdapter garManagerListAdapter;
    private ProgressDialog progressDialog;
    /**
     * Ids that onSuccess and onError use to tell the car-list, delete and clear-modification
     * responses apart.
     */
    private final int GET_CARMANAGE_REQ = 0;
    private final int DEL_CAR_REQ = 1;
    private final int CLEAR_CAR_MODIFY_REQ = 2;
    private final int AGREEMENT_REQUESTID = 4;
    private GetCarManageUseCase gCarDetailUseCase;
    private DeleteCarUseCase deleteCarUseCase;
    private ClearModifyUseCase clearModifyUseCase;
    private AddCarsDialog addCarsDialog;
    private TextView car_num_tv;
    /**
     * Position of the car an action applies to. onDelete, onRemoveChange and onGarFragmentCallBack
     * overwrite it, and the response handlers read it later, so it must still hold the position
     * used when the request was sent.
     */
    private int index = 0;
    @ViewInject(R.id.tv_carname)
    private TextView tv_carname;
    /**
     * Taken from the fragment in listenFirstFragment; null until then, and read with the same
     * index as cMList when the free-camera screen is opened.
     */
    private List<NewOutSuiteDto> outSuiteDtos;
    @ViewInject(R.id.iv_car_bg)
    private ImageView iv_car_bg;
    @ViewInject(R.id.garsy_headLogo)
    private ImageView garsy_headLogo;

    private Object rightSizePath;
    private PopupWindow morePopupWindow;//右上角更多设置
    /**
     * Listens for the "com.android.superdrive.finish.activity" action and restarts this screen
     * through reload.
     */
    private Receiver finishReceiver;
    //分享到
    @ViewInject(R.id.share_app_layout)
    private RelativeLayout share_app_layout;
    @ViewInject(R.id.share_to_wx_layout)
    private LinearLayout share_to_wx_layout;
    @ViewInject(R.id.share_to_wxcircle_layout)
    private LinearLayout share_to_wxcircle_layout;
    private PopupWindow mNoPopupWindow;
    @ViewInject(R.id.garsy_vr_show)
    private View garsy_vr_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils.inject must run right after setContentView, because initMorePopupWindow uses
        // the injected share views and onCreate uses garsy_vr_show.
        setContentView(R.layout.activity_garsys_home);
        ViewUtils.inject(this);
        addCarsDialog = new AddCarsDialog(this, R.style.loading_dialog);
        msgListenerUtil = new MyMsgListenerUtil();
        msgListenerUtil.seteMessageEvent(this);
        progressDialog = DialogUtils.getProGressDialog(this, false);
        initReceiver();
        // initGarManagerPop creates car_num_tv and the adapter and only then starts the car-list
        // request, so the response handler finds both ready.
        initGarManagerPop();
        initMorePopupWindow();
        openBrowser();
        garsy_vr_show.setOnClickListener(this);
        // 延迟请求欢迎页面图片
        garsy_headLogo.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWelImgCase = new WelcomeImgsGetUseCase();
                mWelImgCase.setRequestId(REQUEST_WEL_IMG);
                mWelImgCase.setParams();
                mWelImgCase.setUseCaseListener(GarSysHomeActivity.this);
                mWelImgCase.dpPost();
            }
        }, 3000);
    }

    private void initMorePopupWindow() {
        // The "more" popup is focusable and wraps its content; each item shares one
        // MoreClickListener, which dismisses the popup before it acts.
        View view = LayoutInflater.from(SuperdriveApplication.getContext()).inflate(R.layout.pop_more_setting, null);
        morePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        MoreClickListener moreClickListener = new MoreClickListener();
        view.findViewById(R.id.shopping_center_layout).setOnClickListener(moreClickListener);
        view.findViewById(R.id.car_owner_layout).setOnClickListener(moreClickListener);
        view.findViewById(R.id.garsy_setting_layout).setOnClickListener(moreClickListener);
        view.findViewById(R.id.share_layout).setOnClickListener(moreClickListener);
        view.findViewById(R.id.scan_layout).setOnClickListener(moreClickListener);
        view.findViewById(R.id.changeBg_layout).setOnClickListener(moreClickListener);
        view.findViewById(R.id.freeCamera_layout).setOnClickListener(moreClickListener);
        view.findViewById(R.id.ownerInfo_layout).setOnClickListener(moreClickListener);

        morePopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //分享应用的点击事件
        share_app_layout.setOnClickListener(moreClickListener);
        share_to_wx_layout.setOnClickListener(moreClickListener);
        share_to_wxcircle_layout.setOnClickListener(moreClickListener);
    }

    /**
     * Registers three listeners that onDestroy unregisters: EventBus for onLoginEvent, the finish
     * action for reload, and DownloadManager completion to advance the welcome-image download
     * chain.
     */
    private void initReceiver() {
        EventBus.getDefault().register(this);
        finishReceiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.superdrive.finish.activity");
        registerReceiver(finishReceiver, filter);
        downloadReceiver = new DownloadBroadcastReceiver();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * The use cases are only built when the user is logged in, so onDelete and onRemoveChange need
     * a login to have happened first. Each call fetches the car list again and replaces all three
     * use cases; it runs at startup and after every login event.
     */
    private void initUseCase() {
        if (SharedPreferencesUtils.isLogin()) {
            gCarDetailUseCase = new GetCarManageUseCase();
            gCarDetailUseCase.setRequestId(GET_CARMANAGE_REQ);
            gCarDetailUseCase.setUseCaseListener(this);
            gCarDetailUseCase.dpPost();
            deleteCarUseCase = new DeleteCarUseCase();
            deleteCarUseCase.setRequestId(DEL_CAR_REQ);
            deleteCarUseCase.setUseCaseListener(this);
            clearModifyUseCase = new ClearModifyUseCase();
            clearModifyUseCase.setRequestId(CLEAR_CAR_MODIFY_REQ);
            clearModifyUseCase.setUseCaseListener(this);
        }
    }

    /**
     * Called by the fragment to receive Bundles; each message is told apart by which marker key it
     * carries, such as "reset", "DELETE", "CARNAMES" or "refresh_message".
     */
    public void setFragmentCallBack(FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }

    @Override
    public void onSuccess(int requestId, String response) {
        // Responses are routed only by request id; an id not listed here is ignored.
        if (requestId == GET_CARMANAGE_REQ) {
            parseCarManageData(response);
        } else if (requestId == DEL_CAR_REQ) {
            parseDelData(response);
        } else if (requestId == CLEAR_CAR_MODIFY_REQ) {
            parseClearModData(response);
        } else if (requestId == REQUEST_WEL_IMG) {
            parseWelImg(response);
        }
    }

    /**
     * Expects an object with "result", "UpTime" and a "data" array. "UpTime" is read before
     * "result" is checked, so a response without it throws and is ignored. Each array item is
     * appended to mWelImgBeans. Example: stored updateTime 0 and UpTime "1700" means 1700 > 0, so
     * 1700 is saved, the URL list is built and the first download starts; a later response with
     * UpTime "1700" starts nothing.
     */
    private void parseWelImg(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                String result = object.getString("result");
                String updateTime = object.getString("UpTime");
                if (result.equals("1")) {
                    SharedPreferences sf = getSharedPreferences("welcomImg", MODE_PRIVATE);
                    String dataStr = object.getString("data");
                    if (!TextUtils.isEmpty(dataStr)) {
                        JSONArray array = new JSONArray(dataStr);
                        for (int i = 0; i < array.length(); i++) {
                            WelImgBean welImgBean = com.alibaba.fastjson.JSONObject.parseObject(array.get(i).toString(), WelImgBean.class);
                            mWelImgBeans.add(welImgBean);
                        }
                        // Defaults to 0 when nothing is stored yet, so the first response with a
                        // positive time always starts the downloads.
                        long curTime = sf.getLong("updateTime", 0);
                        if (mWelImgBeans.size() > 0 && !TextUtils.isEmpty(updateTime)) {
                            long newTime = Long.valueOf(updateTime);
                            if (newTime > curTime) {
                                // 统一下载新版本的欢迎页面
                                sf.edit().putLong("updateTime", newTime).commit();
                                getRightSizePath();
                                // Sending the handler message starts the download chain; later
                                // steps are driven by the completion broadcasts.
                                mHandler.sendEmptyMessage(HANDLER_LOAD_SUCCESS);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onError(int requestId, VolleyError error) {
        ToastUtils.showToast(R.string.server_net_error);
        if (requestId == DEL_CAR_REQ || requestId == CLEAR_CAR_MODIFY_REQ) {
            progressDialog.dismiss();
            garManagerListAdapter.ReOperating();
        }
    }

    /**
     * 清除改装记录
     *
     * @param response
     */
    private void parseClearModData(String response) {
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("result").equals("1")) {
                    cMList.get(index).setTotal_money(String.valueOf(0));
                    garManagerListAdapter.notifyDataSetChanged();
                    if (fragmentCallBack != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("reset", "reset");
                        bundle.putString("parts", object.getString("parts"));
                        bundle.putString("trims", object.getString("trims"));
                        bundle.putInt("index", index);
                        bundle.putString("UpTime", object.getString("UpTime"));
                        fragmentCallBack.onCallBack(bundle);
                    }
                    ToastUtils.showToast(R.string.clear_mod_sueccess);
                } else {
                    ToastUtils.showToast(R.string.clear_mod_fail);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_parse_error);
            }
        }
        // Runs whatever the outcome, including an empty response or a parse error.
        garManagerListAdapter.ReOperating();
    }

    /**
     * 删除爱车
     *
     * @param response
     */
    private void parseDelData(String response) {
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("result").equals("1")) {
                    ToastUtils.showToast(R.string.delete_success);
                    refreshData();
                } else {
                    ToastUtils.showToast(R.string.system_busy);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_parse_error);
            }
        }
        garManagerListAdapter.ReOperating();
    }

    /**
     * 删除爱车后刷新数据
     */
    private void refreshData() {
        cMList.remove(index);
        if (cMList.size() == 0) {
            tv_carname.setText("");
        } else {
            tv_carname.setText(cMList.get(0).getCar_name());
        }
        garManagerListAdapter.notifyDataSetChanged();
        car_num_tv.setText(String.format("共%1$s辆", cMList.size()));
        SharedPreferencesUtils.saveSharedPreferences(Constanst.CAR_NUM, cMList.size());
        Bundle bundle = new Bundle();
        bundle.putString("DELETE", "delete");
        bundle.putInt("index", index);
        bundle.putInt("carCount", cMList.size());
        if (fragmentCallBack != null) {
            fragmentCallBack.onCallBack(bundle);
        }
        //更新车辆名
        pushCarName();
    }

    /**
     * 获取车辆管理信息
     *
     * @param response
     */
    private void parseCarManageData(String response) {
        if (!TextUtils.isEmpty(response)) {
            cMList.clear();
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    CarManageDto cManageDto = com.alibaba.fastjson.JSONObject.parseObject(array.get(i).toString(), CarManageDto.class);
                    cMList.add(cManageDto);
                }
                if (cMList.size() > 0) {
                    // The title shows the first car after a load; with no cars it keeps its
                    // previous text.
                    tv_carname.setText(cMList.get(0).getCar_name());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_parse_error);
            }
        }
        garManagerListAdapter.notifyDataSetChanged();
        car_num_tv.setText(String.format("共%1$s辆", cMList.size()));
        //更新车辆名
        pushCarName();
    }

    /**
     * 更新车辆名字
     */
    private void pushCarName() {
        Bundle bundle = new Bundle();
        bundle.putString("CARNAMES", "carnames");
        bundle.putSerializable("cMList", (Serializable) cMList);
        if (fragmentCallBack != null) {
            fragmentCallBack.onCallBack(bundle);
        }
    }

    /**
     * Actions that need an account send the user to login with request code 88 instead. The car
     * list popup toggles at the anchor shifted up 10 px, and the avatar and more buttons open the
     * "more" popup at the top right, 10 px in and one title height minus 5 px down.
     */
    public void onTitleClick(View v) {
        switch (v.getId()) {
            case R.id.no_layout:
                // mNoPopupWindow is only used when non-null; it is shown if hidden and dismissed
                // if showing.
                if (mNoPopupWindow != null && !mNoPopupWindow.isShowing()) {
                    mNoPopupWindow.showAsDropDown(findViewById(R.id.view_for_pop), 0, -5);
                } else if (mNoPopupWindow != null) {
                    mNoPopupWindow.dismiss();
                }
                break;
            case R.id.add_cars_iv:
                if (!SharedPreferencesUtils.isLogin()) {
                    NewLoginActivity.startThisActivityForResult(this, 88);
                } else {
                    ActivityControllerUtils.getInstance().start_Activity(this, BrandShowActivity.class);
                }
                break;
            case R.id.garsy_lin:
                if (!SharedPreferencesUtils.isLogin()) {
                    NewLoginActivity.startThisActivityForResult(this, 88);
                } else {
                    if (popWindow.isShowing()) {
                        popWindow.dismiss();
                    } else {
                        popWindow.showAsDropDown(view, 0, -10);
                    }
                }
                break;
            case R.id.garsy_headLogo:
            case R.id.more_setting:
                morePopupWindow.showAtLocation((View) findViewById(R.id.view_for_pop), Gravity.RIGHT | Gravity.TOP,
                        10, (int) getResources().getDimension(R.dimen.title_height) - 5);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化车辆管理pop
     */
    private void initGarManagerPop() {
        View view = LayoutInflater.from(SuperdriveApplication.getContext()).inflate(R.layout.popwindow_cartype_manager, null);
        car_num_tv = (TextView) view.findViewById(R.id.car_num_tv);
        initPopListView(view);
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popWindow.setFocusable(true);
        popWindow.setAnimationStyle(R.style.popup_style3);
        initUseCase();
    }

    /**
     * 初始化popView
     *
     * @param view
     */
    private void initPopListView(View view) {
        // The adapter is created only once, so calling this again keeps the first list binding.
        ListView popList = (ListView) view.findViewById(R.id.listview_popmanager);
        if (garManagerListAdapter == null) {
            garManagerListAdapter = new GarManagerListAdapter(cMList);
            garManagerListAdapter.setOnCarManageListener(this);
            popList.setAdapter(garManagerListAdapter);
        }
    }

    /**
     * 登录成功后刷新本页面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        initUseCase();
    }

    private DownloadBroadcastReceiver downloadReceiver;
    private WelcomeImgsGetUseCase mWelImgCase;

    @Override
    protected void onDestroy() {
        // Cancels pending Volley requests by tag when the screen is destroyed.
        SuperdriveApplication.getRequestQueue().cancelAll("req_carmanage");
        SuperdriveApplication.getRequestQueue().cancelAll("req_delete_car");
        SuperdriveApplication.getRequestQueue().cancelAll("req_clear_modify");
        // Visible dialogs and popups are dismissed so their windows are not left attached to a
        // destroyed activity.
        if (addCarsDialog != null && addCarsDialog.isShowing()) {
            addCarsDialog.dismiss();
            addCarsDialog = null;
        }
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
        // Every listener registered in initReceiver and setMsgListener is removed here;
        // unregistering finishReceiver has no null check, so it relies on initReceiver having run.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(finishReceiver);
        finishReceiver = null;
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        if (mHandler != null) {
            // Removing pending messages stops the welcome-image chain from starting another
            // download after the screen is gone.
            mHandler.removeMessages(HANDLER_LOAD_SUCCESS);
        }
        EMClient.getInstance().chatManager().removeMessageListener(msgListenerUtil.getMsgListener());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adds the chat listener on every resume, while onDestroy removes it once.
        setMsgListener();
    }

    @Override
    public void onDelete(int index) {
        progressDialog.show();
        this.index = index;
        //删除
        deleteCarUseCase.setParams(cMList.get(index).getOrder_id());
        deleteCarUseCase.dpPost();
    }

    @Override
    public void onRemoveChange(int index) {
        this.index = index;
        progressDialog.show();
        //清除改装记录
        clearModifyUseCase.setParams(cMList.get(index).getOrder_id());
        clearModifyUseCase.doPost();
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the car popup is showing, any key only dismisses it and is then passed on to the
        // default handling.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Two back presses within 2000 ms exit. Example: the first press at 10000 ms
                // stores exitTime; a second at 11500 ms (gap 1500) finishes all activities, while
                // one at 12500 ms (gap 2500) only shows the toast again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastUtils.showToast(R.string.exit_app);
                    exitTime = System.currentTimeMillis();
                } else {
                    ActivityControllerUtils.getInstance().finish(this);
                    ActivityControllerUtils.getInstance().removeAllActivity();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void listenFirstFragment() {
        // Looks up the hosted fragment, registers this activity for its callbacks and takes its
        // outfit list, which the free-camera action reads.
        GarSysFragment garSysFragment = (GarSysFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_garsys);
        garSysFragment.setGarFragmentCallBack(this);
        outSuiteDtos = garSysFragment.getoList();
    }

    public void setHeadLogo() {
        // Loads the avatar into the title at a square size of the title_line dimension; an empty
        // URL leaves the current image.
        String headurl = CommonUtils.getHeadUrl();
        if (!TextUtils.isEmpty(headurl)) {
            FinalBitmap.create(this).display(garsy_headLogo, headurl, (int) getResources().getDimension(R.dimen.title_line), (int) getResources().getDimension(R.dimen.title_line));
        }
    }

    @Override
    public void onGarFragmentCallBack(int index, Bundle bundle) {
        this.index = index;
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("total_money"))) {
            cMList.get(index).setTotal_money(bundle.getString("total_money"));
            garManagerListAdapter.notifyDataSetChanged();
        } else {
            if (cMList.size() > 0) {
                tv_carname.setText(cMList.get(index).getCar_name());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.garsy_vr_show:
                // Opens the VR brand screen; this is the only view wired to this listener.
                Intent intent = new Intent(this, BrandShowVRActivity.class);
                startActivity(intent);
                break;
        }
    }

    private List<String> mUrlList = new ArrayList<String>();
    private int mCount;
    private DownloadManager downloadManager;
    private String welcomeImgStr = "";

    /**
     * Appends to mUrlList without clearing it. For each bean the 1080x1920 URL is used when
     * present, otherwise getPath's fallback; beans with no URL add nothing, so mUrlList can be
     * shorter than mWelImgBeans.
     */
    public void getRightSizePath() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels == 0 || dm.heightPixels == 0) {
            for (WelImgBean bean : mWelImgBeans) {
                if (!TextUtils.isEmpty(bean.android_1080_1920)) {
                    mUrlList.add(bean.android_1080_1920);
                } else {
                    String str = getPath(bean);
                    if (!TextUtils.isEmpty(str)) {
                        mUrlList.add(str);
                    }
                }
            }
        } else {
            for (WelImgBean bean : mWelImgBeans) {
                if (!TextUtils.isEmpty(bean.android_1080_1920)) {
                    mUrlList.add(bean.android_1080_1920);
                } else {
                    String str = getPath(bean);
                    if (!TextUtils.isEmpty(str)) {
                        mUrlList.add(str);
                    }
                }
            }
        }
    }

    private String getPath(WelImgBean bean) {
        // Checks sizes from largest to smallest, 1080x1920, then 720x1280, then 480x480, and
        // returns "" when none is set.
        return !TextUtils.isEmpty(bean.android_1080_1920) ? bean.android_1080_1920
                : !TextUtils.isEmpty(bean.android_1080_1920) ? bean.android_1080_1920
                : !TextUtils.isEmpty(bean.android_720_1280) ? bean.android_720_1280
                : !TextUtils.isEmpty(bean.android_480_480) ? bean.android_480_480 : "";

    }

    /**
     * Every completed download sends one handler message, which starts the next download or, after
     * the last one, saves the name list.
     */
    public class DownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.ShowLogE("GarSysA", "result:" + intent.getDataString());
            mHandler.sendEmptyMessage(HANDLER_LOAD_SUCCESS);
        }
    }

    // 逐个下载欢迎页面图片，全部完成后保存文件名列表
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_LOAD_SUCCESS:
                    if (mCount < mUrlList.size()) {
                        // The file name is the text after the last '/'. Example: ".../img/a.jpg"
                        // gives "a.jpg", and welcomeImgStr grows to "a.jpg,".
                        String name = mUrlList.get(mCount).substring(mUrlList.get(mCount).lastIndexOf("/") + 1);
                        welcomeImgStr += name + ",";
                        downloadWelcomeImg(mUrlList.get(mCount), name);
                    } else {
                        SharedPreferences sf = getSharedPreferences("welcomImg", MODE_PRIVATE);
                        sf.edit().putString("imgList", welcomeImgStr).commit();
                    }
                    break;
            }
        }
    };
    private List<WelImgBean> mWelImgBeans = new ArrayList<>();

    private void downloadWelcomeImg(String imgUrl, String fileName) {
        // mCount is incremented before enqueueing, so the next handler message takes the following
        // URL even if this enqueue fails.
        mCount++;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imgUrl));
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is taken from the URL's file extension and may be null for an unknown
        // extension.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(imgUrl));
        request.setMimeType(mimeString);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // The file goes to the app's external pictures folder under the name chosen by the
        // handler, matching the names saved in "imgList".
        File mFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        request.setDestinationUri(Uri.fromFile(mFile));
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // An enqueue failure is only printed.
            downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Restarts this screen with its original intent; the transition is set to none both before and
     * after finish, and FLAG_ACTIVITY_NO_ANIMATION is added so no animation shows.
     */
    public void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the settings screen reloads the avatar, the same way
        // setHeadLogo does.
        if (resultCode == RESULT_OK && requestCode == RESULT_CHANGE_INFO) {
            String headurl = CommonUtils.getHeadUrl();
            if (!TextUtils.isEmpty(headurl)) {
                FinalBitmap.create(this).display(garsy_headLogo, headurl, (int) getResources().getDimension(R.dimen.title_line), (int) getResources().getDimension(R.dimen.title_line));
            }
        }
    }

    /**
     * 消息接收监听，透传
     *
     * @param arg0
     */
    @Override
    public void onCmdMessageReceived(List<EMMessage> arg0) {
        // Each message body is cast to a command body, and its action string is parsed as a
        // PushMessageDto and passed to setMessageRead with 0; then the fragment is told to
        // refresh.
        for (EMMessage emm : arg0) {
            CommonUtils.setMessageRead(com.alibaba.fastjson.JSONObject.parseObject(((EMCmdMessageBody) emm.getBody()).action(), PushMessageDto.class), 0);
        }
        if (fragmentCallBack != null) {
            Bundle bundle = new Bundle();
            bundle.putString("refresh_message", REFRESH_MESSAGE);
            fragmentCallBack.onCallBack(bundle);
        }
    }

    /**
     * 消息接收监听，普通
     *
     * @param arg0
     */
    @Override
    public void onMessageReceived(List<EMMessage> arg0) {
        // Ordinary messages are not parsed; they only trigger the same refresh signal for the
        // fragment.
        if (fragmentCallBack != null) {
            Bundle bundle = new Bundle();
            bundle.putString("refresh_message", REFRESH_MESSAGE);
            fragmentCallBack.onCallBack(bundle);
        }
    }
    public  void setMsgListener() {
        try {
            // The listener is added only when the chat manager, the helper and its listener all
            // exist; any exception is logged and otherwise ignored.
            if (EMClient.getInstance().chatManager() != null && msgListenerUtil != null && msgListenerUtil.getMsgListener() != null) {
                EMClient.getInstance().chatManager().addMessageListener(msgListenerUtil.getMsgListener());
            }
        } catch (NullPointerException e) {
            Log.i("111", "ERROR GarSysHomeActivity");
        } catch (Exception e) {
            Log.i("111", "ERROR GarSysHomeActivity");
        }
    }

    private class MoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The popup is dismissed first for every item, including the share views outside it.
            morePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.share_app_layout:
                    share_app_layout.setVisibility(View.GONE);
                    break;
                case R.id.changeBg_layout:
                    // With no cars, this item shows the add-car dialog; with cars it does nothing.
                    if (cMList.size() <= 0) {
                        addCarsDialog.show();
                    }
                    break;
                case R.id.shopping_center_layout:
                    if (!SharedPreferencesUtils.isLogin()) {
                        NewLoginActivity.startThisActivityForResult(GarSysHomeActivity.this, 88);
                    } else {
                        startActivity(new Intent(GarSysHomeActivity.this, ModifyListActivity.class));
                    }
                    break;
                case R.id.freeCamera_layout:
                    morePopupWindow.dismiss();
                    // Needs at least one car and outSuiteDtos from listenFirstFragment, and reads
                    // both lists at the same index, so they must be in the same order.
                    if (cMList.size() > 0) {
                        Intent intent = new Intent(GarSysHomeActivity.this, ScreeShareActivity.class);
                        intent.putExtra("CarModel", outSuiteDtos.get(index).getNewCarModel());
                        intent.putExtra("color", outSuiteDtos.get(index).getColor());
                        intent.putExtra("CarName", cMList.get(index).getCar_name());
                        intent.putExtra("UpTime", cMList.get(index).getUpTime());
                        intent.putExtra("suspension", outSuiteDtos.get(index).getSuspension() + "");
                        startActivity(intent);
                        GarSysHomeActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        addCarsDialog.show();
                    }
                    break;
                case R.id.car_owner_layout:
                    //车主信息
                    if (!SharedPreferencesUtils.isLogin()) {
                        NewLoginActivity.startThisActivityForResult(GarSysHomeActivity.this, 88);
                    } else {
                        startActivity(new Intent(GarSysHomeActivity.this, NewCarOwnerInfoActivity.class));
                    }
                    break;
                case R.id.share_layout:
                    //App分享页
                    share_app_layout.setVisibility(View.VISIBLE);
                    break;
                case R.id.scan_layout:
                    //扫一扫
                    if (!SharedPreferencesUtils.isLogin()) {
                        NewLoginActivity.startThisActivityForResult(GarSysHomeActivity.this, 88);
                    } else {
                        Intent it = new Intent(GarSysHomeActivity.this, CaptureActivity.class);
                        it.putExtra("show", true);
                        startActivity(it);
                    }
                    break;
                case R.id.ownerInfo_layout:
                    //验证车主信息
                    if (SharedPreferencesUtils.isLogin()) {
                        morePopupWindow.dismiss();
                        ActivityControllerUtils.getInstance().start_Activity(GarSysHomeActivity.this, AccountManagerActivity.class);
                    }
                    break;
                case R.id.garsy_setting_layout:
                    //设置
                    if (!SharedPreferencesUtils.isLogin()) {
                        NewLoginActivity.startThisActivityForResult(GarSysHomeActivity.this, 88);
                    } else {
                        // Started for a result with RESULT_CHANGE_INFO, so returning OK refreshes
                        // the avatar in onActivityResult.
                        startActivityForResult(new Intent(GarSysHomeActivity.this, AccountManagerActivity.class), RESULT_CHANGE_INFO);
                    }
                    break;
                case R.id.share_to_wx_layout:
                    //分享应用给朋友
                    share_app_layout.setVisibility(View.GONE);
                    // Hides the share panel and shares the link; it differs from the circle option
                    // only in its last argument, 1 versus 2.
                    WXShareUtils.shareWebUrl(GarSysHomeActivity.this, null, "我正在使用示例App，点击进入官网", "www.sample-app.example", 1);
                    break;
                case R.id.share_to_wxcircle_layout:
                    //分享应用给朋友圈
                    share_app_layout.setVisibility(View.GONE);
                    WXShareUtils.shareWebUrl(GarSysHomeActivity.this, null, "我正在使用示例App，点击进入官网", "www.sample-app.example", 2);
                    break;
            }

        }
    }

    private void openBrowser() {
        // When the launch intent carries a non-empty "open_browser" extra, its "title" and "path"
        // are passed on to the web screen, which is started with NEW_TASK and CLEAR_TOP.
        if (null != getIntent()) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("open_browser"))) {
                Intent intent = new Intent(this, ComWebActivity.class);
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("path", getIntent().getStringExtra("path"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast restarts the screen through reload, which finishes this
            // instance and starts a new one.
            reload();
        }
    }
}
