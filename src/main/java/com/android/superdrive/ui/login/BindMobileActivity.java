/*
 * Lets the user attach a phone number to the account stored under "user_account" in shared
 * preferences, in two server steps: request a verification code, then send the code with the
 * number. Each step is a use case that reports back to this activity through onSuccess or onError,
 * and the request id tells the two replies apart. A successful code request starts a 60-second
 * countdown on the send button. A Handler reposts mRunnable once a second to drive it. A
 * successful bind saves the number as "user_mobile" and closes the screen. onDestroy removes any
 * pending countdown tick.
 */
package com.android.superdrive.ui.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.BindMobileCase;
import com.android.superdrive.common.usecase.GetBindMobileVertifyCodeUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.comutils.VerifyUtils;
import com.android.superdrive.ui.view.ClearableEditTextWithIcon;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机页面
 * 
 */
public class BindMobileActivity extends BaseCarsquareActivity implements
		UseCaseListener {

	/**
	 * Id of the bind request. onSuccess uses it to send the reply to parseRegisterData, so it must
	 * differ from GET_VD_BIND.
	 */
	private final int BIND_REQUESTID = 0;
	private BindMobileCase bindMobileCase;
	
	/**
	 * Id of the code request. onSuccess uses it to send the reply to parseSendVDData.
	 */
	private final int GET_VD_BIND = 1;
	private GetBindMobileVertifyCodeUseCase getBindMobileVertifyCodeUseCase;

	@ViewInject(R.id.rootLayout)
	private LinearLayout rootLayout;
	@ViewInject(R.id.btn_send_code)
	private Button btn_send_code;
	@ViewInject(R.id.register_btn)
	private Button register_btn;
	@ViewInject(R.id.et_phone)
	private ClearableEditTextWithIcon et_phone;
	@ViewInject(R.id.et_vertify_code)
	private EditText et_vertify_code;

	private String code;
	private Handler mHandler;
	private Runnable mRunnable;

	/**
	 * Seconds left before a new code may be requested. mRunnable counts it down and sets it back
	 * to 60 once it drops below zero.
	 */
	private int RESTTIME = 60;
	private ProgressDialog progressDialog;

	private SuperdriveApplication app;
	private String third_party;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		ViewUtils.inject(this);
		// One progress dialog serves both requests. It is shown before each post and dismissed by
		// the parse methods or by onError.
		progressDialog = DialogUtils.getProGressDialog(this, false);
		app = (SuperdriveApplication) getApplication();
		third_party = app.getThird_party();
		initRunnable();
		initUseCase();
	}

	/**
	 * Each tick lowers RESTTIME and shows it on the button, then reposts itself one second later.
	 * For example, the first tick turns 60 into 59 and shows "59". The tick after "0" takes it to
	 * -1, which restores the button text, makes the button clickable and resets the count to 60.
	 */
	private void initRunnable() {
		mHandler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				RESTTIME--;
				if (RESTTIME < 0) {
					btn_send_code
							.setText(getResources().getString(R.string.send_vertify_code));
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

	/**
	 * Both use cases report to this activity. The ids set here are the only way onSuccess and
	 * onError can tell their replies apart.
	 */
	private void initUseCase() {
		bindMobileCase = new BindMobileCase();
		bindMobileCase.setRequestId(BIND_REQUESTID);
		bindMobileCase.setUseCaseListener(this);
		
		getBindMobileVertifyCodeUseCase = new GetBindMobileVertifyCodeUseCase();
		getBindMobileVertifyCodeUseCase.setUseCaseListener(this);
		getBindMobileVertifyCodeUseCase.setRequestId(GET_VD_BIND);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			ActivityControllerUtils.getInstance().finish(BindMobileActivity.this);
			break;
		case R.id.btn_send_code:
			if (vertifyPhone()) {
				progressDialog.show();
				// The button is disabled before the request so repeated taps cannot send several
				// codes. parseSendVDData re-enables it for every outcome except result "1".
				btn_send_code.setClickable(false);
				getBindMobileVertifyCodeUseCase.setParams("4", et_phone.getText()
						.toString().trim(), SharedPreferencesUtils
						.getSharedPreferences("user_account"));
				getBindMobileVertifyCodeUseCase.dpPost();
			}
			break;
		case R.id.register_btn:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks only the phone field. It shows a toast for the first failure, either empty or a bad
	 * format, and returns false.
	 */
	private boolean vertifyPhone() {
		if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
			ToastUtils.showToast(R.string.null_userphone);
			return false;
		} else if (!VerifyUtils.getInstance().isTel(et_phone.getText().toString().trim())) {
			ToastUtils.showToast(R.string.userphone_unrex);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A reply with any other request id is ignored.
	 */
	@Override
	public void onSuccess(int requestId, String jsonString) {
		if (requestId == BIND_REQUESTID) {
			parseRegisterData(jsonString);
		}
		else if(requestId==GET_VD_BIND){
			parseSendVDData(jsonString);
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		progressDialog.dismiss();
		// Only the code request disabled the send button, so only its failure needs to turn the
		// button back on.
		if (requestId == GET_VD_BIND) {
			btn_send_code.setClickable(true);
		}
		ToastUtils.showToast(R.string.server_net_error);
	}

	/**
	 * The dialog is dismissed and the button re-enabled first, so an empty or unparseable reply
	 * leaves the button usable. Result "1" disables the button again and starts the countdown.
	 * Results "2" to "4" show a reason. Any other result shows nothing.
	 */
	private void parseSendVDData(String jsonStr) {
		progressDialog.dismiss();
		btn_send_code.setClickable(true);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				String result = obj.getString("result");
				if (result.equals("1")) {
					// The first tick comes one second later, so the button first shows 59.
					mHandler.postDelayed(mRunnable, 1000);
					btn_send_code.setClickable(false);
					ToastUtils.showToast(obj.getString("msg"));
				} else if (result.equals("2")) {
					btn_send_code.setClickable(true);
					ToastUtils.showToast(R.string.param_wrong);
				} else if (result.equals("3")) {
					btn_send_code.setClickable(true);
					ToastUtils.showToast(R.string.phone_been_used);
				} else if (result.equals("4")) {
					btn_send_code.setClickable(true);
					ToastUtils.showToast(R.string.phone_same_old);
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
	 * Like vertifyPhone, but it also requires a code. The empty-code check comes before the format
	 * check, so an empty code is reported even when the number is also badly formed.
	 */
	private boolean IsValidation() {
		if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
			ToastUtils.showToast(R.string.null_userphone);
			return false;
		} else if (TextUtils.isEmpty(et_vertify_code.getText().toString().trim())) {
			ToastUtils.showToast(R.string.null_vertify_code);
			return false;
		} else if (!VerifyUtils.getInstance().isTel(et_phone.getText().toString().trim())) {
			ToastUtils.showToast(R.string.userphone_unrex);
			return false;
		} else {
			return true;
		}
	}

	private void register() {
		if (IsValidation()) {
			progressDialog.show();
			// 添加SharedPreferences中的用户账号的参数
			bindMobileCase.setParams(et_vertify_code.getText().toString().trim(),et_phone.getText().toString().trim(),SharedPreferencesUtils.getSharedPreferences("user_account"));
			// The server reply arrives in onSuccess with BIND_REQUESTID and is handled by
			// parseRegisterData.
			bindMobileCase.dpPost();
		}
	}

	/**
	 * 解析注册返回数据
	 * @param jsonStr
	 */
	private void parseRegisterData(String jsonStr) {
		// Result "1" stores the trimmed phone number as "user_mobile" and finishes the activity.
		// Results "2" to "7" each show a reason and keep the screen open. Any other result does
		// nothing. An empty reply or a missing "result" key throws JSONException, which shows the
		// parse error toast.
		progressDialog.dismiss();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			String result=obj.getString("result");
			if (result.equals("1")) {
				SharedPreferencesUtils.saveSharedPreferences("user_mobile", et_phone.getText().toString().trim());
				ToastUtils.showToast(R.string.bind_success);
				ActivityControllerUtils.getInstance().finish(this);
				return;
			}else if(result.equals("2")){
				ToastUtils.showToast(R.string.param_wrong);
				return;
			}else if(result.equals("3")){
				ToastUtils.showToast(R.string.phone_been_used);
				return;
			}else if(result.equals("4")){
				ToastUtils.showToast(R.string.phone_same_old);
				return;
			}else if(result.equals("5")){
				ToastUtils.showToast(R.string.expire_vd);
				return;
			}else if(result.equals("6")){
				ToastUtils.showToast(R.string.system_busy);
				return;
			}else if(result.equals("7")){
				ToastUtils.showToast(R.string.uncorrect_vd);
				return;
			}
			return;
		
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
			return;
		}
	}


	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		// Closes the screen through the shared activity controller first, then lets the default
		// back handling run.
		ActivityControllerUtils.getInstance().finish(this);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Without this, a pending tick could still update the button after the activity is gone.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

}
