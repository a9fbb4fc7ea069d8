/*
 * Drives the garage home screen. When preferences say the user is signed in, it replays the saved
 * login (password, third-party, or a cached session subject to the 15-day limit), then requests
 * the car list, unread messages and official pushes, and routes each response by request id
 * through onSuccess and onError. Parsed cars are kept in oList, and the shared index chooses which
 * car the pager, dot indicator, arrow buttons and suite editors act on. A counter advanced by
 * three of the startup responses gates the follow-up work: refreshing the head logo, prompting to
 * add a car or accept the agreement, and signing in to the chat server. Car images are downloaded
 * when the current car's PNG is missing, and results from the exterior and interior editors are
 * written back into oList.
 */
package com.android.superdrive.ui.garagesys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.superdrive.JGPush.ComJGReceiverUtils;
import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.AgreeMentUseCase;
import com.android.superdrive.common.usecase.GetAllCarDetailUseCase;
import com.android.superdrive.common.usecase.GetAllMessageUseCase;
import com.android.superdrive.common.usecase.GetGiftQrcodeUseCase;
import com.android.superdrive.common.usecase.GetStyleVRUrlUseCase;
import com.android.superdrive.common.usecase.GetUserGiftUseCase;
import com.android.superdrive.common.usecase.LoginUseCase;
import com.android.superdrive.common.usecase.OfficialPushUseCase;
import com.android.superdrive.common.usecase.PostLoginStatusUseCase;
import com.android.superdrive.common.usecase.ThirdPartyLoginCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.DownloadTask;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.db.DBHelperUtils;
import com.android.superdrive.dialog.GetGiftDialog;
import com.android.superdrive.dialog.GetGiftWrongLocationDialog;
import com.android.superdrive.dtos.CarManageDto;
import com.android.superdrive.dtos.LoginResultDto;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.dtos.NewOutSuiteDto;
import com.android.superdrive.dtos.OfficialPushDto;
import com.android.superdrive.dtos.PushMessageDto;
import com.android.superdrive.dtos.StyleVRUrlDto;
import com.android.superdrive.dtos.UserGiftDto;
import com.android.superdrive.dtos.VRUrlDto;
import com.android.superdrive.eventbus.LoginEvent;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.hx.MyMessageService;
import com.android.superdrive.interfaces.FragmentCallBack;
import com.android.superdrive.translate.dto.NewTranslateUtils;
import com.android.superdrive.ui.carsquare.CarsIMActivity;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.mall.ShoppingMallActivity;
import com.android.superdrive.ui.view.AddCarsDialog;
import com.android.superdrive.ui.view.MViewPager;
import com.android.superdrive.ui.view.UpdateDialog;
import com.android.superdrive.ui.view.ViewFlowIndicator;
import com.android.superdrive.ui.view.WarningDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.common.TAStringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarSysFragment extends Fragment implements UseCaseListener,
        View.OnClickListener, ViewFlowIndicator.OnItemSelectedListener,
        FragmentCallBack, DownloadTask.onLoadingListener, MViewPager.MyPageChangeEvent, WarningDialog.OnSureOrCancelEvent {

    /**
     * ViewUtils.inject in onCreateView fills these annotated views, so none of them may be used
     * before that call.
     */
    @ViewInject(R.id.carViewPager)
    private MViewPager carViewPager;
    @ViewInject(R.id.right_btn)
    private ImageButton right_btn;
    @ViewInject(R.id.left_btn)
    private ImageButton left_btn;
    @ViewInject(R.id.viewFlowIndicator)
    private ViewFlowIndicator viewFlowIndicator;
    @ViewInject(R.id.outsite_btn)
    private Button outsite_btn;
    @ViewInject(R.id.insuite_btn)
    private Button insuite_btn;
    @ViewInject(R.id.cs_layout)
    private RelativeLayout cs_layout;
    @ViewInject(R.id.sm_layout)
    private RelativeLayout sm_layout;
    @ViewInject(R.id.iv_openQS)
    private ImageView iv_openQS;
    @ViewInject(R.id.circle_message_dot)
    private ImageView circle_message_dot;//圈子消息小圆点
    @ViewInject(R.id.shop_message_dot)
    private ImageView shop_message_dot;//商城消息小圆点
    @ViewInject(R.id.tv_login_now)
    private TextView tv_login_now;//登录状态显示文字
    @ViewInject(R.id.content_rel)
    private RelativeLayout content_rel;

    /**
     * Agreement prompt that refreshFinishcount shows when agreement is empty or "0"; the user's
     * choice comes back through onSureOrCancel.
     */
    private WarningDialog warningDialog;

    /**
     * Set only in onAttach when the host is a GarSysHomeActivity; under any other host it stays
     * null, which is why most uses check it first.
     */
    private GarSysHomeActivity gActivity;
    /**
     * Car names and order ids, supplied by onCallBack under the "CARNAMES" key; the exterior
     * button reads this list with the same index as oList, so the two lists must line up entry by
     * entry.
     */
    private List<CarManageDto> cMList;
    /**
     * Created lazily in initUseCase, and only for a signed-in user; it is shown whenever there is
     * no car to act on.
     */
    private AddCarsDialog addCarsDialog;

    private LoginUseCase loginUseCase;
    private ThirdPartyLoginCase newThirdPartyLoginUseCase;
    private AgreeMentUseCase agreeMentUseCase;
    private PostLoginStatusUseCase postLoginStatusUsecase;
    private OfficialPushUseCase officialPushUseCase;//官方消息使用case
    private GetAllMessageUseCase getAllMessageUseCase;//获取未读消息
    private ProgressDialog progressDialog;

    private GetAllCarDetailUseCase getAllCarDetailUseCase = new GetAllCarDetailUseCase();
    /**
     * Each use case is tagged with one of these ids so onSuccess and onError can tell responses
     * apart; the ids must stay distinct among the requests this fragment sends.
     */
    private final int GALLCARDETAIL_REQUESTID = 0;//车辆列表接口
    private final int AGREEMENT_REQUESTID = 1;//用户同意协议接口
    private final int LOGIN_REQUESTID = 2;//登陆后第一个接口
    /**
     * Tags the login-status upload sent by saveData; onSuccess has no branch for it, and onError
     * only hides the dialog and shows a toast.
     */
    private static final int REQ_POST_USER_STATUS = 12;//登陆状态上传
    private final int GET_MESSAGE_REQUESTID = 4;//获取登录后未读消息接口
    private final int THIRDPARTY_REQUESTID = 5;//三方登录第一个接口
    private final int OFFICIAL_MSG_REQUESTID = 6;//官方消息推送接口
    private final int REQ_GET_INSITEIDVR = 7;//获取内饰VR接口
    private final int REQ_POST_URSER_GIFT = 8;//获取用户礼品接口
    private final int REQ_GET_GIFT_QRCODE = 9;//获取礼品二维码接口

    private GetUserGiftUseCase getUserGiftUseCase;
    private GetGiftQrcodeUseCase getGiftQrcodeUseCase;

    /**
     * Cars shown in the pager; parseCarsData rebuilds it, and onCallBack and onActivityResult edit
     * entries in place.
     */
    private List<NewOutSuiteDto> oList = new ArrayList<NewOutSuiteDto>();
    /**
     * Position of the current car in oList, shared by the pager, indicator, arrow buttons and
     * editor launches; each oList.get(index) call needs 0 <= index < oList.size().
     */
    private int index = 0;
    private ArrayList<VRUrlDto> vrUrlDtos;
    private GarFragmentCallBack garFragmentCallBack = null;
    /**
     * Set when an editor returns, so the next parseCarsData keeps the current index instead of
     * resetting it to 0; initData clears it again.
     */
    private boolean isMOD = false;
    private final int REQ_OUTSITE_4RESULT = 200;// 外饰回调标识
    private final int REQ_INSITE_4RESULT = 202;// 内饰回调标识
    /**
     * Per-user download cache directory ending in a separator, set in initUseCase and passed to
     * FileUtils when a car is deleted.
     */
    private String downLoadPath;
    private GetStyleVRUrlUseCase getVRUrlUseCase;
    /**
     * Agreement flag taken from preferences or the login response; empty or "0" makes
     * refreshFinishcount show warningDialog, and "1" lets onViewCreated fetch the user gift.
     */
    private String agreement = null;
    /**
     * Counts finished startup requests; refreshFinishcount runs its follow-up steps on every third
     * count.
     */
    private int finishCount = 0;
    /**
     * Gift from the most recent gift response, reused by the gift dialogs, the info activity and
     * the QR code request.
     */
    private UserGiftDto mUserGiftDto;

    /**
     * Tells an owner which car is selected; the bundle is null for a plain selection change and
     * carries "total_money" after an editor returns.
     */
    public interface GarFragmentCallBack {
        public void onGarFragmentCallBack(int index, Bundle bundle);
    }

    /**
     * Inflates the layout, injects the annotated views, then wires the listeners; initReceiver,
     * initClick and initUseCase depend on the injected views and dialogs, so they run last, and
     * initUseCase sends the network requests at once for a signed-in user.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_garsys, container, false);

        ViewUtils.inject(this, view);

        // carViewPager.setmEvent(this) routes page changes to onPageSelected, and the indicator
        // reports taps to onItemSelected.
        viewFlowIndicator.setOnItemSelectedListener(this);
        tv_login_now.setOnClickListener(this);//去登录
        carViewPager.setmEvent(this);

        // The dialogs take the hosting activity as their context; progressDialog must exist before
        // initUseCase runs, because initUseCase shows it.
        if (!isDetached()) {
            warningDialog = new WarningDialog(getActivity());
            warningDialog.setDialogWindow(getActivity());
            warningDialog.setOnSureOrCancelEvent(this);
            progressDialog = DialogUtils.getProGressDialog(getActivity(), false);
        }

        // Registers with EventBus and the push receiver; onDestroy unregisters both.
        initReceiver();
        initClick();
        initUseCase();
        Log.e("garSysF", "jpushRegisterId:" + JPushInterface.getRegistrationID(getActivity()));

        return view;
    }

    /**
     * initUseCase has already loaded agreement from preferences during onCreateView, so this check
     * sees the stored flag; the gift request is sent 2000 ms after the view is built.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if ("1".equals(agreement) && SharedPreferencesUtils.isLogin()) {
            carViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserGiftUseCase = new GetUserGiftUseCase();
                    getUserGiftUseCase.setParams();
                    getUserGiftUseCase.setUseCaseListener(GarSysFragment.this);
                    getUserGiftUseCase.setRequestId(REQ_POST_URSER_GIFT);
                    getUserGiftUseCase.dpPost();
                }
            }, 2000);
        }

        showLoginStatus();
    }

    /**
     * Shows the login prompt text only while the user is signed out.
     */
    private void showLoginStatus() {
        if (SharedPreferencesUtils.isLogin()) {
            tv_login_now.setVisibility(View.GONE);
        } else {
            tv_login_now.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread after a sign-in elsewhere; it hides the login prompt and
     * replays the whole startup sequence, which advances finishCount by up to three more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        tv_login_now.setVisibility(View.GONE);
        initUseCase();
    }

    /**
     * Each official push notification refreshes the message dots; setMessageNotify posts its work
     * to a view, so the callback's own thread does not matter.
     */
    private void initReceiver() {
        EventBus.getDefault().register(this);
        ComJGReceiverUtils.getInstance().registerBoradcastReceiver(getActivity());

        //收到官方消息推送
        ComJGReceiverUtils.getInstance().setJgMessageReceived(new ComJGReceiverUtils.OnJGNotificationReceived() {
            @Override
            public void onNotificationReceived(String response) {
                setMessageNotify();
            }
        });
    }

    /**
     * When the host is a GarSysHomeActivity, this fragment registers itself as the activity's
     * callback and has the activity refresh its head logo; any other host leaves gActivity null.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        if (activity instanceof GarSysHomeActivity) {
            if (activity != null) {
                gActivity = (GarSysHomeActivity) activity;
                gActivity.setFragmentCallBack(this);
                gActivity.listenFirstFragment();
                gActivity.setHeadLogo();
            }
        }
    }

    /**
     * Sets the current car position without moving the pager or the indicator; callers must keep
     * the value within oList's bounds.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setGarFragmentCallBack(GarFragmentCallBack garFragmentCallBack) {
        this.garFragmentCallBack = garFragmentCallBack;
    }

    /**
     * All of these clicks go to onClick, which switches on the view id.
     */
    private void initClick() {

        insuite_btn.setOnClickListener(this);
        right_btn.setOnClickListener(this);
        left_btn.setOnClickListener(this);
        outsite_btn.setOnClickListener(this);
        iv_openQS.setOnClickListener(this);
        cs_layout.setOnClickListener(this);
        sm_layout.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Does nothing unless preferences say the user is signed in. The stored login_type chooses how
     * the login is replayed: 0 sends the account and trimmed password, 1 to 3 send the third-party
     * credentials with the type as text, and 4 reuses the cached session without a login request.
     * Each of these paths adds one finishCount step when it completes, and the car list and
     * official push requests add the other two.
     */
    private void initUseCase() {
        if (SharedPreferencesUtils.isLogin()) {
            downLoadPath = AppManagerUtils.getInstance().getDiskCacheDir(getActivity(), "DownLoad").getAbsolutePath() + File.separator;
            if (addCarsDialog == null) {
                addCarsDialog = new AddCarsDialog(getActivity(), R.style.loading_dialog);
            }
            // The first response hides progressDialog in onSuccess or onError, and
            // refreshFinishcount dismisses it.
            if (!isDetached()) {
                progressDialog.show();
                if (SharedPreferencesUtils.getSharedPreferencesInt("login_type") == 0) {
                    loginUseCase = new LoginUseCase();
                    loginUseCase.setRequestId(LOGIN_REQUESTID);
                    loginUseCase.setUseCaseListener(this);
                    agreement = SharedPreferencesUtils.getSharedPreferences("agreement");
                    // The password is trimmed before it is sent; the account is sent as stored.
                    loginUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("user_account"), SharedPreferencesUtils.getSharedPreferences("user_password").trim());
                    loginUseCase.execult();
                } else if (SharedPreferencesUtils.getSharedPreferencesInt("login_type") == 2 || SharedPreferencesUtils.getSharedPreferencesInt("login_type") == 1 || SharedPreferencesUtils.getSharedPreferencesInt("login_type") == 3) {
                    agreement = SharedPreferencesUtils.getSharedPreferences("agreement");
                    newThirdPartyLoginUseCase = new ThirdPartyLoginCase();
                    newThirdPartyLoginUseCase.setUseCaseListener(this);
                    newThirdPartyLoginUseCase.setRequestId(THIRDPARTY_REQUESTID);
                    newThirdPartyLoginUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("third_party"), SharedPreferencesUtils.getSharedPreferences("third_party_nick"), SharedPreferencesUtils.getSharedPreferences("third_party_icon"), SharedPreferencesUtils.getSharedPreferencesInt("login_type") + "");
                    newThirdPartyLoginUseCase.doPost();
                } else if (SharedPreferencesUtils.getSharedPreferencesInt("login_type") == 4) {
                    // saveData writes saveTime after each successful login, so this measures the
                    // age of the last login.
                    long oldtime = SharedPreferencesUtils.getSharedPreferencesLong("saveTime");
                    Log.d("GarSysF", "oldtime:" + oldtime + "new:" + System.currentTimeMillis());
                    int v = SharedPreferencesUtils.getSharedPreferencesInt("versions");
                    agreement = SharedPreferencesUtils.getSharedPreferences("agreement");
                    String url = SharedPreferencesUtils.getSharedPreferences("url");
                    Log.d("GarSysF", "v:" + v + "a:" + agreement + "url:" + url);

                    // Counts one startup step in place of a login response, because this branch
                    // sends no login request.
                    refreshFinishcount();

                    // 15 days is 15 × 86,400,000 ms = 1,296,000,000 ms. A session saved 16 days
                    // ago fails this check: login_state is set to 0, the login screen opens, every
                    // activity is finished, and the method returns before any further request is
                    // sent.
                    if (System.currentTimeMillis() - oldtime > 1296000000L) {//大于15天，重新登录
                        SharedPreferencesUtils.saveSharedPreferences("login_state", 0);
                        ActivityControllerUtils.getInstance().start_Activity(getActivity(), NewLoginActivity.class);
                        getActivity().finish();
                        ActivityControllerUtils.getInstance().removeAllActivity();
                        return;
                    } else {
                        // v is the version code that saveData stored as an int; a value above the
                        // installed code opens the update dialog with the stored url, and a gap of
                        // one or more sets the dialog's force flag.
                        if (v > AppManagerUtils.getInstance().getAppVersionCode() && v > AppManagerUtils.getInstance().getAppVersionCode()) {
                            if ((v - AppManagerUtils.getInstance().getAppVersionCode()) >= 1) {
                                UpdateDialog updateDialog = new UpdateDialog(getActivity(), R.style.loading_dialog, true);
                                updateDialog.setDownLoadApkUrl(url);
                                updateDialog.show();

                            } else {
                                UpdateDialog updateDialog = new UpdateDialog(getActivity(), R.style.loading_dialog, false);
                                updateDialog.setDownLoadApkUrl(url);
                                updateDialog.show();
                            }
                        }
                    }
                }

                // This use case is created once, when the field is initialised, and reused on
                // every replay.
                getAllCarDetailUseCase.setRequestId(GALLCARDETAIL_REQUESTID);
                getAllCarDetailUseCase.setParams();
                getAllCarDetailUseCase.setUseCaseListener(this);
                getAllCarDetailUseCase.dpPost();
                // The agreement use case is only prepared here; onSureOrCancel sets its params and
                // sends it when the user accepts, so onSureOrCancel depends on this having run.
                agreeMentUseCase = new AgreeMentUseCase();
                agreeMentUseCase.setRequestId(AGREEMENT_REQUESTID);
                agreeMentUseCase.setUseCaseListener(this);

                //获取消息
                getAllMessageUseCase = new GetAllMessageUseCase();
                getAllMessageUseCase.setParams(null);
                getAllMessageUseCase.setUseCaseListener(this);
                getAllMessageUseCase.setRequestId(GET_MESSAGE_REQUESTID);
                getAllMessageUseCase.dpPost();
                //官方消息查询
                officialPushUseCase = new OfficialPushUseCase();
                officialPushUseCase.setUseCaseListener(this);
                officialPushUseCase.setParams();
                officialPushUseCase.setRequestId(OFFICIAL_MSG_REQUESTID);
                officialPushUseCase.doPost();
            }
        }
    }


    /**
     * 获取所有的成功返回值
     *
     * @param requestId
     * @param response
     */
    @Override
    public void onSuccess(int requestId, String response) {

        // hide() rather than dismiss() keeps the same dialog reusable for later requests.
        if (progressDialog != null)
            progressDialog.hide();

        // Dispatches on the request id; ids with no branch here, such as AGREEMENT_REQUESTID and
        // REQ_POST_USER_STATUS, are received but their bodies are ignored.
        if (requestId == GALLCARDETAIL_REQUESTID) {
            parseCarsData(response);
        } else if (requestId == LOGIN_REQUESTID) {
            parseLoginData(response);
        } else if (requestId == REQ_POST_URSER_GIFT) {
            parseGiftData(response);
        } else if (requestId == GET_MESSAGE_REQUESTID) {
            parseMsgData(response);
        } else if (requestId == THIRDPARTY_REQUESTID) {
            parseQQLoginData(response);
        } else if (requestId == OFFICIAL_MSG_REQUESTID) {//官方消息推送数据
            parseOfficialData(response);
        } else if (requestId == REQ_GET_INSITEIDVR) {
            parseInsiteDataVR(response);
        } else if (requestId == REQ_GET_GIFT_QRCODE) {
            parseGiftQrcode(response);
        }

    }

    /**
     * Shows the wrong-location gift dialog, with the returned url as its icon, when result is "1"
     * and url is non-empty. Both keys must be present: getString throws for a missing key, and
     * that exception is only logged.
     */
    private void parseGiftQrcode(String response) {
        if (!TextUtils.isEmpty(response)) {
            JSONObject object;
            try {
                object = new JSONObject(response);
                String result = object.getString("result");
                String dataStr = object.getString("url");
                if (result.equals("1") && !TextUtils.isEmpty(dataStr)) {
                    GetGiftWrongLocationDialog dialog = new GetGiftWrongLocationDialog(getActivity(), new GetGiftWrongLocationDialog.CommonDialogListener() {
                        @Override
                        public void sureClick() {

                        }

                        @Override
                        public void cancelClick() {

                        }
                    });
                    dialog.setGiftInfo(mUserGiftDto);
                    dialog.setIconRes(dataStr);
                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers the gift only when it has not been accepted or exchanged and its exchange_method is
     * "2" or "3". For example, is_accept_gift "0", is_exchanged "0" and exchange_method "3" pass
     * and lead to the QR code path, while is_exchanged "1" shows nothing. The add-car dialog is
     * hidden first so the two dialogs do not stack.
     */
    private void parseGiftData(String response) {
        if (!TextUtils.isEmpty(response)) {
            JSONObject object;
            try {
                object = new JSONObject(response);
                String result = object.getString("result");
                if ("1".equals(result)) {
                    String dataStr = object.getString("data");
                    if (dataStr != null) {
                        Gson gson = new Gson();
                        mUserGiftDto = gson.fromJson(dataStr, UserGiftDto.class);
                        if (mUserGiftDto != null && "0".equals(mUserGiftDto.is_accept_gift) && "0".equals(mUserGiftDto.is_exchanged) && ("2".equals(mUserGiftDto.exchange_method) || "3".equals(mUserGiftDto.exchange_method))) {
                            if (addCarsDialog != null && addCarsDialog.isShowing()) {
                                addCarsDialog.hide();
                            }
                            showGetGiftDialog(mUserGiftDto.exchange_method);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On confirm, method "2" opens GetGiftInfoDialogActivity with the gift as an extra, and method
     * "3" requests a QR code whose response goes to parseGiftQrcode; cancel does nothing.
     */
    private void showGetGiftDialog(final String channelType) {
        GetGiftDialog getGiftDialog = new GetGiftDialog(getActivity(), new GetGiftDialog.CommonDialogListener() {
            @Override
            public void sureClick() {
                if ("2".equals(channelType)) {
                    Intent giftIntent = new Intent(getActivity(), GetGiftInfoDialogActivity.class);
                    giftIntent.putExtra("giftInfo", mUserGiftDto);
                    startActivity(giftIntent);
                } else if ("3".equals(channelType)) {
                    getGiftQrcode();
                }
            }

            @Override
            public void cancelClick() {

            }
        });
        getGiftDialog.show();
    }

    /**
     * Reads act_id from mUserGiftDto, which parseGiftData sets before this dialog can appear.
     */
    private void getGiftQrcode() {
        getGiftQrcodeUseCase = new GetGiftQrcodeUseCase();
        getGiftQrcodeUseCase.setRequestId(REQ_GET_GIFT_QRCODE);
        getGiftQrcodeUseCase.setUseCaseListener(this);
        getGiftQrcodeUseCase.setParams(mUserGiftDto.act_id);
        getGiftQrcodeUseCase.doGet();
    }

    /**
     * Opens the interior editor with VR data only when result is "1", the origin link has a
     * non-empty url and there is at least one 3D style link. In every other case, including a
     * parse exception, it falls back to goInnerOld if the current car has neishi_info, and
     * otherwise shows a toast saying there is no interior suite. Every branch reads
     * oList.get(index), so index must be valid when the response arrives.
     */
    private void parseInsiteDataVR(String response) {
        progressDialog.hide();
        JSONObject object = null;
        try {
            object = new JSONObject(response);
            if (object.getString("result").equals("1")) {
                String dataStr = object.getString("data");
                Gson gson = new Gson();
                Type type = new TypeToken<StyleVRUrlDto>() {
                }.getType();
                StyleVRUrlDto vrUrlDtos = gson.fromJson(dataStr, type);
                if (vrUrlDtos != null && vrUrlDtos.orgin != null && vrUrlDtos.orgin.link != null && !TextUtils.isEmpty(vrUrlDtos.orgin.link.url) && vrUrlDtos.style_3d_link != null && vrUrlDtos.style_3d_link.size() > 0) {
                    Intent intent = new Intent(getActivity(),
                            NewInteriorSuiteActivity.class);
                    // The extras match goInnerOld plus vrUrlDtos; the editor's result comes back
                    // under REQ_INSITE_4RESULT.
                    intent.putExtra("carModel", oList.get(index).getNewCarModel());
                    intent.putExtra("carid", oList.get(index).getCarid());
                    intent.putExtra("UpTime", oList.get(index).getUpTime());
                    intent.putExtra("order_id", oList.get(index).getOrder_id());
                    intent.putExtra("color", oList.get(index).getColor());
                    intent.putExtra("suspension", oList.get(index).getSuspension());
                    intent.putExtra("MallColorOnlyIDS", oList.get(index).getMallColorOnlyIDS());
                    intent.putExtra("trimstype", oList.get(index).getTrimstype());
                    intent.putExtra("vrUrlDtos", vrUrlDtos);
                    startActivityForResult(intent, REQ_INSITE_4RESULT);// 内饰套件页面跳转标识
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (!TextUtils.isEmpty(oList.get(index).getNeishi_info())) {
                    //无VR数据，使用老方式打开
                    goInnerOld();
                } else {
                    ToastUtils.showToast("当前车型暂无内饰套件！");
                }

            } else if (!TextUtils.isEmpty(oList.get(index).getNeishi_info())) {
                //无VR数据，使用老方式打开
                goInnerOld();
            } else {
                ToastUtils.showToast("当前车型暂无内饰套件！");
            }

        } catch (Exception e) {
            if (!TextUtils.isEmpty(oList.get(index).getNeishi_info())) {
                //无VR数据，使用老方式打开
                goInnerOld();
            } else {
                ToastUtils.showToast("当前车型暂无内饰套件！");
            }
        }

    }

    /**
     * Opens the interior editor for the current car without VR data; onActivityResult handles its
     * result under REQ_INSITE_4RESULT, and the slide animation pair is applied after the start.
     */
    private void goInnerOld() {
        Intent intent = new Intent(getActivity(),
                NewInteriorSuiteActivity.class);
        intent.putExtra("carModel", oList.get(index).getNewCarModel());
        intent.putExtra("carid", oList.get(index).getCarid());
        intent.putExtra("UpTime", oList.get(index).getUpTime());
        intent.putExtra("order_id", oList.get(index).getOrder_id());
        intent.putExtra("color", oList.get(index).getColor());
        intent.putExtra("suspension", oList.get(index).getSuspension());
        intent.putExtra("MallColorOnlyIDS", oList.get(index).getMallColorOnlyIDS());
        intent.putExtra("trimstype", oList.get(index).getTrimstype());
        startActivityForResult(intent, REQ_INSITE_4RESULT);// 内饰套件页面跳转标识
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 官方消息数据
     *
     * @param response
     */
    private void parseOfficialData(String response) {
        // Expects a JSON array of pushes. For a non-empty array it writes "0" as the user's unread
        // marker, the value setMessageNotify tests for the circle dot. It then stores each push
        // only if no row with the same PushId and userId exists, so a push delivered twice is
        // saved once. finishCount advances even when parsing or the database fails.
        try {
            JSONArray array = new JSONArray(response);
            if (array != null && array.length() > 0) {
                DBHelperUtils.updateUserUnReadMsg(String.valueOf(0));
                for (int i = 0; i < array.length(); i++) {
                    // fastjson maps each element to OfficialPushDto; PushId and userId together
                    // form the duplicate key for the lookup below.
                    OfficialPushDto officialPushDto = com.alibaba.fastjson.JSONObject.parseObject(array.get(i).toString(), OfficialPushDto.class);
                    OfficialPushDto dbOPDto = DBHelper.getInstance().findFirst(Selector.from(OfficialPushDto.class).where("PushId", "=", officialPushDto.getPushId()).and(WhereBuilder.b("userId", "=", officialPushDto.getUserId()).and("PushId", "=", officialPushDto.getPushId())).orderBy("id"));
                    if (dbOPDto == null) {
                        DBHelper.getInstance().saveBindingId(officialPushDto);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        refreshFinishcount();
    }


    /**
     * Handles the third-party login response the same way parseLoginData handles a password login.
     * On result "1" it keeps the agreement flag, stores the session through saveData with type 2
     * (which also stores Head), counts one startup step and checks the server version. Any other
     * result sets login_state to 0 without counting, and an empty body is ignored.
     */
    private void parseQQLoginData(String response) {
        if (!TextUtils.isEmpty(response)) {
            JSONObject object;
            try {
                object = new JSONObject(response);
                if (object.getString("result").equals("1")) {
                    double v = object.getDouble("versions");
                    agreement = object.getString("agreement");
                    saveData(response, 2);

                    refreshFinishcount();

                    // The version is read as a double. For example, server 12.5 against installed
                    // 12 differs by 0.5 and opens a non-forced update, while 13 against 12 opens
                    // it with the force flag.
                    if (v > AppManagerUtils.getInstance().getAppVersionCode()) {
                        //更新
                        if ((v - AppManagerUtils.getInstance().getAppVersionCode()) >= 1) {
                            //强制更新
                            UpdateDialog updateDialog = new UpdateDialog(getActivity(), R.style.loading_dialog, true);
                            updateDialog.setDownLoadApkUrl(object.getString("url"));
                            updateDialog.show();

                        } else {
                            //不强制更新
                            UpdateDialog updateDialog = new UpdateDialog(getActivity(), R.style.loading_dialog, false);
                            updateDialog.setDownLoadApkUrl(object.getString("url"));
                            updateDialog.show();
                        }
                    }
                } else {
                    SharedPreferencesUtils.saveSharedPreferences("login_state", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_parse_error);
            }
        }
    }

    /**
     * Parses unread messages into PushMessageDto objects and stores them on the application
     * object; any failure, including a malformed body, is swallowed before setMsgList runs, so the
     * stored list is left unchanged.
     */
    private void parseMsgData(String response) {
        try {
            List<PushMessageDto> pushMessageDtos = com.alibaba.fastjson.JSONArray.parseArray(response, PushMessageDto.class);
            SuperdriveApplication app = (SuperdriveApplication) getActivity().getApplication();
            app.setMsgList(pushMessageDtos);
        } catch (Exception e) {
        }
    }

    /**
     * 登陆后第一个接口返回信息
     */

    private void parseLoginData(String response) {
        // On result "1" it keeps the agreement flag, stores the session through saveData with type
        // 0 (so Head is not overwritten), counts one step and compares versions. saveData must run
        // before refreshFinishcount, because the third count may call loginHX, which reads the
        // chat credentials that saveData stores. Any other result sets login_state to 0, and a
        // JSON error shows a parse-error toast.
        Log.i("111", "login success!!!!!!!");
        JSONObject object = null;
        try {
            object = new JSONObject(response);
            if (object != null) {
                if (object.getString("result").equals("1")) {

                    double v = object.getDouble("versions");
                    agreement = object.getString("agreement");
                    saveData(response, 0);

                    refreshFinishcount();

                    if (v > AppManagerUtils.getInstance().getAppVersionCode() && v > AppManagerUtils.getInstance().getAppVersionCode()) {
                        //更新
                        if ((v - AppManagerUtils.getInstance().getAppVersionCode()) >= 1) {
                            //强制更新
                            UpdateDialog updateDialog = new UpdateDialog(getActivity(), R.style.loading_dialog, true);
                            updateDialog.setDownLoadApkUrl(object.getString("url"));
                            updateDialog.show();

                        } else {
                            //不强制更新
                            UpdateDialog updateDialog = new UpdateDialog(getActivity(), R.style.loading_dialog, false);
                            updateDialog.setDownLoadApkUrl(object.getString("url"));
                            updateDialog.show();
                        }
                    }
                } else {
                    SharedPreferencesUtils.saveSharedPreferences("login_state", 0);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_parse_error);
        }
    }

    /**
     * Hides the dialog and shows a network-error toast for every failed request, but counts a
     * startup step only for the car list, login, third-party login and official push ids, so a
     * failed startup request still lets finishCount reach its next multiple of three.
     */
    @Override
    public void onError(int requestId, VolleyError error) {
        if (progressDialog != null)
            progressDialog.hide();

        ToastUtils.showToast(R.string.server_net_error);
        if (requestId == GALLCARDETAIL_REQUESTID || requestId == LOGIN_REQUESTID
                || requestId == THIRDPARTY_REQUESTID || requestId == OFFICIAL_MSG_REQUESTID) {
            refreshFinishcount();
        }
    }

    /**
     * 车辆列表接口返回信息
     *
     * @param response
     */
    private void parseCarsData(String response) {
        // Rebuilds oList from the response; index is kept only when a returning editor has set
        // isMOD. Each handled outcome, whether success, a non-"1" result, a JSON error or an empty
        // body, counts one startup step.
        oList.clear();
        if (!isMOD) {
            index = 0;
        }
        if (!TextUtils.isEmpty(response)) {
            JSONObject object = null;
            try {
                object = new JSONObject(response);
                String ret = object.getString("result");
                // result and cache are both read before the result check, so a body without a
                // cache key ends up in the JSON error branch.
                String localCache = SharedPreferencesUtils.getSharedPreferences("cache");
                String cache = object.getString("cache");
                if (ret.equals("1")) {
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        NewOutSuiteDto outSuiteDto = com.alibaba.fastjson.JSONObject.parseObject(array.get(i).toString(), NewOutSuiteDto.class);
                        // Translates the car model in place before the entry is added.
                        NewTranslateUtils.NewCarModelTranslate(outSuiteDto);
                        oList.add(outSuiteDto);
                    }
                    refreshFinishcount();
                    gActivity.listenFirstFragment();
                    // An empty saved token or a match saves the server token and shows the cars at
                    // once. A mismatch saves the new token and wipes the local car files, and
                    // clearLocalFile shows the cars afterwards. For example, saved "a" with server
                    // "b" clears the files, while saved "" with server "b" keeps them.
                    if (TextUtils.isEmpty(localCache) || localCache.equals(cache)) {
                        SharedPreferencesUtils.saveSharedPreferences("cache", cache);
                        initData(index);
                    } else {
                        SharedPreferencesUtils.saveSharedPreferences("cache", cache);
                        clearLocalFile();
                    }
                } else {
                    ToastUtils.showToast(R.string.system_busy);
                    refreshFinishcount();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_parse_error);
                refreshFinishcount();
            }
        } else {
            refreshFinishcount();
        }
    }

    /**
     * Resets the indicator to oList's size and clears isMOD. For a non-empty list it selects
     * index, notifies the callback, and then either builds the pager (when the current car's PNG
     * is cached) or downloads the car's parts, in which case onFinish builds the pager. An empty
     * list clears the pager. The argument must be a valid position whenever oList is non-empty.
     */
    private void initData(int index) {
        this.index = index;
        viewFlowIndicator.initFlowIndicator(getActivity(), oList.size(),
                R.drawable.dot, R.drawable.dot_choose);
        isMOD = false;
        if (oList != null && oList.size() > 0) {
            viewFlowIndicator.updateSelected(index);
            if (garFragmentCallBack != null) {
                garFragmentCallBack.onGarFragmentCallBack(index, null);
            }
            if (allFileIsExists()) {
                carViewPager.initViewPager(getActivity(), oList);
                carViewPager.setCurrentItem(index);
            } else {
                initDownLoad();
            }
        } else {
            carViewPager.clearAll();
        }
    }

    @Override
    public void onClick(View v) {
        // The car actions send a signed-out user to the login screen with request code 88 and stop
        // there; the circle and mall entries do not check login.
        switch (v.getId()) {
            case R.id.left_btn:
                if (!SharedPreferencesUtils.isLogin()) {
                    NewLoginActivity.startThisActivityForResult(getActivity(), 88);
                    return;
                }
                // Moves back with wrap-around: with 3 cars, index 0 becomes -1 and then 2. With
                // exactly one car neither branch runs, and with no cars the add-car dialog opens.
                if (oList != null && oList.size() > 1) {
                    index--;
                    if (index < 0) {
                        index = oList.size() - 1;
                    }

                    carViewPager.setCurrentItem(index);
                    viewFlowIndicator.updateSelected(index);
                    if (garFragmentCallBack != null) {
                        garFragmentCallBack.onGarFragmentCallBack(index, null);
                    }
                } else if (oList == null || oList.size() == 0) {
                    addCarsDialog.show();
                }
                break;
            case R.id.right_btn:
                if (!SharedPreferencesUtils.isLogin()) {
                    NewLoginActivity.startThisActivityForResult(getActivity(), 88);
                    return;
                }
                // Moves forward with wrap-around: with 3 cars, index 2 becomes 3 and then 0.
                if (oList != null && oList.size() > 1) {
                    index++;
                    if (index > (oList.size() - 1)) {
                        index = 0;
                    }

                    carViewPager.setCurrentItem(index);
                    viewFlowIndicator.updateSelected(index);
                    if (garFragmentCallBack != null) {
                        garFragmentCallBack.onGarFragmentCallBack(index, null);
                    }
                } else if (oList != null && oList.size() == 0) {
                    addCarsDialog.show();
                }
                break;
            case R.id.outsite_btn:
                if (!SharedPreferencesUtils.isLogin()) {
                    NewLoginActivity.startThisActivityForResult(getActivity(), 88);
                    return;
                }
                // Needs both the car list and the car-name list; the car name and order id come
                // from cMList at the same index that supplies the model data from oList.
                if (oList != null && oList.size() > 0 && cMList != null && cMList.size() > 0) {
                    Intent intent = new Intent(getActivity(),
                            OutsideSuiteActivity.class);
                    intent.putExtra("carModel", oList.get(index).getNewCarModel());
                    intent.putExtra("UpTime", oList.get(index).getUpTime());
                    intent.putExtra("carname", cMList.get(index).getCar_name());
                    intent.putExtra("order_id", cMList.get(index)
                            .getOrder_id());
                    intent.putExtra("color", oList.get(index).getColor());
                    intent.putExtra("suspension", oList.get(index).getSuspension());
                    intent.putExtra("MallColorOnlyIDS", oList.get(index).getMallColorOnlyIDS());
                    startActivityForResult(intent, REQ_OUTSITE_4RESULT);// 外饰套件页面跳转标识
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                } else {

                    addCarsDialog.show();
                }
                break;

            case R.id.insuite_btn:
                if (!SharedPreferencesUtils.isLogin()) {
                    NewLoginActivity.startThisActivityForResult(getActivity(), 88);
                    return;
                }
                // Opens the interior editor directly, without a VR lookup.
                if (oList != null && oList.size() > 0) {
                    goInnerOld();

                } else {
                    addCarsDialog.show();
                }
                break;
            // Each of these entries starts its screen and then finishes the host activity.
            case R.id.cs_layout:
                //点击进入圈子服务
                ActivityControllerUtils.getInstance().start_Activity(getActivity(), CarsIMActivity.class);
                getActivity().finish();
                break;
            case R.id.sm_layout:
                //点击进入商城
                ActivityControllerUtils.getInstance().start_Activity(getActivity(), ShoppingMallActivity.class);
                getActivity().finish();
                break;
            case R.id.iv_openQS:
                onQuickSocial();
                break;
            case R.id.tv_login_now:
                NewLoginActivity.startThisActivityForResult(getActivity(), 88);
                break;

            default:
                break;
        }
    }

    private void getVRUrl() {
        if (!isDetached()) {
            progressDialog.show();
            getVRUrlUseCase = new GetStyleVRUrlUseCase();
            getVRUrlUseCase.setRequestId(REQ_GET_INSITEIDVR);
            getVRUrlUseCase.setUseCaseListener(this);
            getVRUrlUseCase.setParams(oList.get(index).getCarid());
            getVRUrlUseCase.doGet();
        }
    }

    /**
     * 快捷社交方法
     */
    private void onQuickSocial() {

    }

    @Override
    public void onDestroy() {
        // Cancels the tagged car list, login, agreement and third-party login requests so their
        // responses are not delivered after the fragment is destroyed.
        SuperdriveApplication.getRequestQueue().cancelAll("req_allsuite");
        SuperdriveApplication.getRequestQueue().cancelAll("login");
        SuperdriveApplication.getRequestQueue().cancelAll("agreement");
        SuperdriveApplication.getRequestQueue().cancelAll("req_wechat_login");
        if (addCarsDialog != null && addCarsDialog.isShowing()) {
            addCarsDialog.dismiss();
            addCarsDialog = null;
        }

        if (progressDialog != null)
            progressDialog.dismiss();

        // Undoes the registrations made in initReceiver, so neither the push receiver nor EventBus
        // keeps delivering to this fragment.
        ComJGReceiverUtils.getInstance().unregisterBoradcastReceiver(getActivity());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only records the index chosen on the indicator; the pager is not moved here.
     */
    @Override
    public void onItemSelected(int index) {
        this.index = index;
    }

    /**
     * Handles bundles from the host, checked in this order: "DELETE" equal to "delete" removes the
     * car at "index" along with its downloaded model files and redraws from the first car;
     * "CARNAMES" equal to "carnames" replaces cMList; any "reset" value writes new parts, UpTime
     * and trims into the entry, retranslates it, deletes a cached PNG and redraws from the first
     * car; "refresh_message" refreshes the dots. The bundle's "index" must be a valid oList
     * position.
     */
    @Override
    public void onCallBack(Bundle bundle) {
        if (bundle != null && bundle.getString("DELETE") != null
                && bundle.getString("DELETE").equals("delete")) {
            // The model files are deleted before the entry is removed, because the model and
            // UpTime are read from that entry.
            FileUtils.delCarModelFile(oList.get(bundle.getInt("index")).getNewCarModel(),
                    downLoadPath, bundle.getInt("carCount"), oList.get(
                            bundle.getInt("index")).getUpTime());
            oList.remove(bundle.getInt("index"));
            initData(0);
        } else if (bundle != null && bundle.getString("CARNAMES") != null
                && bundle.getString("CARNAMES").equals("carnames")) {
            cMList = (List<CarManageDto>) bundle.getSerializable("cMList");
        } else if (bundle != null && bundle.getString("reset") != null) {
            oList.get(bundle.getInt("index")).setMallOnlyIDS(
                    bundle.getString("parts"));
            oList.get(bundle.getInt("index")).setUpTime(
                    bundle.getString("UpTime"));
            oList.get(bundle.getInt("index")).setNeishi_info(bundle.getString("trims"));
            NewTranslateUtils.NewCarModelTranslate(oList.get(bundle.getInt("index")));
            File carFile = new File(FileUtils.CARIMG_PATH
                    + SharedPreferencesUtils.getSharedPreferences("user_account") + oList.get(index).getUpTime() + ".png");
            if (carFile.exists())
                carFile.delete();
            initData(0);
        } else if (bundle != null && bundle.getString("refresh_message") != null) {
            setMessageNotify();
        }
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes show up in this
     * fragment.
     */
    public List<NewOutSuiteDto> getoList() {
        return oList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are applied. Either editor sets isMOD so the next car-list parse
        // keeps the current car, forwards "total_money" to the callback, writes the returned
        // model, UpTime and its other changed fields into oList at index, and rebuilds the pager
        // at that position. The exterior model is translated before it is stored; the interior
        // model is stored as returned.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_OUTSITE_4RESULT) {
                isMOD = true;
                if (gActivity != null && garFragmentCallBack != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("total_money", data.getStringExtra("total_money"));
                    garFragmentCallBack.onGarFragmentCallBack(index, bundle);
                }
                oList.get(index)
                        .setNewCarModel(NewTranslateUtils.NewCarModelTranslate((NewCarModel) data.getSerializableExtra("carModel")));
                oList.get(index).setUpTime(data.getStringExtra("upTime"));
                oList.get(index).setColor(data.getStringExtra("color"));
                oList.get(index).setSuspension(data.getStringExtra("suspension"));
                oList.get(index).setMallColorOnlyIDS(data.getStringExtra("MallColorOnlyIDS"));
                carViewPager.initViewPager(getActivity(), oList);
                carViewPager.setCurrentItem(index);

            } else if (requestCode == REQ_INSITE_4RESULT) {
                isMOD = true;
                if (gActivity != null && garFragmentCallBack != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("total_money", data.getStringExtra("total_money"));
                    garFragmentCallBack.onGarFragmentCallBack(index, bundle);
                }
                oList.get(index)
                        .setNewCarModel((NewCarModel) data
                                .getSerializableExtra("carModel"));
                oList.get(index).setUpTime(data.getStringExtra("upTime"));
                oList.get(index).setTrimstype(data.getStringExtra("trimstype"));
                carViewPager.initViewPager(getActivity(), oList);
                carViewPager.setCurrentItem(index);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks only the current car's rendered image at CARIMG_PATH + account + UpTime + ".png"; for
     * example, account "u1" and UpTime "100" give a file name ending in "u1100.png". The
     * downloaded parts themselves are not checked.
     */
    private boolean allFileIsExists() {
        File carFile = new File(FileUtils.CARIMG_PATH
                + SharedPreferencesUtils.getSharedPreferences("user_account") + oList.get(index).getUpTime() + ".png");
        return carFile.isFile() && carFile.exists();
    }

    private void initDownLoad() {
        download();
    }

    /**
     * Passes the first getLoadCount entries of the model's part url list to a DownloadTask for the
     * current car, so that list must hold at least that many entries; when the task finishes it
     * calls onFinish.
     */
    private void download() {
        int size = oList.get(index).getNewCarModel()
                .getLoadCount();
        String[] urls = new String[oList.get(index).getNewCarModel()
                .getLoadCount()];
        for (int i = 0; i < oList.get(index)
                .getNewCarModel().getLoadCount(); i++) {
            urls[i] = oList.get(
                    index).getNewCarModel().getCars_parts_url()
                    .get(i);
        }
        DownloadTask d = new DownloadTask(getActivity(), oList
                .get(index).getUpTime(), oList.get(index)
                .getColor(), oList.get(index).getSuspension(),
                oList.get(index).getNewCarModel());
        d.setOnLoadingListener(this);
        d.execute(urls);
    }

    /**
     * Rebuilds the pager with all cars and returns to the current index once a download completes.
     */
    @Override
    public void onFinish() {
        carViewPager.initViewPager(getActivity(), oList);
        carViewPager.setCurrentItem(index);
    }

    /**
     * A swipe updates index, starts a download when the new car's image is not cached, then
     * notifies the callback and moves the indicator; a download started here rebuilds the pager
     * through onFinish when it ends.
     */
    @Override
    public void onPageSelected(int position) {
        this.index = position;
        if (!allFileIsExists()) {
            initDownLoad();
        }
        if (garFragmentCallBack != null) {
            garFragmentCallBack.onGarFragmentCallBack(index, null);
        }
        viewFlowIndicator.updateSelected(position);

    }


    @Override
    public void onSureOrCancel(int flag) {
        // flag 1 means the user accepted: the agreement is sent, "1" is saved in preferences for
        // initUseCase to read on the next replay, and the gift check runs after 1000 ms. Any other
        // flag signs the user out by setting login_state to 0 and closes every activity;
        // addCarsDialog must already exist, since its isShowing is called directly.
        if (flag == 1) {
            agreeMentUseCase.setParams(flag + "");
            agreeMentUseCase.execult();
            SharedPreferencesUtils.saveSharedPreferences("agreement", "1");

            carViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserGiftUseCase = new GetUserGiftUseCase();
                    getUserGiftUseCase.setParams();
                    getUserGiftUseCase.setUseCaseListener(GarSysFragment.this);
                    getUserGiftUseCase.setRequestId(REQ_POST_URSER_GIFT);
                    getUserGiftUseCase.dpPost();
                }
            }, 1000);
        } else {
            //不同意，去登陆页面（登录页由WarningDialog打开）
            if (addCarsDialog.isShowing()) {
                addCarsDialog.dismiss();
            }

            SharedPreferencesUtils.saveSharedPreferences("login_state", 0);
            getActivity().finish();
            ActivityControllerUtils.getInstance().removeAllActivity();

        }
    }

    /*
     * 每完成三个初始化请求后，统一刷新头像、提示添加车辆/协议并登录环信
     */
    private void refreshFinishcount() {
        // With three counted startup requests, calls 1 and 2 only dismiss the progress dialog and
        // call 3 runs the follow-up; a replay after onLoginEvent runs it again at 6. The add-car
        // prompt needs addCarsDialog, which initUseCase creates for a signed-in user.
        finishCount++;
        // The dialog is dismissed on every count, even while other requests are still running.
        progressDialog.dismiss();

        if (finishCount % 3 == 0) {
            if (gActivity != null) {
                gActivity.setHeadLogo();
            }
            if (oList.size() == 0 && SharedPreferencesUtils.isLogin()) {
                addCarsDialog.show();
            }
            if (TextUtils.isEmpty(agreement) || "0".equals(agreement)) {
                warningDialog.show();
            }

            loginHX();
        }
    }

    /**
     * 设置消息是否有更新，小圆点显示
     */
    private synchronized void setMessageNotify() {
        // Runs on the UI thread through the dot view's post. The shop dot shows when the mall has
        // an unread message or a type 1 chat conversation is unread. The circle dot shows for an
        // unread message of type 30001, an unread type 0 conversation or a stored isAllRead of
        // "0", checked in that order.
        shop_message_dot.post(new Runnable() {
            @Override
            public void run() {

                if (CommonUtils.isMallHasUnreadMessage()) {
                    shop_message_dot.setVisibility(View.VISIBLE);
                } else {
                    if (HXUtils.hasUnreadConversion(1)) {
                        shop_message_dot.setVisibility(View.VISIBLE);
                    } else {
                        shop_message_dot.setVisibility(View.GONE);
                    }
                }

                if (CommonUtils.isHasUnreadMessage(30001)) {
                    circle_message_dot.setVisibility(View.VISIBLE);
                } else {
                    if (HXUtils.hasUnreadConversion(0)) {
                        circle_message_dot.setVisibility(View.VISIBLE);
                    } else if (DBHelperUtils.saveOrUpdateUserUnReadMsg().getIsAllRead().equals("0")) {
                        circle_message_dot.setVisibility(View.VISIBLE);
                    } else {
                        circle_message_dot.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 登录环信聊天服务器
     */
    public void loginHX() {
        // Signs in to the chat client with the credentials saveData stored. On success the UI
        // thread loads groups and conversations, starts MyMessageService, sets the host's message
        // listener, refreshes the dots and dismisses the dialog. On failure it only dismisses the
        // dialog, through the current activity taken from ActivityControllerUtils.
        String HX_ACCOUNT = SharedPreferencesUtils.getSharedPreferences("hx_account");
        String HX_PASSWORD = SharedPreferencesUtils.getSharedPreferences("hx_password");

        progressDialog.show();
        EMClient.getInstance().login(HX_ACCOUNT, HX_PASSWORD, new EMCallBack() {

            @Override
            public void onSuccess() {

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        Log.i("111", "登录聊天服务器成功！");

                        //启动消息监听服务
                        Intent mIntent = new Intent(
                                getActivity(),
                                MyMessageService.class);
                        getActivity().startService(mIntent);

                        //更新环信服务器上的用户昵称
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                EMClient.getInstance().updateCurrentUserNick(SharedPreferencesUtils.getSharedPreferences("name"));
                            }
                        }).start();

                        if (gActivity != null) {
                            gActivity.setMsgListener();//主线程中调用
                        }

                        setMessageNotify();
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.i("111", "登录进度：" + progress + "------------" + status);
            }

            @Override
            public void onError(int code, String message) {
                Log.i("111", "登录聊天服务器失败！");
                ActivityControllerUtils.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        // Registers again with the host on each resume, and refreshes the dots once the views have
        // been injected.
        super.onResume();
        if (gActivity != null) {
            gActivity.setFragmentCallBack(this);
        }
        if (shop_message_dot != null && circle_message_dot != null) {
            setMessageNotify();
        }
    }

    /**
     * 保存登陆获取的数据供其他接口使用
     *
     * @param dataStr   接口返回数据
     * @param loginType 登录类型
     */
    private void saveData(String dataStr, int loginType) {
        // Stores the login response only when it carries a non-empty only_id, and shows a
        // login-error toast otherwise. Head is stored only for login types 1 to 3; key_auth is a
        // hash of key, only_id and account joined together; saveTime is stamped for the 15-day
        // check in initUseCase. The login status is then posted under REQ_POST_USER_STATUS.
        try {
            Gson gson = new Gson();
            LoginResultDto dto = gson.fromJson(dataStr, LoginResultDto.class);

            if (dto != null && !TextUtils.isEmpty(dto.only_id)) {
                SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
                SharedPreferencesUtils.saveSharedPreferences("user_account", dto.account);
                SharedPreferencesUtils.saveSharedPreferences("name", dto.name);
                if (loginType == 2 || loginType == 1 || loginType == 3) {
                    SharedPreferencesUtils.saveSharedPreferences("Head", dto.Head);
                }
                SharedPreferencesUtils.saveSharedPreferences("only_id", dto.only_id);
                SharedPreferencesUtils.saveSharedPreferences("key", dto.key);
                SharedPreferencesUtils.saveSharedPreferences("HeadData", dto.HeadData);
                SharedPreferencesUtils.saveSharedPreferences("user_type", dto.user_type);
                SharedPreferencesUtils.saveSharedPreferences("key_auth", TAStringUtils.hashKeyForDisk(dto.key + dto.only_id + dto.account));
                SharedPreferencesUtils.saveSharedPreferences("url", dto.url);
                SharedPreferencesUtils.saveSharedPreferences("agreement", dto.agreement);
                SharedPreferencesUtils.saveSharedPreferences("saveTime", System.currentTimeMillis());
                try {
                    // versions arrives as text and is stored as an int after float conversion, so
                    // "12.7" becomes 12; a value that cannot be parsed is logged and the
                    // previously stored version is kept.
                    if (!TextUtils.isEmpty(dto.versions)) {
                        SharedPreferencesUtils.saveSharedPreferences("versions", (int) Float.valueOf(dto.versions).floatValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The chat credentials are replaced only when the response includes hx; otherwise
                // loginHX uses the ones already stored.
                if (dto.hx != null) {
                    SharedPreferencesUtils.saveSharedPreferences("hx_account", dto.hx.hx_account);
                    SharedPreferencesUtils.saveSharedPreferences("hx_password", dto.hx.hx_password);
                }

                postLoginStatusUsecase = new PostLoginStatusUseCase();
                postLoginStatusUsecase.setRequestId(REQ_POST_USER_STATUS);
                postLoginStatusUsecase.setUseCaseListener(this);
                postLoginStatusUsecase.setParams();
                postLoginStatusUsecase.dpPost();

            } else {
                ToastUtils.showToast(R.string.login_error);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void saveData(JSONObject object, int loginType) {
        try {
            SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
            SharedPreferencesUtils.saveSharedPreferences("user_account", object.getString("account"));
            SharedPreferencesUtils.saveSharedPreferences("hx_account", object.getJSONObject("hx").getString("hx_account"));
            SharedPreferencesUtils.saveSharedPreferences("hx_password", object.getJSONObject("hx").getString("hx_password"));
            SharedPreferencesUtils.saveSharedPreferences("only_id", object.getString("only_id"));
            SharedPreferencesUtils.saveSharedPreferences("key", object.getString("key"));
            SharedPreferencesUtils.saveSharedPreferences("HeadData", object.getString("HeadData"));
            SharedPreferencesUtils.saveSharedPreferences("user_type", object.getString("user_type"));
            SharedPreferencesUtils.saveSharedPreferences("name", object.getString("name"));
            SharedPreferencesUtils.saveSharedPreferences("key_auth", TAStringUtils.hashKeyForDisk(object.getString("key") + object.getString("only_id") + SharedPreferencesUtils.getSharedPreferences("user_account").trim()));
            postLoginStatusUsecase = new PostLoginStatusUseCase();
            postLoginStatusUsecase.setRequestId(REQ_POST_USER_STATUS);
            postLoginStatusUsecase.setUseCaseListener(this);
            postLoginStatusUsecase.setParams();
            postLoginStatusUsecase.dpPost();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 清空本地文件--所有车型zip文件以及解压后的文件
     */
    private void clearLocalFile() {

        // Deletes the download folder and the car image folder on a background thread behind its
        // own progress dialog, then calls initData(index) on the UI thread; with the images gone,
        // initData starts a fresh download for the current car.
        final ProgressDialog mpDialog = DialogUtils.getProGressDialog(getActivity(), false);

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mpDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                FileUtils.deleteFolderFile(SuperdriveApplication.getDownLoadPath(), false);
                FileUtils.deleteFolderFile(FileUtils.CARIMG_PATH, false);

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                mpDialog.dismiss();
                initData(index);
            }
        };
        asyncTask.execute();
    }
}
