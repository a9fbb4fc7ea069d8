/*
 * Runs the login screen: if SharedPreferences already hold a login_state of 1 it opens the home
 * screen and closes, otherwise it offers password, SMS-code and third-party sign-in. onClick
 * checks the input and starts a use case; the use case's request id sends its reply back through
 * onSuccess or onError to a matching parse method. Third-party sign-in first goes through the
 * ShareSDK callbacks and the handler, which then starts the third-party use case. Each successful
 * parse calls saveUserInfo to write the session to SharedPreferences, and moves on only if
 * mUserInfoSaved is true. When the "needLogin" extra is set, success returns RESULT_OK and posts a
 * LoginEvent instead of opening the home screen.
 */
package com.android.superdrive.ui.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.superdrive.R;
import com.android.superdrive.ShareSDK.ShareSDKLoginUtils;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GetLoginVertifyCodeUseCase;
import com.android.superdrive.common.usecase.LoginUseCase;
import com.android.superdrive.common.usecase.LoginUseVerifyCase;
import com.android.superdrive.common.usecase.PostLoginStatusUseCase;
import com.android.superdrive.common.usecase.ThirdPartyLoginCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.KeyBoardUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.comutils.VerifyUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.LoginResultDto;
import com.android.superdrive.dtos.SuperDriveUserDto;
import com.android.superdrive.eventbus.LoginEvent;
import com.android.superdrive.ui.carsquare.ComWebActivity;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.view.ClearableEditTextWithIcon;
import com.android.superdrive.ui.view.LaunchImageView;
import com.android.superdrive.ui.view.SystemBarTintManager;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.common.TAStringUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆/注册页面
 * 
 */

public class NewLoginActivity extends Activity implements UseCaseListener,LaunchImageView.OnEndAnimEvent,ShareSDKLoginUtils.ShareSDKInterface
{
    /**
     * Request ids given to each use case. onSuccess and onError branch on them, so each use case
     * needs its own id. onSuccess has no branch for REQ_POST_USER_STATUS, so that reply only
     * dismisses the progress dialog.
     */
    private static final int LOGIN_REQUESTID = 0;
    private static final int QQ_LOGIN_REQUESTID = 2;
    private static final int GET_VD_REQUESTID = 3;
    private static final int LOGIN_BY_MSG = 4;
    private static final int REQ_POST_USER_STATUS = 12;

    /**
     * Fields marked with ViewInject are filled by ViewUtils.inject in onCreate, so they stay null
     * until that call runs after setContentView.
     */
    @ViewInject(R.id.et_account)
    private ClearableEditTextWithIcon et_account;
    @ViewInject(R.id.et_verify_code)
    private EditText et_verify_code;
    @ViewInject(R.id.et_password)
    private ClearableEditTextWithIcon et_password;
    @ViewInject(R.id.btn_send_code)
    private TextView btn_send_code;
    @ViewInject(R.id.tv_wechat_login)
    private TextView tv_wechat_login;
    @ViewInject(R.id.rl_verify_code)
    private RelativeLayout rl_verify_code;
    @ViewInject(R.id.rl_pwd)
    private RelativeLayout rl_pwd;
    @ViewInject(R.id.register_user)
    private TextView register_user;
    @ViewInject(R.id.msg_login)
    private TextView msg_login;
    @ViewInject(R.id.divider_login_pwd)
    private View divider_login_pwd;

    private InputMethodManager imm;
    private LoginUseCase loginUseCase;
    private ThirdPartyLoginCase newThirdPartyLoginUseCase;
    private LoginUseVerifyCase loginUseVerifyCase;
    /**
     * Holds the stored account data of the last platform handled in handleMessage; its user id,
     * name and icon are sent to the third-party use case.
     */
    private PlatformDb db;
    private ProgressDialog progressDialog;
    /**
     * Static, so it outlives this activity. It is written only in the Wechat branch of
     * handleMessage, and only when that version-code check passes.
     */
    public static String dbUserID;

    private GetLoginVertifyCodeUseCase getLoginVertifyCodeUseCase;
    /**
     * Set by the register and third-party buttons to 0, 1, 2 or 3. It is sent as a string to the
     * third-party use case and passed as the login type to saveUserInfo, where 1 to 3 also save
     * the avatar Head.
     */
    private int RegisterType = 0;
    /**
     * True only when started through startThisActivityForResult. Success then sets RESULT_OK and
     * posts a LoginEvent instead of opening GarSysHomeActivity.
     */
    private boolean mNeedLogin;
    /**0为密码登录     4为验证码登录 */
    private int loginType;
    public static final int RESULT_REGITSTER_AUTO_LOGIN = 87;
    public static final int RESULT_LOGIN = 88;
    private PostLoginStatusUseCase postLoginStatusUsecase;
    /**
     * Countdown task for the send-code button. It is built again on every send-code reply and
     * removed along with every other handler callback in onDestroy.
     */
    private Runnable mRunnable;
    private SuperdriveApplication app;
    /**用户信息是否保存成功 */
    private boolean mUserInfoSaved;

    /**
     * setContentView must run before ViewUtils.inject so the injected views exist. app is set
     * last, but the code that reads it (onSuccess, onResume, normalLoginSet) runs only after
     * onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            setTranslucentStatus(true);
        }
        ViewUtils.inject(this);
        mNeedLogin = getIntent().getBooleanExtra("needLogin", false);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initAppLaunch();
        app= (SuperdriveApplication) getApplication();
    }

    /**
     * 已登录则直接打开主页面，否则按需打开H5页面并初始化登录请求
    */
    private void initAppLaunch(){
        // The dialog cannot be cancelled by the user. Every request path shows it and each
        // callback dismisses it, so a missed dismiss would block the screen.
        progressDialog = DialogUtils.getProGressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        quitFullScreen();
        //登录状态
        if(SharedPreferencesUtils.getSharedPreferencesInt("login_state")==1){
            openActivity();
            finish();
        }else{
            openBrowser(ComWebActivity.class);
            initUsecase();
        }
    }


    /**
     * Each use case gets this activity as listener and its own request id, which is how onSuccess
     * tells the replies apart. All three third-party platforms share QQ_LOGIN_REQUESTID.
     */
    private void initUsecase(){
        loginUseCase = new LoginUseCase();
        loginUseCase.setUseCaseListener(this);
        loginUseCase.setRequestId(LOGIN_REQUESTID);
        loginUseVerifyCase = new LoginUseVerifyCase();
        loginUseVerifyCase.setUseCaseListener(this);
        loginUseVerifyCase.setRequestId(LOGIN_BY_MSG);
        newThirdPartyLoginUseCase = new ThirdPartyLoginCase();
        newThirdPartyLoginUseCase.setUseCaseListener(this);
        newThirdPartyLoginUseCase.setRequestId(QQ_LOGIN_REQUESTID);
    }

    @Override
    public void onSuccess(int requestId, String response) {
        // The dialog is dismissed for every id, including REQ_POST_USER_STATUS, before the reply
        // is routed.
        progressDialog.dismiss();
        if (requestId == LOGIN_REQUESTID) {
            parseLoginData(response);
        } else if (requestId == QQ_LOGIN_REQUESTID ) {
            // The app login type is set to 2 for every QQ_LOGIN_REQUESTID reply, the id shared by
            // all three third-party platforms.
            app.setLoginType(2);
            parseQQLoginData(response);
        } else if (requestId == GET_VD_REQUESTID) {
            parseSendVDData(response);
        }else if(requestId==LOGIN_BY_MSG){
            app.setLoginType(4);
            parseLoginVerifyData(response);
        }
    }

    /**
     * 解析第三方登录的数据
     *
     * @param response
     */
    private void parseQQLoginData(String response) {
        // A reply needs a "result" field; a missing field or a reply that is not JSON throws
        // JSONException and shows data_parse_error. Any result other than "1" shows login_error.
        try {
            // 转化为json格式
            JSONObject object = new JSONObject(response);
            String result = object.getString("result");
            if (result.equals("1")) {
                // saveUserInfo clears and sets mUserInfoSaved. When saving fails it has already
                // shown a toast, so returning here leaves the screen open without a second
                // message.
                saveUserInfo(response, RegisterType);
                if (!mUserInfoSaved) {
                    return;
                }
                if (mNeedLogin) {
                    // 设置返回码
                    setResult(Activity.RESULT_OK);
                    //发送EventBus
                    EventBus.getDefault().post(new LoginEvent());
                } else {
                    // 进入主界面
                    Intent intent = new Intent(NewLoginActivity.this, GarSysHomeActivity.class);
                    SharedPreferencesUtils.saveSharedPreferences("login_state",1);
                    startActivity(intent);
                }
                // Both branches finish this activity after a save succeeds.
                finish();
            } else {
                ToastUtils.showToast(R.string.login_error);
            }
        } catch (JSONException e) {
            // 如果返回的数据不是json格式说明服务器出错了
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_parse_error);
        }
    }

    private String code;

    /**
     * 处理发送验证码的返回数据
     *
     * @param response
     */
    private void parseSendVDData(String response) {
        // 设置成可以点击
        btn_send_code.setClickable(true);
        // Countdown trace: RESTTIME starts at 60, and the first tick, one second after a
        // successful send, drops it to 59 and shows "59". Each tick posts itself again. The tick
        // that reaches 0 still shows "0"; the next one drops it to -1, which restores the label,
        // makes the button clickable and resets RESTTIME to 60, so the button is locked for about
        // 61 seconds.
        mRunnable = new Runnable() {

            @Override
            public void run() {
                RESTTIME--;
                if (RESTTIME < 0) {
                    //倒计时结束，恢复发送按钮
                    btn_send_code.setText(getResources().getString(
                            R.string.send_vertify_code));
                    btn_send_code.setClickable(true);
                    // This branch does not post itself again, so removing the callbacks clears any
                    // other queued copy of the runnable.
                    handler.removeCallbacks(mRunnable);
                    RESTTIME = 60;
                } else {
                    btn_send_code.setText(String.valueOf(RESTTIME));
                    handler.postDelayed(this, 1 * 1000);
                }

            }
        };
        // An empty reply and a reply that fails to parse both make the button clickable again, so
        // the user can ask for a new code.
        if (!TextUtils.isEmpty(response)) {
            try {
                // 转化为json格式
                JSONObject object = new JSONObject(response);
                // 判断是否发送成功
                String result = object.getString("result");
                // Only "1" starts the countdown and locks the button. Any other result string is
                // shown to the user as it is.
                if (result.equals("1")) {
                    // 执行倒计时
                    handler.postDelayed(mRunnable, 1 * 1000);
                    // 设置成不可点击
                    btn_send_code.setClickable(false);
                    // Keeps the code from the reply in the code field.
                    code = object.getString("code");
                    ToastUtils.showToast(R.string.sendPhoneCodeSuccess);
                } else {
                    ToastUtils.showToast(result);
                }
            } catch (JSONException e) {
                // 如果返回的数据不是json格式说明服务器出错了
                btn_send_code.setClickable(true);
                ToastUtils.showToast(R.string.data_parse_error);
                e.printStackTrace();
            }
        } else {
            btn_send_code.setClickable(true);
            ToastUtils.showToast(R.string.data_parse_error);
        }

    }
    /**
     * Called only from the register case, where RegisterType has just been set to 0. It clears the
     * third-party icon and id held by the application.
     */
    private void normalLoginSet() {
        app.setUserIcon(null);
        app.setThird_party(null);
        app.setRegisterType(RegisterType);
    }

    /**
     * The three Volley error types each show their own toast; any other VolleyError only dismisses
     * the dialog. The send-code button is unlocked again only for GET_VD_REQUESTID, because
     * sendCode locks it before posting.
     */
    @Override
    public void onError(int requestId, VolleyError volleyError) {
        progressDialog.dismiss();
        if (btn_send_code != null && requestId == GET_VD_REQUESTID) {
            btn_send_code.setClickable(true);
        }
        if (volleyError instanceof ServerError) {
            ToastUtils.showToast(R.string.server_error);
        } else if (volleyError instanceof NoConnectionError) {
            ToastUtils.showToast(R.string.network_error);
        } else if (volleyError instanceof TimeoutError) {
            ToastUtils.showToast(R.string.timeout_error);
        }

    }

    /**
     * Switches on view ids. Each third-party case shows the dialog and sets RegisterType before
     * ShareSDK starts the login, because handleMessage later reads RegisterType.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.btn_send_code:
                sendCode();
                break;
            case R.id.msg_login:
                //把密码框隐藏，并把验证码输入框显示
                if(loginType == 0) {
                    rl_verify_code.setVisibility(View.VISIBLE);
                    rl_pwd.setVisibility(View.GONE);
                    msg_login.setText(R.string.login_by_pwd);
                    loginType =4;
                }else{
                    rl_pwd.setVisibility(View.VISIBLE);
                    rl_verify_code.setVisibility(View.GONE);
                    msg_login.setText(R.string.login_by_msg);
                    loginType =0;
                }
                break;
            case R.id.forgot_pwd:
                ActivityControllerUtils.getInstance().start_Activity(this,ResetPwdActivity.class);
                break;
            case R.id.login_btn:
                //如果是验证码登陆的话，调用
                if(loginType==4) {
                    // The code path saves login_type 4 and an empty third_party before checking
                    // input. The password path leaves those writes to Login, which makes them only
                    // after IsValidation passes.
                    SharedPreferencesUtils.saveSharedPreferences("login_type", 4);
                    SharedPreferencesUtils.saveSharedPreferences("third_party", "");
                    KeyBoardUtils.getInstance().hideKeyBoard(this);
                    LoginVerify();
                }else {
                    KeyBoardUtils.getInstance().hideKeyBoard(this);
                    Login();
                }
                break;
            case R.id.register_user:
            	RegisterType = 0;
                normalLoginSet();
                //注册时自动登录，自动登录结果监听
                if(mNeedLogin){
                    //跳转注册页面 开启自动登录
                    RegisterActivity.startThisActivityForResult(this,true,RESULT_REGITSTER_AUTO_LOGIN);
                }else{
            	    //没有自动登录
                    ActivityControllerUtils.getInstance().start_Activity(this,RegisterActivity.class);
                }
                break;
            case R.id.tv_wechat_login:
                progressDialog.show();
            	RegisterType = 1;
                ShareSDKLoginUtils.getInstance().WechatLogin(this);
                ShareSDKLoginUtils.getInstance().setShareSDKInterface(this);
                break;
            case R.id.tv_qq_login:
                progressDialog.show();
            	RegisterType = 2;
                ShareSDKLoginUtils.getInstance().QQLogin(this);
                ShareSDKLoginUtils.getInstance().setShareSDKInterface(this);
                break;
            case R.id.tv_weibo_login:
                progressDialog.show();
            	RegisterType = 3;
                ShareSDKLoginUtils.getInstance().WeiBoLogin(this);
                ShareSDKLoginUtils.getInstance().setShareSDKInterface(this);
                break;
            default:
                break;
        }
    }

    /**
     * The use case is built on the first tap and then reused. The account must be non-empty after
     * trimming and pass isTel. The button is locked before dpPost so repeated taps send no second
     * request until parseSendVDData or onError unlocks it.
     */
    private void sendCode() {
        if (getLoginVertifyCodeUseCase == null) {
            // 实例化usecase
            getLoginVertifyCodeUseCase = new GetLoginVertifyCodeUseCase();
            getLoginVertifyCodeUseCase.setUseCaseListener(this);
            getLoginVertifyCodeUseCase.setRequestId(GET_VD_REQUESTID);
        }
        String account = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(R.string.no_account_inpute);
        } else if (!VerifyUtils.getInstance().isTel(account)) {
            ToastUtils.showToast(R.string.userphone_unrex);
        } else {
            progressDialog.show();
            btn_send_code.setClickable(false);
            // 把数据封装到usecase中执行请求
            getLoginVertifyCodeUseCase.setParams("3", account);
            getLoginVertifyCodeUseCase.dpPost();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored. For the register request, success is passed
        // on to this screen's caller as RESULT_OK and this screen closes.
        if(resultCode != RESULT_OK){
            return ;
        }
        switch (requestCode){
            case RESULT_REGITSTER_AUTO_LOGIN://注册自动登录
                 setResult(RESULT_OK);
                 finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Fills the form from the last SuperDriveUserDto row. The password is filled only
            // while app.isAutoLogin() is true and cleared otherwise. With auto-login on, Login
            // runs 300 ms later through a post on et_account, after the fields hold their values.
            List<SuperDriveUserDto> findAll = DBHelper.getInstance().findAll(SuperDriveUserDto.class);
            if (findAll != null && findAll.size() > 0) {
                if (!TextUtils.isEmpty(findAll.get(findAll.size() - 1)
                        .getUser_account())) {
                    et_account.setText(findAll.get(findAll.size() - 1).getUser_account());
                    et_account.setSelection(et_account.getText().toString()
                            .length());
                }
                if (!TextUtils.isEmpty(findAll.get(findAll.size() - 1)
                        .getUser_password()) && app.isAutoLogin() == true) {
                    et_password.setText(findAll.get(findAll.size() - 1)
                            .getUser_password());
                } else {
                    et_password.setText("");
                }

                if (app.isAutoLogin() == true){
                    et_account.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Login();
                        }
                    },300);
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断输入框是否合法
     *
     * @return 是否可以向服务器请求登陆
     */
    private boolean IsValidation() {
        // Checks the raw text, not the trimmed text, and shows a toast for the first empty field
        // only, so the password is checked only when an account is present.
        if (TextUtils.isEmpty(et_account.getText().toString())) {
            ToastUtils.showToast(R.string.null_account);
            return false;
        }
        if (TextUtils.isEmpty(et_password.getText().toString())) {
            ToastUtils.showToast(R.string.null_userpw);
            return false;
        }
        return true;
    }

    /**
     * 登陆超级开
     */
    private void Login() {
        // 判断是否合法
        if (IsValidation()) {
            // These writes mark a password login and clear any stored third-party id before the
            // request goes out. The account and password are trimmed when passed to the use case.
            SharedPreferencesUtils.saveSharedPreferences("login_type", 0);
            SharedPreferencesUtils.saveSharedPreferences("third_party", "");
            progressDialog.show();
            loginUseCase.setParams(et_account.getText().toString().trim(), et_password.getText()
                    .toString().trim());
            loginUseCase.execult();
        }
    }
    /**
     * 使用验证码登陆超级开
     */
    private void LoginVerify(){
        // Same checks as IsValidation, but on the code field. The toast null_verify marks an empty
        // code.
        if (TextUtils.isEmpty(et_account.getText().toString())) {
            ToastUtils.showToast(R.string.null_account);
        }else if(TextUtils.isEmpty(et_verify_code.getText().toString())){
            ToastUtils.showToast(R.string.null_verify);
        }else{
            progressDialog.show();
            loginUseVerifyCase.setParams(et_account.getText().toString().trim(),et_verify_code.getText().toString().trim());
            loginUseVerifyCase.execult();
        }
    }
    /**
     * 获取数据之后手动解析数据
     *
     * @param response
     */
    private void parseLoginData(String response) {
        // Maps result codes to outcomes: "1" saves and navigates, "0" shows system_busy, "2"
        // account_noexist, "3" password_error. Any other value shows nothing. Parse failures show
        // data_parse_error.
        try {
            // 转化为json格式
            JSONObject object = new JSONObject(response);
            if (object != null) {
                String result = object.getString("result");
                if (result.equals("1")) { // 帐号密码正确则保存用户信息并跳转到车辆检测页面
                    saveUserInfo(response, 0);
                    if (!mUserInfoSaved) {
                        return;
                    }
                    ToastUtils.showToast(R.string.login_success);
                    // 判断是否为自动登录
                    if (app.isAutoLogin() == true) {
                        // 恢复标志
                        app.setAutoLogin(false);
                        // 跳转到主界面
                        ActivityControllerUtils.getInstance().start_Activity(this,
                                CarAndGoodSelectActivity.class);
                        finish();
                        ActivityControllerUtils.getInstance().removeAllActivity();
                    } else if (mNeedLogin) { // 手动登录
                        setResult(RESULT_OK);
                        //发EventBus
                        EventBus.getDefault().post(new LoginEvent());
                        finish();
                    } else {
                        startActivity(new Intent(NewLoginActivity.this, GarSysHomeActivity.class));
                        finish();
                    }
                } else if (result.equals("0")) {
                    ToastUtils.showToast(R.string.system_busy);
                } else if (result.equals("2")) {
                    ToastUtils.showToast(R.string.account_noexist);
                } else if (result.equals("3")) {
                    ToastUtils.showToast(R.string.password_error);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_parse_error);
        }
    }
    /**
     * 获取数据之后手动解析用验证码登陆的数据
     *
     * @param response
     */
    private void parseLoginVerifyData(String response) {
        // Mirrors parseLoginData for code login. Here "4" shows uncorrect_vd and "5" shows
        // expire_vd. saveUserInfo gets LOGIN_BY_MSG (4), so neither the password nor Head is
        // saved.
        try {
            // 转化为json格式
            JSONObject object = new JSONObject(response);
            if (object != null) {
                String result = object.getString("result");
                if (result.equals("1")) { // 验证码正确则保存用户信息
                    saveUserInfo(response, LOGIN_BY_MSG);
                    if (!mUserInfoSaved) {
                        return;
                    }
                    if (mNeedLogin) {
                        setResult(RESULT_OK);
                        //EventBus发送
                        EventBus.getDefault().post(new LoginEvent());
                    }else{
                        Intent intent = new Intent(NewLoginActivity.this, GarSysHomeActivity.class);
                        // When no result is expected, the home screen starts with SINGLE_TOP and
                        // CLEAR_TASK, and login_state is written as 1 before the start.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        SharedPreferencesUtils.saveSharedPreferences("login_state",1);
                        startActivity(intent);
                    }
                    finish();
                } else if (result.equals("0")) {
                    ToastUtils.showToast(R.string.system_busy);
                } else if (result.equals("4")) {
                    ToastUtils.showToast(R.string.uncorrect_vd);
                } else if (result.equals("5")) {
                    ToastUtils.showToast(R.string.expire_vd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_parse_error);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Removing every callback and message stops the countdown runnable and any queued third-party
     * message, so none of them touch views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Lets ActivityControllerUtils handle this activity before the default back handling runs.
        ActivityControllerUtils.getInstance().finish(this);
        super.onBackPressed();
    }

    /**
     * Runs only for touches that no child view consumed. On ACTION_DOWN it hides the soft keyboard
     * if a focused view still has a window token.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    //动画结束监听
    @Override
    public void onEnd() {
    }
    //设置状态栏透明
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Sets or clears FLAG_TRANSLUCENT_STATUS with a bit mask, so other window flags stay as
        // they are. onCreate calls it only on KITKAT (API 19) and above, which matches the
        // TargetApi level. The tint manager then paints the status bar with the transparent color
        // resource.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        //使用颜色作为状态栏的替代品，不使用图片
        tintManager.setStatusBarTintResource(R.color.transparent);// 状态栏无背景
    }

    /**
     * 带CLEAR_TOP标志重新进入时关闭本页面
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly. For example, CLEAR_TOP alone
        // finishes this screen, but CLEAR_TOP combined with SINGLE_TOP does not match and the
        // screen stays.
        super.onNewIntent(intent);
        if(intent.getFlags()!=0 && intent.getFlags()==Intent.FLAG_ACTIVITY_CLEAR_TOP){
            finish();
        }
    }

    /**
     * 退出全屏
     */
    private void quitFullScreen() {
        // Clears FLAG_FULLSCREEN with a mask on the window attributes, then clears
        // FLAG_LAYOUT_NO_LIMITS, so the login form lays out below the status bar.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    ///////////////////////////////////////////////逻辑处理跳转/////////////////////////////////////////////////////////////////////////////////
    //跳转页面
    private void openBrowser(Class<?> clz){
        // Does something only when the launching intent has a non-empty "open_browser" extra. It
        // then copies title, path and open_browser into a new intent for clz, started with
        // NEW_TASK and CLEAR_TOP.
        if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("open_browser"))){
            Intent intent = new Intent(this,  clz);
            intent.putExtra("title",getIntent().getStringExtra("title"));
            intent.putExtra("path",getIntent().getStringExtra("path"));
            intent.putExtra("open_browser",getIntent().getStringExtra("open_browser"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            //动画
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Always starts GarSysHomeActivity. The extras and NEW_TASK | CLEAR_TOP flags are added only
     * when "open_browser" is present, so the home screen can open that page.
     */
    private void openActivity(){
        Intent intent = new Intent(this,  GarSysHomeActivity.class);
        if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("open_browser"))){
            intent.putExtra("title",getIntent().getStringExtra("title"));
            intent.putExtra("path",getIntent().getStringExtra("path"));
            intent.putExtra("open_browser",getIntent().getStringExtra("open_browser"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        //动画
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * 保存用户信息
     *
     * @param dataStr 用户信息数据源
     * @param loginType 登录方式
     */
    private void saveUserInfo(String dataStr, int loginType) {
       // mUserInfoSaved is cleared first, so callers see false unless the whole block before it
       // completes. A save needs a parsed dto with a non-empty only_id; otherwise, or if Gson
       // throws, login_error is shown and nothing after the check is written.
       mUserInfoSaved = false;
       try{
           Gson gson =new Gson();
           LoginResultDto dto = gson.fromJson(dataStr,LoginResultDto.class);
           if(dto != null && !TextUtils.isEmpty(dto.only_id)){
               SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
               SharedPreferencesUtils.saveSharedPreferences("user_account", dto.account);
               SharedPreferencesUtils.saveSharedPreferences("name",dto.name);
               // 仅密码登录时保存密码
               if (loginType == 0) {
                   SharedPreferencesUtils.saveSharedPreferences("user_password", et_password
                           .getText().toString().trim());
               }
               // 得到用户头像的URL
               if (loginType == 2 || loginType == 1 || loginType == 3) {
                   SharedPreferencesUtils.saveSharedPreferences("Head", dto.Head);
               }
               // 保存用户ID
               SharedPreferencesUtils.saveSharedPreferences("only_id", dto.only_id);
               SharedPreferencesUtils.saveSharedPreferences("key", dto.key);
               SharedPreferencesUtils.saveSharedPreferences("HeadData", dto.HeadData);
               SharedPreferencesUtils.saveSharedPreferences("user_type",dto.user_type);
               //保存KEY
               SharedPreferencesUtils.saveSharedPreferences("key_auth",
                       TAStringUtils.hashKeyForDisk(dto.key + dto.only_id + dto.account));
               SharedPreferencesUtils.saveSharedPreferences("url", dto.url);
               //保存协议链接地址
               SharedPreferencesUtils.saveSharedPreferences("agreement", dto.agreement);
               SharedPreferencesUtils.saveSharedPreferences("saveTime", System.currentTimeMillis());
               try{
                   // versions is parsed as a float and cut to an int, so "3.7" is stored as 3. A
                   // bad value is caught here so the rest of the save still runs.
                   if(!TextUtils.isEmpty(dto.versions)){
                       SharedPreferencesUtils.saveSharedPreferences("versions", (int)Float.valueOf(dto.versions).floatValue());
                   }
               }catch (Exception e){
                    e.printStackTrace();
               }
               //保存环信帐号密码
               if(dto.hx != null){
                   SharedPreferencesUtils.saveSharedPreferences("hx_account", dto.hx.hx_account);
                   SharedPreferencesUtils.saveSharedPreferences("hx_password", dto.hx.hx_password);
               }
               // The flag is set before the status upload. The PostLoginStatusUseCase reply comes
               // back to onSuccess under REQ_POST_USER_STATUS.
               mUserInfoSaved = true;
               //上传状态接口
               postLoginStatusUsecase = new PostLoginStatusUseCase();
               postLoginStatusUsecase.setRequestId(REQ_POST_USER_STATUS);
               postLoginStatusUsecase.setUseCaseListener(this);
               postLoginStatusUsecase.setParams();
               postLoginStatusUsecase.dpPost();
           }else{
               ToastUtils.showToast(R.string.login_error);
           }
       }catch (Exception e){
           e.printStackTrace();
           ToastUtils.showToast(R.string.login_error);
       }

    }

    /**
     * 保存用户信息
     *
     * @param object 用户信息数据源
     * @param loginType 登录方式
     */
    private void saveUserInfo(JSONObject object, int loginType) {
        // Every field is read with getString or getInt, so one missing key throws and stops the
        // writes that follow. The exception is only printed, with no toast and no flag change.
        try {
            SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
            SharedPreferencesUtils.saveSharedPreferences("user_account", object.getString("account"));
            // 仅密码登录时保存密码
            if (loginType == 0) {
                SharedPreferencesUtils.saveSharedPreferences("user_password", et_password.getText()
                        .toString().trim());
            }
            // 得到用户头像的URL
            if (loginType == 2 || loginType == 1 || loginType == 3) {
                SharedPreferencesUtils.saveSharedPreferences("Head", object.getString("Head"));
            }
            // 保存用户ID
            SharedPreferencesUtils.saveSharedPreferences("only_id", object.getString("only_id"));
            SharedPreferencesUtils.saveSharedPreferences("key", object.getString("key"));
            SharedPreferencesUtils.saveSharedPreferences("HeadData", object.getString("HeadData"));
            SharedPreferencesUtils.saveSharedPreferences("user_type", object.getString("user_type"));
            //保存环信密码
            SharedPreferencesUtils.saveSharedPreferences("hx_account", object.getJSONObject("hx")
                    .getString("hx_account"));
            SharedPreferencesUtils.saveSharedPreferences("hx_password", object.getJSONObject("hx")
                    .getString("hx_password"));
            //保存KEY
            SharedPreferencesUtils.saveSharedPreferences(
                    "key_auth",
                    TAStringUtils.hashKeyForDisk(object.getString("key") + object.getString("only_id")
                            + SharedPreferencesUtils.getSharedPreferences("user_account").trim()));
            SharedPreferencesUtils.saveSharedPreferences("versions", object.getInt("versions"));
            SharedPreferencesUtils.saveSharedPreferences("url",object.getString("url"));
            //保存协议链接地址
            SharedPreferencesUtils.saveSharedPreferences("agreement", object.getString("agreement"));
            SharedPreferencesUtils.saveSharedPreferences("saveTime", System.currentTimeMillis());
            // For a password login, every stored SuperDriveUserDto row is deleted and one new row
            // is saved. onResume reads the last row back to fill the form.
            if (loginType == 0) {
                DBHelper.getInstance().deleteAll(SuperDriveUserDto.class);
                SuperDriveUserDto dto = new SuperDriveUserDto();
                dto.setUser_account(object.getString("account"));
                dto.setUser_password(et_password.getText().toString().trim());
                DBHelper.getInstance().saveBindingId(dto);
            }
            //上传状态接口
            postLoginStatusUsecase = new PostLoginStatusUseCase();
            postLoginStatusUsecase.setRequestId(REQ_POST_USER_STATUS);
            postLoginStatusUsecase.setUseCaseListener(this);
            postLoginStatusUsecase.setParams();
            postLoginStatusUsecase.dpPost();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /////////////////////////////////第三方登录回调处理////////////////////////////////////////////////////////////////////////

    @Override
    public void onCancel(Platform platform, int action) {
        // A cancelled platform login only dismisses the dialog, so the user can pick again.
        progressDialog.dismiss();
    }

    /**
     * Maps the platform to a message code: QQ.NAME to 1, SinaWeibo.NAME to 2, Wechat.NAME to 3.
     * The Platform goes through the handler, so the use case call and preference writes run in
     * handleMessage on the main thread's looper. Other platform names are ignored, which leaves
     * the dialog showing.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if(platform.getName().equals(Wechat.NAME)){
            Message msg= handler.obtainMessage();
            msg.obj =platform;
            msg.what=3;
            handler.sendMessage(msg);
        }else if(platform.getName().equals(QQ.NAME)){
            Message msg= handler.obtainMessage();
            msg.obj =platform;
            msg.what=1;
            handler.sendMessage(msg);
        }else if(platform.getName().equals(SinaWeibo.NAME)){
            Message msg= handler.obtainMessage();
            msg.obj =platform;
            msg.what=2;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // A failed platform login also only dismisses the dialog, and nothing is shown to the
        // user.
        progressDialog.dismiss();
    }
    /////////////////////////////////第三方登录异步操作////////////////////////////////////////////////////////////////////////
    private Handler handler = new Handler() {
        // The QQ and SinaWeibo branches send the platform user id, name, icon and RegisterType,
        // and store login_type 2 or 3. The Wechat branch sends and stores db.get("unionid") as the
        // id instead of getUserId, and stores login_type 1. The stored third_party values are
        // written right after the request starts.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){ //QQ登录
                //先获取是否在服务器注册过
                db = ((Platform) msg.obj).getDb();
                newThirdPartyLoginUseCase.setParams(db.getUserId(), db.getUserName(),
                        db.getUserIcon(),RegisterType+"");
                newThirdPartyLoginUseCase.doPost();
                //保存第三方用户名和头像到本地
                SharedPreferencesUtils.saveSharedPreferences("third_party", db.getUserId());
                SharedPreferencesUtils.saveSharedPreferences("third_party_nick", db.getUserName());
                SharedPreferencesUtils.saveSharedPreferences("third_party_icon", db.getUserIcon());
                SharedPreferencesUtils.saveSharedPreferences("login_type",2);
            }
            if(msg.what == 2){//微博登录
                //先获取是否在服务器注册过
                db = ((Platform) msg.obj).getDb();
                newThirdPartyLoginUseCase.setParams(db.getUserId(), db.getUserName(),
                        db.getUserIcon(),RegisterType+"");
                newThirdPartyLoginUseCase.doPost();
                //保存第三方用户名和头像到本地
                SharedPreferencesUtils.saveSharedPreferences("third_party", db.getUserId());
                SharedPreferencesUtils.saveSharedPreferences("third_party_nick", db.getUserName());
                SharedPreferencesUtils.saveSharedPreferences("third_party_icon", db.getUserIcon());
                SharedPreferencesUtils.saveSharedPreferences("login_type",3);
            }
            if(msg.what == 3){//微信登录
                //先获取是否在服务器注册过
                db = ((Platform) msg.obj).getDb();
                // dbUserID is set only when the app version code minus one equals 8.
                if(AppManagerUtils.getInstance().getAppVersionCode()-1==8){
                    dbUserID=db.getUserId();
                }
                newThirdPartyLoginUseCase.setParams(db.get("unionid"), db.getUserName(),
                        db.getUserIcon(),RegisterType+"");
                newThirdPartyLoginUseCase.doPost();
                //保存第三方用户名和头像到本地
                SharedPreferencesUtils.saveSharedPreferences("third_party", db.get("unionid"));
                SharedPreferencesUtils.saveSharedPreferences("third_party_nick", db.getUserName());
                SharedPreferencesUtils.saveSharedPreferences("third_party_icon", db.getUserIcon());
                SharedPreferencesUtils.saveSharedPreferences("login_type",1);

            }
        }
    };

    /**
     * Seconds left on the send-code countdown. The runnable counts it down and resets it to 60
     * when the countdown ends.
     */
    private int RESTTIME = 60;

    /**
     * 直接启动登陆界面
     * @param context
     */
    public static void  startThisActivity(Context context){
        // Sets no "needLogin" extra, so a successful login opens the home screen instead of
        // returning a result. The slide animation is applied only when the context is an Activity.
        Intent intent = new Intent(context,NewLoginActivity.class);
        context.startActivity(intent);
        if(context instanceof  Activity){
            //动画
            ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
    /**
     * Sets "needLogin" true, so this screen returns RESULT_OK to the caller under requestCode and
     * posts a LoginEvent after a successful login.
     */
    public static void  startThisActivityForResult(Activity context,int requestCode){
        Intent intent = new Intent(context,NewLoginActivity.class);
        intent.putExtra("needLogin",true);
        context.startActivityForResult(intent,requestCode);
        //动画
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    /**
     * Same as the Activity form, but started from the fragment, so the result is delivered to that
     * fragment's onActivityResult.
     */
    public static void  startThisActivityForResult(Fragment fragment, int requestCode){
        Intent intent = new Intent(fragment.getActivity(),NewLoginActivity.class);
        intent.putExtra("needLogin",true);
        fragment.startActivityForResult(intent,requestCode);
        //动画
        fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
