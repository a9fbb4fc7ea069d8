/*
 * Runs email registration: the user asks for a verification code by email, then fills in a name, a
 * password entered twice and that code before registering. Three use cases share this activity as
 * their listener, and onSuccess and onError route each reply by its request id. A successful code
 * request stores the code the server sent back and starts a 60-second countdown on the send
 * button. A successful register reply saves the account to SharedPreferences and the database,
 * turns on auto-login, broadcasts a finish action and closes the screen.
 */
package com.android.superdrive.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.android.superdrive.common.usecase.NewRegisterUseCase;
import com.android.superdrive.common.usecase.NewThirdPartyRegUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.comutils.VerifyUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.SuperDriveUserDto;
import com.android.superdrive.ui.view.ClearableEditTextWithIcon;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MailRegisterActivity extends BaseLoginActivity implements
		View.OnClickListener, UseCaseListener {

	/**
	 * The view fields below are filled in by ViewUtils.inject in onCreate and stay null until
	 * then.
	 */
	@ViewInject(R.id.register_mail_btn)
	private Button register_mail_btn;

	@ViewInject(R.id.et_mail)
	private ClearableEditTextWithIcon et_mail;
	@ViewInject(R.id.et_mail_pw)
	private ClearableEditTextWithIcon et_mail_pw;
	@ViewInject(R.id.et_sure_mail_pw)
	private ClearableEditTextWithIcon et_sure_mail_pw;
	@ViewInject(R.id.et_mail_vertify_code)
	private EditText et_mail_vertify_code;

	@ViewInject(R.id.btn_send_code)
	private Button btn_send_code;

	@ViewInject(R.id.et_mail_name)
	private ClearableEditTextWithIcon et_mail_name;

	private NewRegisterUseCase newRegisterUseCase;
	private NewThirdPartyRegUseCase newThirdPartyRegUseCase;
	private ProgressDialog progressDialog;
	private SuperdriveApplication app;

	/**
	 * The three ids must stay distinct, because onSuccess tells the use cases apart only by these
	 * values.
	 */
	private final int REGISTER_REQUESTID = 0;
	private final int GET_VD_REQUESTID = 1;
	private final int REGISTER_BY_THIRD_REQ= 2;
	/**
	 * The code comes from a successful send-code reply, and vertify compares the typed code with
	 * it; while it is still null, every registration attempt fails that check.
	 */
	private String code;
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * The seconds left in the countdown; the Runnable lowers it once per tick and sets it back to
	 * 60 when the countdown ends.
	 */
	private int RESTTIME = 60;

	private GetMailVertifyCodeUseCase gMailVertifyCodeUseCase;

	private String third_party;
	private boolean isThirdParty = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_register);
		// Injection has to run before anything below touches a view field.
		ViewUtils.inject(this);
		progressDialog = DialogUtils.getProGressDialog(this, false);
		app = (SuperdriveApplication) getApplication();
		third_party = app.getThird_party();
		// Any non-empty third_party value from the application switches the screen into
		// third-party mode.
		if(!TextUtils.isEmpty(third_party)){
			isThirdParty = true;
		}
		initUseCase();
		initRunnable();
	}

	private void initRunnable() {
		mHandler = new Handler();
		// Each tick lowers RESTTIME and shows it. From 60, the first tick one second after a
		// successful send shows 59, and later ticks count down to 0. The next tick takes the value
		// to -1, which restores the label, makes the button clickable and resets the value to 60.
		// The button is therefore locked for about 61 seconds.
		mRunnable = new Runnable() {
			@Override
			public void run() {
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
	}

	private void initUseCase() {
		newRegisterUseCase = new NewRegisterUseCase();
		newRegisterUseCase.setUseCaseListener(this);
		newRegisterUseCase.setRequestId(REGISTER_REQUESTID);

		gMailVertifyCodeUseCase = new GetMailVertifyCodeUseCase();
		gMailVertifyCodeUseCase.setUseCaseListener(this);
		gMailVertifyCodeUseCase.setRequestId(GET_VD_REQUESTID);
		
		newThirdPartyRegUseCase = new NewThirdPartyRegUseCase();
		newThirdPartyRegUseCase.setUseCaseListener(this);
		newThirdPartyRegUseCase.setRequestId(REGISTER_BY_THIRD_REQ);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both cancel and the switch to phone registration close the screen through the shared
		// activity controller.
		case R.id.cancel:
		case R.id.tv_switch_phone_regist:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		case R.id.btn_send_code:
			if (vertifyMail()) {
				progressDialog.show();
				// The button is locked at once so that repeated taps can't send duplicate
				// requests. It is unlocked again by onError or by a reply whose result isn't "1".
				btn_send_code.setClickable(false);
				gMailVertifyCodeUseCase.setParams("1", "1", et_mail.getText().toString().trim(), null);
				gMailVertifyCodeUseCase.dpPost();
				
			}
			break;
		case R.id.register_mail_btn:
			if (vertify()) {
				progressDialog.show();
				if (isThirdParty) {
					String userHead = app.getUserIcon();
					int registerType = app.getRegisterType();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The email must be non-empty and match VerifyUtils' email format after trimming; the first
	 * failed check shows a toast and returns false.
	 */
	private boolean vertifyMail() {
		boolean canRegister = false;
		if (TextUtils.isEmpty(et_mail.getText().toString().trim())) {
			ToastUtils.showToast(R.string.null_usermail);
		} else if (!VerifyUtils.getInstance().isEmail(
				et_mail.getText().toString().trim())) {
			ToastUtils.showToast(R.string.usermail_unrex);
		} else {
			canRegister = true;
		}
		return canRegister;
	}

	// 验证
	private boolean vertify() {
		// The checks run in a fixed order, and only the first one that fails shows a toast. Fields
		// are trimmed before they are checked, so with a six-character minimum "abc12" fails and "
		// abc123 " passes. The last check needs a code stored from a send reply that equals the
		// typed code.
		boolean canRegister = false;
		if (TextUtils.isEmpty(et_mail_name.getText().toString().trim())) {
			ToastUtils.showToast(R.string.null_username);
		} else if (TextUtils.isEmpty(et_mail.getText().toString().trim())) {
			ToastUtils.showToast(R.string.null_usermail);
		} else if (TextUtils.isEmpty(et_mail_pw.getText().toString().trim())) {
			ToastUtils.showToast(R.string.null_userpw);
		} else if (TextUtils
				.isEmpty(et_sure_mail_pw.getText().toString().trim())) {
			ToastUtils.showToast(R.string.null_usersurepw);
		} else if (TextUtils.isEmpty(et_mail_vertify_code.getText().toString()
				.trim())) {
			ToastUtils.showToast(R.string.null_vertify_code);
		} else if (!VerifyUtils.getInstance().isEmail(
				et_mail.getText().toString().trim())) {
			ToastUtils.showToast(R.string.usermail_unrex);
		} else if (et_mail_pw.getText().toString().trim().length() < 6) {
			ToastUtils.showToast(R.string.pw_len_less);
		} else if (!et_mail_pw.getText().toString().trim()
				.equals(et_sure_mail_pw.getText().toString().trim())) {
			ToastUtils.showToast(R.string.twice_password_unconfig);
		} else if (TextUtils.isEmpty(code)
				|| !code.equals(et_mail_vertify_code.getText().toString()
						.trim())) {
			ToastUtils.showToast(R.string.uncorrect_vd);
		} else {
			canRegister = true;
		}
		return canRegister;
	}

	/**
	 * Ids not listed here are ignored.
	 */
	@Override
	public void onSuccess(int requestId, String response) {
		switch (requestId) {
		case REGISTER_REQUESTID:
			parseRegisterData(response);
			break;
		case GET_VD_REQUESTID:
			parseSendVDData(response);
			break;
		case REGISTER_BY_THIRD_REQ:
			parseRegisterByThirdData(response);
			break;
		default:
			break;
		}
	}

	private void parseRegisterByThirdData(String response) {
		// An empty response only dismisses the dialog, with no toast.
		progressDialog.dismiss();
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject object = new JSONObject(response);
				String result = object.getString("result");
				if(result.equals("1")){
					ToastUtils.showToast(R.string.register_success);
					// The screen is closed through the controller here, and sendBrocast calls
					// finish as well.
					ActivityControllerUtils.getInstance().finish(this);
					sendBrocast();
				}else{
					ToastUtils.showToast(R.string.register_fail);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_parse_error);
			}
		}
	
	}



	/**
	 * Only result "1" counts as success. Any other result string is shown to the user as the toast
	 * text, and an empty reply gives a parse-error toast.
	 */
	private void parseSendVDData(String response) {
		progressDialog.dismiss();
		if (!TextUtils.isEmpty(response)) {
			JSONObject object;
			try {
				object = new JSONObject(response);
				String result = object.getString("result");
				if (result.equals("1")) {
					// The first tick runs one second from now, which matches the per-tick delay
					// inside the Runnable.
					mHandler.postDelayed(mRunnable, 1000);
					btn_send_code.setClickable(false);
					ToastUtils.showToast(R.string.sendMaidCodeSuccess);
					code = object.getString("code");
				} else {
					btn_send_code.setClickable(true);
					ToastUtils.showToast(result);
				}
			} catch (JSONException e) {
				ToastUtils.showToast(R.string.data_parse_error);
				e.printStackTrace();
			}
		} else {
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}

	/**
	 * This method has no empty check; an empty string makes JSONObject throw a JSONException,
	 * which shows the parse-error toast.
	 */
	private void parseRegisterData(String response) {
		progressDialog.dismiss();
		try {
			JSONObject object = new JSONObject(response);
			String result = object.getString("result");
			if (result.equals("1")) {
				// The "versions" field of the reply is saved under the key "version", next to the
				// trimmed account and password from the form.
				int version = object.getInt("versions");
				SharedPreferencesUtils.saveSharedPreferences("version", version);
				SharedPreferencesUtils.saveSharedPreferences("user_account", et_mail.getText().toString().trim());
				SharedPreferencesUtils.saveSharedPreferences("user_password", et_mail_pw.getText().toString().trim());
				ToastUtils.showToast(R.string.register_success);
				// Clearing the table before the save leaves a single stored user record. A
				// DbException here is only printed, and the success toast has already been shown
				// by then.
				DBHelper.getInstance().deleteAll(SuperDriveUserDto.class);
				SuperDriveUserDto dto = new SuperDriveUserDto();
				dto.setUser_account(et_mail.getText().toString().trim());
				dto.setUser_password(et_mail_pw.getText().toString().trim());
				DBHelper.getInstance().saveBindingId(dto);
				// Auto-login is set before the broadcast and finish, so it is already on by the
				// time this screen closes.
				app.setAutoLogin(true);
				sendBrocast();
			} else {
				ToastUtils.showToast(result);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Every failed request shows the same network toast. Only the code request unlocks the
		// send button, because it is the only request that locked it.
		ToastUtils.showToast(R.string.server_net_error);
		progressDialog.dismiss();
		if (requestId == GET_VD_REQUESTID) {
			btn_send_code.setClickable(true);
		}
	}

	/**
	 * Sends the "com.android.superdrive.finish.activity" action to any registered receivers and
	 * then finishes this activity.
	 */
	private void sendBrocast() {
		Intent intent = new Intent();
		intent.setAction("com.android.superdrive.finish.activity");
		sendBroadcast(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests tagged "req_get_vd" and "register" are cancelled, and any pending tick is
		// removed. This keeps callbacks and the countdown from touching views after the activity
		// is destroyed.
		SuperdriveApplication.getRequestQueue().cancelAll("req_get_vd");
		SuperdriveApplication.getRequestQueue().cancelAll("register");
		mHandler.removeCallbacks(mRunnable);
	}
}
