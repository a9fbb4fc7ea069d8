/*
 * Lets a user reset a password with a verification code sent to a phone number or email address.
 * The send button checks the account format, picks the send mode and posts a code request. A
 * successful reply stores the returned code and starts a one-second countdown that keeps the
 * button disabled until it runs out. The reset button checks every field, including that the typed
 * code equals the stored one, then posts the reset. Both replies arrive through onSuccess or
 * onError, told apart by request ID, and after a reset the locally saved user record is replaced
 * with the account and new password.
 */
package com.android.superdrive.ui.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseLoginActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GetMailVertifyCodeUseCase;
import com.android.superdrive.common.usecase.ResetPasswordUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.comutils.VerifyUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.SuperDriveUserDto;
import com.android.superdrive.ui.view.ClearableEditTextWithIcon;
import com.android.superdrive.ui.view.ResetPwSuccessDialog;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseLoginActivity implements UseCaseListener {

	/**
	 * The fields below are bound by ViewUtils.inject in onCreate, so they are null until that call
	 * has run.
	 */
	@ViewInject(R.id.et_account)
	private ClearableEditTextWithIcon et_account;
	@ViewInject(R.id.et_newPw)
	private ClearableEditTextWithIcon et_newPw;
	@ViewInject(R.id.et_sure_newPw)
	private ClearableEditTextWithIcon et_sure_newPw;
	@ViewInject(R.id.et_vertify_code)
	private EditText et_vertify_code;
	@ViewInject(R.id.btn_send_code)
	private Button btn_send_code;

	private Runnable mRunnable;
	private Handler mHandler;

	private ProgressDialog progressDialog;

	/**
	 * Request IDs given to the two use cases; onSuccess and onError switch on them to route each
	 * reply, so they must stay distinct.
	 */
	private final int GET_VD_REQUESTID = 0;
	private final int RESET_PW_REQUESTID = 1;

	private ResetPasswordUseCase resetPasswordUseCase;
	private GetMailVertifyCodeUseCase gMailVertifyCodeUseCase;

	/**
	 * Set by vertifyAccount and read again when the code reply arrives, to choose the phone or the
	 * email success message.
	 */
	private boolean isPhone = false;

	/**
	 * Seconds left on the resend countdown; the runnable decrements it and sets it back to 60 when
	 * it runs out.
	 */
	private int RESTTIME = 60;

	/**
	 * "1" for email and "2" for phone; it is passed as the second parameter of the code request.
	 */
	private String SendMode = "1";

	/**
	 * Code taken from the last successful send reply; vertify requires the typed code to equal it,
	 * so a reset is refused until a send has succeeded.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		// Injection must run before init and before any click, since both touch the bound views.
		ViewUtils.inject(this);
		progressDialog = DialogUtils.getProGressDialog(this, false);
		initUseCase();
		init();
	}

	/**
	 * 初始化UseCase
	 */
	private void initUseCase() {
		gMailVertifyCodeUseCase = new GetMailVertifyCodeUseCase();
		gMailVertifyCodeUseCase.setUseCaseListener(this);
		gMailVertifyCodeUseCase.setRequestId(GET_VD_REQUESTID);

		resetPasswordUseCase = new ResetPasswordUseCase();
		resetPasswordUseCase.setUseCaseListener(this);
		resetPasswordUseCase.setRequestId(RESET_PW_REQUESTID);
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// The handler is created on the UI thread, so each countdown tick runs there and may
		// change the button directly.
		mHandler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// Decrements before checking: the first tick, one second after posting, shows 59.
				// The tick that reaches 0 still shows "0", and the next one (-1) restores the
				// label, re-enables the button and sets the counter back to 60, so about 61
				// seconds pass before a resend.
				RESTTIME--;
				if (RESTTIME < 0) {
					btn_send_code.setText(getResources().getString(
							R.string.send_vertify_code));
					btn_send_code.setClickable(true);
					mHandler.removeCallbacks(mRunnable);
					RESTTIME = 60;
				} else {
					btn_send_code.setText(String.valueOf(RESTTIME));
					mHandler.postDelayed(this, 1000);
				}
			}
		};

		new ResetPwSuccessDialog(this);
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		case R.id.btn_send_code:// 发送验证码

			if (vertifyAccount()) {// 验证用户输入
				progressDialog.show();
				// Disabled before the request goes out so a second tap cannot send another one;
				// the failure paths in parseSendVDData and onError turn it back on.
				btn_send_code.setClickable(false);
				if (isPhone) {// 手机号发送验证码
					this.SendMode = "2";
					// Phone requests fill the last parameter and leave the email slot null, and
					// the email branch does the reverse; the first argument "2" is the same in
					// both.
					gMailVertifyCodeUseCase.setParams("2", SendMode, null, et_account.getText()
							.toString().trim());
					gMailVertifyCodeUseCase.dpPost();
				} else {// 邮箱发送验证码
					this.SendMode = "1";
					gMailVertifyCodeUseCase.setParams("2",SendMode, et_account.getText()
							.toString().trim(), null);
					gMailVertifyCodeUseCase.dpPost();
				}

			}
			break;
		case R.id.btn_resetpwd:// 开始重置密码

			if (vertify()) {//验证用户输入
				
				// The code sent with the reset is the one held from the send reply, which vertify
				// has already found equal to the typed code.
				resetPasswordUseCase.setParams(et_account.getText().toString()
						.trim(), et_newPw.getText().toString()
						.trim(), code);
				resetPasswordUseCase.dpPost();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		ActivityControllerUtils.getInstance().finish(this);
		super.onBackPressed();
	}

	/**
	 * 请求发送验证码时，验证手机号或邮箱格式
	 */
	private boolean vertifyAccount() {
		// Checks run in order: empty, then phone format, then email format, so an input matching
		// both formats is treated as a phone number.
		String account = et_account.getText().toString().trim();
		boolean vertifyResult = false;
		if (TextUtils.isEmpty(account)) {
			ToastUtils.showToast(R.string.no_account_inpute);
		} else if (VerifyUtils.getInstance().isTel(account)) {
			isPhone = true;
			vertifyResult = true;
		} else if (VerifyUtils.getInstance().isEmail(account)) {
			isPhone = false;
			vertifyResult = true;
		} else {
			ToastUtils.showToast(R.string.no_correct_ac_or_mail);
		}
		return vertifyResult;
	}

	/**
	 * 验证用户输入框
	 */
	private boolean vertify() {
		// Checks run in a fixed order and only the first failing one shows its message; the result
		// is true only when all of them pass.
		String account = et_account.getText().toString().trim();
		boolean vertifyResult = false;
		if (TextUtils.isEmpty(account)) {
			ToastUtils.showToast(R.string.no_account_inpute);
		} else if (TextUtils.isEmpty(et_vertify_code.getText().toString()
				.trim())) {
			ToastUtils.showToast(R.string.null_vertify_code);
		} else if (TextUtils.isEmpty(et_newPw.getText().toString().trim())) {
			ToastUtils.showToast(R.string.no_new_password);
		} else if (TextUtils.isEmpty(et_sure_newPw.getText().toString().trim())) {
			ToastUtils.showToast(R.string.no_again_new_password);
		} else if (VerifyUtils.getInstance().isTel(account)
				|| VerifyUtils.getInstance().isEmail(account)) {
			// Reached only for a phone number or email; then the code, a new password of at least
			// 6 characters, and equal entries in both password fields are required in turn.
			if (TextUtils.isEmpty(code)
					|| !code.equals(et_vertify_code.getText().toString().trim())) {
				ToastUtils.showToast(R.string.uncorrect_vd);
			} else if (et_newPw.getText().toString().trim().length() < 6) {
				ToastUtils.showToast(R.string.pw_len_less);
			} else if (!et_newPw.getText().toString().trim()
					.equals(et_sure_newPw.getText().toString().trim())) {
				ToastUtils.showToast(R.string.twice_password_unconfig);
			} else {
				vertifyResult = true;
			}
		} else {
			ToastUtils.showToast(R.string.no_correct_ac_or_mail);
		}
		return vertifyResult;
	}

	@Override
	public void onSuccess(int requestID, String response) {
		switch (requestID) {
		case GET_VD_REQUESTID:// 处理发送验证码
			parseSendVDData(response);
			break;
		case RESET_PW_REQUESTID:// 处理重置密码
			parseResetData(response);
			break;
		}
	}

	/**
	 * 解析请求重置密码返回的数据
	 */
	private void parseResetData(String response) {
		if (!TextUtils.isEmpty(response)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				String result = jsonObject.getString("result");
				// A result of "1" means success; any other value is shown to the user as it is.
				if (result.equals("1")) {// 重置密码成功
					ToastUtils.showToast(R.string.pw_reset_success);
					// Clears the saved password, then deletes all user rows and saves a single new
					// one with the new credentials, so the local store holds only this account.
					SharedPreferencesUtils.saveSharedPreferences(
							"user_password", "");
					// 删除数据库
					DBHelper.getInstance().deleteAll(SuperDriveUserDto.class);
					SuperDriveUserDto user = new SuperDriveUserDto();
					user.setUser_account(et_account.getText().toString().trim());
					user.setUser_password(et_newPw.getText().toString().trim());
					DBHelper.getInstance().saveBindingId(user);
					ActivityControllerUtils.getInstance().finish(this);
				} else {
					ToastUtils.showToast(result);
				}
			} catch (JSONException e) {
				ToastUtils.showToast(R.string.data_parse_error);
				e.printStackTrace();
			} catch (DbException e) {
				ToastUtils.showToast(R.string.data_parse_error);
				e.printStackTrace();
			}
		} else {
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}

	/**
	 * 解析请求验证码返回的数据
	 */
	private void parseSendVDData(String response) {
		// The dialog shown when the send started is dismissed first, so every branch below leaves
		// it closed.
		progressDialog.dismiss();
		if (!TextUtils.isEmpty(response)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				String result = jsonObject.getString("result");
				if (result.equals("1")) {
					// The countdown starts only on success, and the button stays unclickable until
					// the runnable turns it back on.
					mHandler.postDelayed(mRunnable, 1000);
					btn_send_code.setClickable(false);
					this.code = jsonObject.getString("code");
					if (!isPhone) {
						ToastUtils.showToast(R.string.sendMaidCodeSuccess);
					} else {
						ToastUtils.showToast(R.string.sendPhoneCodeSuccess);
					}
				} else {
					btn_send_code.setClickable(true);
					ToastUtils.showToast(result);
				}
			} catch (JSONException e) {
				btn_send_code.setClickable(true);
				ToastUtils.showToast(R.string.data_parse_error);
				e.printStackTrace();
			}
		} else {
			btn_send_code.setClickable(true);
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}

	@Override
	public void onError(int requestID, VolleyError error) {
		progressDialog.dismiss();
		ToastUtils.showToast(R.string.server_net_error);
		// Only the send button needs re-enabling; the reset button is never disabled.
		if (requestID == GET_VD_REQUESTID) {
			btn_send_code.setClickable(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still queued under these two tags and stops the countdown, so the
		// runnable no longer updates views of a destroyed activity.
		SuperdriveApplication.getRequestQueue().cancelAll("req_get_vd");
		SuperdriveApplication.getRequestQueue().cancelAll("req_reset_pw");
		mHandler.removeCallbacks(mRunnable);
	}

}
