/*
 * Runs the login screen: on launch it either sends a user whom stored preferences mark as logged
 * in straight to GarSysHomeActivity, or builds the two login use cases and waits for input.
 * Account login goes IsValidation, then Login, then LoginUseCase, then onSuccess, then
 * parseLoginData. WeChat login starts in onClick; onResume picks up the authorization result from
 * Constanst.RESP, fetches the profile on a background thread and posts it through WXLoginUseCase,
 * whose reply reaches parseWXLoginData. Both paths write login_state, login_type, keys and IM
 * credentials to shared preferences, which initAppLaunch and onResume read back on the next start.
 */
package com.android.superdrive.ui.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.common.usecase.LoginUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.common.usecase.WXLoginUseCase;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.CommonDialog;
import com.android.superdrive.comutils.KeyBoardUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.constanst.Constanst;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.WXUserInfoDto;
import com.android.superdrive.httputils.HttpUtils;
import com.android.superdrive.ui.carsquare.ComWebActivity;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.view.ClearableEditTextWithIcon;
import com.android.superdrive.ui.view.LaunchImageView;
import com.android.superdrive.ui.view.SystemBarTintManager;
import com.android.superdrive.ui.view.UpdateDialog;
import com.android.superdrive.wxapi.WXShareUtils;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.common.TAStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LoginActivity
 * @Description: 登录界面
 */
public class LoginActivity extends Activity implements UseCaseListener,
		LaunchImageView.OnEndAnimEvent, UpdateDialog.onUpdateOrCancelListrner {

	/**
	 * ViewUtils.inject in onCreate fills every ViewInject field, so these views stay null until
	 * then.
	 */
	@ViewInject(R.id.et_account)
	// 用户账号
	private ClearableEditTextWithIcon et_account;
	@ViewInject(R.id.et_password)
	// 用户密码
	private ClearableEditTextWithIcon et_password;
	@ViewInject(R.id.tv_wechat_login)
	// 微信登陆
	private TextView tv_wechat_login;
	@ViewInject(R.id.register_user)
	// 新用户注册
	private TextView register_user;
	// 登录线程类
	private LoginUseCase loginUseCase;
	/**
	 * Set only on the account path when the server reports a newer version; its listener is this
	 * activity, so cancelling lands in onCancel.
	 */
	private UpdateDialog updateDialog;
	/**
	 * Fetched in onCreate and used only by onTouchEvent to hide the soft keyboard.
	 */
	private InputMethodManager imm;

	// 登录获取的协议地址参数
	private String agreement;

	/**
	 * Both use cases report to this same listener, so these ids are how onSuccess and onError tell
	 * replies apart; the two values must stay distinct.
	 */
	private final int LOGIN_REQUESTID = 0;
	private final int WXLOGIN_REQUESTID = 1;

	/**
	 * wxUserInfoDto is written on the AsyncTask's worker thread in onResume, then read in
	 * onPostExecute and again in parseWXLoginData when the server answers.
	 */
	WXLoginUseCase wxLoginUseCase; // 微信登陆
	WXUserInfoDto wxUserInfoDto; // 微信用户信息


	/**
	 * 用户账号、密码验证
	 * 
	 * @return
	 */
	private boolean IsValidation() {
		// Checks the account first, so with both fields empty only the account toast shows;
		// emptiness is tested on the raw text while Login sends trimmed values.
		boolean valid = false;
		if (TextUtils.isEmpty(et_account.getText().toString())) {
			ToastUtils.showToast(R.string.login_username);

		} else if (TextUtils.isEmpty(et_password.getText().toString())) {

			ToastUtils.showToast(R.string.login_pwd_hint);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 开始加载进度条，并开始登录线程请求服务器登录
	 */
	private void Login() {
		// The progress dialog opened here is closed in onSuccess; loginUseCase exists only after
		// initUsecase, which runs only on the not-logged-in branch of initAppLaunch.
		if (IsValidation()) {
			CommonDialog.getInstance().showDialog(this);
			loginUseCase.setParams(et_account.getText().toString().trim(), et_password
					.getText().toString().trim());
			loginUseCase.execult();
		}
	}

	/**
	 * 初始化登陆界面
	 */
	private void initAppLaunch() {
		quitFullScreen();
		// A stored login_state of 1 with login_type 0 (account) or 1 (WeChat) skips the form: the
		// home screen opens and this activity finishes. Any other pair, such as state 1 with type
		// 2, falls to the form.
		if (SharedPreferencesUtils.getSharedPreferencesInt("login_state") == 1 && SharedPreferencesUtils.getSharedPreferencesInt("login_type") == 0) {
			openActivity();
            finish();
		} else if (SharedPreferencesUtils.getSharedPreferencesInt("login_state") == 1 &&
				SharedPreferencesUtils.getSharedPreferencesInt("login_type") == 1) {
			openActivity();
			finish();
		} else {
            // Opens the web page first when the launching intent asks for it; the login form stays
            // underneath, and initUsecase runs either way.
            openBrowser(ComWebActivity.class);
			initUsecase();
		}
	}

	/**
	 * 线程初始化，设置线程ID
	 */
	private void initUsecase() {
		loginUseCase = new LoginUseCase();
		loginUseCase.setUseCaseListener(this);
		loginUseCase.setRequestId(LOGIN_REQUESTID);

		wxLoginUseCase = new WXLoginUseCase();
		wxLoginUseCase.setUseCaseListener(this);
		wxLoginUseCase.setRequestId(WXLOGIN_REQUESTID);
	}

	//打开界面
	private void openActivity() {
        // Passes title, path and open_browser on to the home screen with new-task and clear-top
        // flags only when open_browser is non-empty; otherwise it starts a plain intent.
        Intent intent = new Intent(this, GarSysHomeActivity.class);
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("open_browser"))) {
			intent.putExtra("title", getIntent().getStringExtra("title"));
			intent.putExtra("path", getIntent().getStringExtra("path"));
			intent.putExtra("open_browser", getIntent().getStringExtra("open_browser"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	//打开网页
	private void openBrowser(Class<?> clzz) {
		// Does nothing unless the launching intent carries a non-empty open_browser extra.
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("open_browser"))) {
			Intent intent = new Intent(this, clzz);
			intent.putExtra("title", getIntent().getStringExtra("title"));
			intent.putExtra("path", getIntent().getStringExtra("path"));
			intent.putExtra("open_browser", getIntent().getStringExtra("open_browser"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	/**
	 * 解析账号密码登陆返回数据
	 */
	private void parseLoginData(String data) {

		try {
			// A missing key or malformed body throws JSONException and shows the server-error
			// toast. Because values are saved one at a time, a missing later key such as hx leaves
			// the earlier preferences already written.
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject != null) {
				String result = jsonObject.getString("result");
				// Result "1" is success; "0", "2" and "3" each show their own toast, and any other
				// code is ignored silently.
				if (result.equals("1")) {
					int versions = jsonObject.getInt("versions");// 版本号
					agreement = jsonObject.getString("agreement");
					SharedPreferencesUtils.saveSharedPreferences("login_type", 0);// 0账号登陆
					SharedPreferencesUtils.saveSharedPreferences("login_state", 1);// 已登陆
					SharedPreferencesUtils.saveSharedPreferences("version", versions);// 当前版本号
					SharedPreferencesUtils.saveSharedPreferences("user_account", et_account.getText().toString().trim());// 保存用户账号
					SharedPreferencesUtils.saveSharedPreferences("user_password", et_password.getText().toString().trim());// 保存用户密码
					SharedPreferencesUtils.saveSharedPreferences("only_id",
							jsonObject.getString("only_id"));// 保存唯一值
					SharedPreferencesUtils.saveSharedPreferences("key",
							jsonObject.getString("key"));// 保存key值
					SharedPreferencesUtils.saveSharedPreferences("HeadData",
							jsonObject.getString("HeadData"));// 保存用户头像
					SharedPreferencesUtils.saveSharedPreferences("hx_account", jsonObject
							.getJSONObject("hx").getString("hx_account"));// 保存IM账号
					SharedPreferencesUtils.saveSharedPreferences("hx_password", jsonObject
							.getJSONObject("hx").getString("hx_password"));// 保存IM密码
					/* 保存key加密值 */
					SharedPreferencesUtils.saveSharedPreferences("key_auth",
							TAStringUtils.hashKeyForDisk(jsonObject.getString("key")+jsonObject.getString("only_id")+et_account.getText().toString().trim()));
					ToastUtils.showToast(R.string.login_success);
					// This intent is used only when no update is needed; after the update dialog,
					// onCancel starts the home screen without the agreement and login extras.
					Intent intent = new Intent(LoginActivity.this,
							GarSysHomeActivity.class);
					intent.putExtra("agreement", agreement);
					intent.putExtra("login", "login");
					// 进行更新
					if (versions > AppManagerUtils.getInstance()
							.getAppVersionCode()) {
						updateDialog = new UpdateDialog(LoginActivity.this,
								R.style.dialog);
						updateDialog.setOnUpdateOrCancelListrner(this);
						updateDialog.setDownLoadApkUrl(jsonObject
								.getString("url"));
						updateDialog.show();
					} else {
						SharedPreferencesUtils
								.saveSharedPreferences("login_state", 1);
						startActivity(intent);
						finish();
					}

				} else if (result.equals("0")) {
					ToastUtils.showToast(R.string.login_exception);

				} else if (result.equals("2")) {
					ToastUtils.showToast(R.string.login_account_hint);

				} else if (result.equals("3")) {
					ToastUtils.showToast(R.string.login_password_hint);

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.string_server_error);

		}
	}

	/**
	 * 解析微信登陆返回数据
	 * @param data
     */
	private void parseWXLoginData(String data){
		// Clearing the response first means a later onResume will not repeat the WeChat token
		// exchange.
		Constanst.RESP = null;
		Log.i("111","Constanst.RESP4");
		try {
			// An empty reply ends here with no toast and no state change.
			if (!TextUtils.isEmpty(data)){
				JSONObject jsonObject = new JSONObject(data);
				// 结果码
				String result = jsonObject.getString("result");
				// 登陆成功
				if (result.equals("1")){
					// 获取返回的版本，与当前版本对比，进行版本更新
					int versions = jsonObject.getInt("versions");
					// 清空并保存微信用户信息
					try {
						// Old rows are removed before saving, so the table holds only the current
						// WeChat user; a database error is only logged and login continues.
						DBHelper.getInstance().deleteAll(WXUserInfoDto.class);
						DBHelper.getInstance().saveBindingId(wxUserInfoDto);
					} catch (DbException e) {
						e.printStackTrace();
						Log.i("111", "微信登陆数据库写入失败！");
					}
					// 判断返回的版本与当前版本，决定是否进入或更新
					if (versions > AppManagerUtils.getInstance()
							.getAppVersionCode()) {
						UpdateDialog updateDialog = new UpdateDialog(
								LoginActivity.this, R.style.dialog);
						updateDialog.setDownLoadApkUrl(jsonObject
								.getString("url"));
						updateDialog.show();
					} else {
						// 已登陆
						SharedPreferencesUtils.saveSharedPreferences(
								"login_state", 1);
						SharedPreferencesUtils.saveSharedPreferences(
								"login_type",1);
						SharedPreferencesUtils.saveSharedPreferences("hx_account", jsonObject
								.getJSONObject("hx").getString("hx_account"));// 保存IM账号
						SharedPreferencesUtils.saveSharedPreferences("hx_password", jsonObject
								.getJSONObject("hx").getString("hx_password"));// 保存IM密码
						// The WeChat unionid serves as the stored account, under user_account and
						// Constanst.OPENID alike, and replaces the account in the key_auth hash.
						SharedPreferencesUtils.saveSharedPreferences(
								"user_account", wxUserInfoDto.getUnionid());// 保存用户账号
						SharedPreferencesUtils.saveSharedPreferences(
								Constanst.OPENID, wxUserInfoDto.getUnionid());// 保存微信unionid
						SharedPreferencesUtils.saveSharedPreferences(
								"only_id", jsonObject.getString("only_id"));// 保存唯一值
						SharedPreferencesUtils
								.saveSharedPreferences("key", jsonObject.getString("key"));// 保存key值
						SharedPreferencesUtils
								.saveSharedPreferences("HeadData", jsonObject
										.getString("HeadData"));// 保存用户头像
						/* 保存key加密值 */
						SharedPreferencesUtils.saveSharedPreferences("key_auth",
								TAStringUtils.hashKeyForDisk(jsonObject.getString("key")+jsonObject.getString("only_id")+wxUserInfoDto.getUnionid()));

						ActivityControllerUtils.getInstance().start_Activity(this, GarSysHomeActivity.class);
						finish();
					}
				} else {
					ToastUtils.showToast("微信登陆失败！");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.string_server_error);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject so the annotated views can be found.
		setContentView(R.layout.activity_login);

		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		ViewUtils.inject(this);

		// 输入法管理  
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // May start another activity and finish this one at once, so it runs last.
        initAppLaunch();

	}

	/**
	 * 设置状态栏为透明
	 * @param on
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// True sets the translucent flag and false clears it; in both cases the tint manager then
		// colors the status-bar area with color_default.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {

			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.color_default);

	}

	/**
	 * 点击事件处理
	 */
	public void onClick(View v) {
		// Dispatches on view id; ids not listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.btn_login:// 登陆事件处理
			KeyBoardUtils.getInstance().hideKeyBoard(this);
			Login();
			break;
		case R.id.register_user://注册用户
			ActivityControllerUtils.getInstance().start_Activity(this,
					RegisterActivity.class);
			break;
		case R.id.tv_wechat_login:// 微信登陆事件处理
			// WeChat login starts only when WeChat is installed and login_state is 0; any other
			// state makes the tap do nothing. The authorization result is handled later in
			// onResume.
			if (AppManagerUtils.getInstance().isWeixinAvilible(this))// 检测微信是否安装
			{
				if (SharedPreferencesUtils.getSharedPreferencesInt("login_state") == 0){
					CommonDialog.getInstance().showDialog(this);
					WXShareUtils.wxLogin(this);// 微信登陆
				}
			} else {
				ToastUtils.showToast(R.string.wechat_hint);
			}
			break;
		case R.id.tv_forget_password:// 忘记密码事件处理
			ActivityControllerUtils.getInstance().start_Activity(this,
					ResetPwdActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * 退出全屏
	 */
	private void quitFullScreen() {
	    // Clears the fullscreen and layout-no-limits flags so the login form lays out below the
	    // status bar.
	    final WindowManager.LayoutParams attrs = getWindow().getAttributes();
	    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().setAttributes(attrs);
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

	}

	/**
	 * 登陆线程请求服务器返回
	 */
	@Override
	public void onSuccess(int requestId, String data) {
		// Dismisses the progress dialog before routing the reply by request id to the matching
		// parser.
		CommonDialog.getInstance().dissDialog();
		if (requestId == LOGIN_REQUESTID) {
			parseLoginData(data);
		}
		if (requestId == WXLOGIN_REQUESTID) {
			parseWXLoginData(data);
		}
	}

	/**
	 * 登陆线程请求服务器失败处理
	 */
	@Override
	public void onError(int requestId, VolleyError volleyError) {
		// Both request ids show the same toast, but only the WeChat branch closes the progress
		// dialog here.
		if (requestId == WXLOGIN_REQUESTID) {
			CommonDialog.getInstance().dissDialog();
			ToastUtils.showToast(R.string.string_uny);
		} else {
			ToastUtils.showToast(R.string.string_uny);
		}
	}

	@Override
	public void onBackPressed() {

		// System.exit ends the whole process, so leaving this screen closes the app rather than
		// returning to an earlier one.
		ActivityControllerUtils.getInstance().finish(this);
		System.exit(0);
		super.onBackPressed();
	}

	/**
	 * 输入法隐藏监听 
	 */
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // Only touches not consumed by child views reach here, so tapping empty space hides the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  
            if (getCurrentFocus() != null  
                    && getCurrentFocus().getWindowToken() != null) {  
                imm.hideSoftInputFromWindow(getCurrentFocus()  
                        .getWindowToken(),  
                        InputMethodManager.HIDE_NOT_ALWAYS);  
            }  
        }  
        return super.onTouchEvent(event);  
    }  
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Finishes only when the flags equal FLAG_ACTIVITY_CLEAR_TOP exactly; a combination such
		// as CLEAR_TOP with NEW_TASK does not match and the screen stays.
		if (intent.getFlags() != 0) {
			if(intent.getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP){
				finish();
			}
		}
	}

	/**
	 * Callback from LaunchImageView; nothing is done when its animation ends.
	 */
	@Override
	public void onEnd() {

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Closes any dialog left open, then for account logins (login_type 0) refills the form
		// from saved preferences with the cursor placed after the account text.
		CommonDialog.getInstance().dissDialog();
		if (SharedPreferencesUtils.getSharedPreferencesInt("login_type") == 0) {
			if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("user_account"))) {
				et_account.setText(SharedPreferencesUtils.getSharedPreferences("user_account"));
				et_account.setSelection(et_account.getText().toString().length());
			}
			if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("user_password"))) {
				et_password.setText(SharedPreferencesUtils.getSharedPreferences("user_password"));
			} else {
				et_password.setText("");
			}
		}
		/* 判断是否通过微信授权成功 */
		if (Constanst.RESP != null && Constanst.RESP.errCode == 0) {
			Log.i("111", "Constanst.RESP2");
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					CommonDialog.getInstance().showDialog(LoginActivity.this);
				}

				@Override
				protected Void doInBackground(Void... params) {
					// Two requests in sequence: the code is exchanged for access_token and openid,
					// then those fetch the profile, which fastjson maps onto WXUserInfoDto.
					String urlInfo = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%1$s&secret=%2$s&code=%3$s&grant_type=authorization_code",
							"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", Constanst.RESP.code);
					JSONObject jsonObject = HttpUtils.httpGet(urlInfo);
					try {
						String userInfo = HttpUtils.httpGetToString(String.format("https://api.weixin.qq.com/sns/userinfo?lang=zh_CN&access_token=%1$s&openid=%2$s", jsonObject.getString("access_token"), jsonObject.getString("openid")));
						wxUserInfoDto = com.alibaba.fastjson.JSONObject.parseObject(userInfo, WXUserInfoDto.class);
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("111", "WeChat Login Error!");
						// A null profile makes onPostExecute close the dialog and report failure.
						wxUserInfoDto = null;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					// Runs on the UI thread; the dialog from onPreExecute stays open until
					// onSuccess or onError answers the WeChat request.
					if (null != wxUserInfoDto) {
						Log.i("111", "Constanst.RESP3");
						wxLoginUseCase.setParams(wxUserInfoDto.getOpenid(), wxUserInfoDto.getNickname(), wxUserInfoDto.getSex(), wxUserInfoDto.getUnionid(), wxUserInfoDto.getHeadimgurl());
						wxLoginUseCase.dpPost();
					} else {
						CommonDialog.getInstance().dissDialog();
						ToastUtils.showToast("微信登陆失败！");
					}
				}
			}.execute();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Nothing is done here when the user chooses to update.
	 */
	@Override
	public void onUpdate() {
	}

	@Override
	public void onCancel() {
		// Dismissing the update dialog still marks the user as logged in and opens the home
		// screen; login_type was already saved by parseLoginData.
		SharedPreferencesUtils.saveSharedPreferences("login_state", 1);// 已登陆
		ActivityControllerUtils.getInstance().start_Activity(this,
				GarSysHomeActivity.class);
		finish();
	}
}
