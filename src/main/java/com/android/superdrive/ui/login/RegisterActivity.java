/*
 * Registers a new account from a phone number, a password and an SMS verification code, either as
 * a plain account or tied to a third-party identity held by the application object. The send-code
 * button requests a code; on success a 60-second countdown runs on a main-thread Handler and the
 * returned code is kept for comparison when the form is submitted. register validates the form and
 * picks one of two use cases, and every network reply comes back through onSuccess or onError,
 * routed by request id. After a plain registration the screen either logs in at once (the
 * loginHere extra) and stores the session, or stores the credentials and finishes by broadcasting
 * the finish action that its own receiver also listens for. Picking or taking a photo hands the
 * image path to a crop screen.
 */
package com.android.superdrive.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseLoginActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GetMailVertifyCodeUseCase;
import com.android.superdrive.common.usecase.LoginUseCase;
import com.android.superdrive.common.usecase.NewRegisterUseCase;
import com.android.superdrive.common.usecase.NewThirdPartyRegUseCase;
import com.android.superdrive.common.usecase.PostLoginStatusUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.comutils.VerifyUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.SuperDriveUserDto;
import com.android.superdrive.eventbus.LoginEvent;
import com.android.superdrive.listener.Receiver;
import com.android.superdrive.ui.view.ClearableEditTextWithIcon;
import com.android.superdrive.ui.view.SelectPhotoPopUpWindow;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.common.TAStringUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseLoginActivity implements UseCaseListener, SelectPhotoPopUpWindow.OnPopUpListener {

	@ViewInject(R.id.et_phone)
	private ClearableEditTextWithIcon et_phone;
	@ViewInject(R.id.et_pw)
	private ClearableEditTextWithIcon et_pw;
	@ViewInject(R.id.rootLayout)
	private LinearLayout rootLayout;
	
	@ViewInject(R.id.register_btn)
	private Button register_btn;
	/**
	 * Request ids for the use cases. onSuccess and onError dispatch on these, so each use case
	 * needs its own value; LOGIN_REQUESTID and REQ_POST_USER_STATUS below extend the same set.
	 */
	private final int REGISTER_REQUESTID=0;
	private final int GET_VD_REQUESTID=1;
	private final int REGISTER_BY_THIRD_REQ=2;
	/**
	 * Request codes for startActivityForResult. They are matched only in onActivityResult, apart
	 * from the use-case ids above, so reusing the values 0 to 2 does not mix the two.
	 */
	private final int TAKE_PHOTO_REQUESTID = 0;
	private final int SELECT_PHOTO_REQUESTID = 1;
	private final int CROP_PHOTO_REQUESTID = 2;
	
	private ProgressDialog progressDialog;
	private Receiver receiver;
	private NewRegisterUseCase newRegisterUseCase=new NewRegisterUseCase();
	@ViewInject(R.id.et_vertify_code)
	private EditText et_vertify_code;
	
	@ViewInject(R.id.btn_send_code)
	private Button btn_send_code;
	/**
	 * Verification code returned by a successful send. IsValidation compares the typed code
	 * against it, so it stays null until a send succeeds.
	 */
	private String code;
	/**
	 * Seconds left in the resend countdown; the runnable puts it back to 60 once it drops below
	 * zero.
	 */
	private int RESTTIME=60;
	private Handler mHandler;
	private Runnable mRunnable;
	private SuperdriveApplication app;
	
	/**
	 * Third-party identity taken from the application; when it is non-empty, register uses the
	 * third-party use case.
	 */
	private String third_party;
	
	private NewThirdPartyRegUseCase newThirdPartyRegUseCase;
	
	private boolean isThirdParty=false;
	
	private GetMailVertifyCodeUseCase gMailVertifyCodeUseCase;
	private static final int LOGIN_REQUESTID = 3;
	private Bitmap bitmap;
	/**
	 * Set by onPhoto before the camera starts and read back in onActivityResult, because the
	 * captured image is taken from this file rather than from the returned intent.
	 */
	private File file;
	
	/**
	 * Read from the "loginHere" extra. It decides whether a successful registration logs in right
	 * away, and whether cancel or finish also sends the finish broadcast.
	 */
	private boolean mLoginHere;
	
	private SelectPhotoPopUpWindow selectPhotoPopUpWindow;
	
	private static final int REQ_POST_USER_STATUS = 4;
	@ViewInject(R.id.iv_pwd_show)
	private ImageView mIvPwdShow;
	/**
	 * Tracks whether the password is currently shown in plain text; showHidePwd flips it.
	 */
	private boolean pwdShow;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are injected before anything touches them. initRunnable must run before any send,
		// because it creates the Handler that parseSendVDData and onDestroy use.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		mLoginHere = getIntent().getBooleanExtra("loginHere", false);
		progressDialog = DialogUtils.getProGressDialog(this, false);
		app = (SuperdriveApplication) getApplication();
		third_party = app.getThird_party();
		if(!TextUtils.isEmpty(third_party)){
			isThirdParty = true;
		}
		initRunnable();
		initPop();
		initUseCase();
		initReceiver();
	}

	/**
	 * Builds the resend countdown. A successful send posts it after 1 s, and each run shows one
	 * fewer second: 59, 58 ... 0. On the next run RESTTIME becomes -1, so the label and
	 * clickability come back, the count resets to 60 and no further run is posted. The button is
	 * therefore locked for about 61 s.
	 */
	private void initRunnable() {
		mHandler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				RESTTIME--;
				if (RESTTIME < 0) {
					btn_send_code.setText(getResources().getString(R.string.send_vertify_code));
					btn_send_code.setClickable(true);
					mHandler.removeCallbacks(mRunnable);
					RESTTIME = 60;
					return;
				}
				btn_send_code.setText(String.valueOf(RESTTIME));
				mHandler.postDelayed(this, 1000);
			}
		};
	}
	/**
	 * Registered here and unregistered in onDestroy; sendBrocast sends this same action string.
	 */
	private void initReceiver() {
		receiver=new Receiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.android.superdrive.finish.activity");
		registerReceiver(receiver, filter);
	}

	/**
	 * 初始化popUpwindow
	 */
	private void initPop() {
		selectPhotoPopUpWindow = new SelectPhotoPopUpWindow(this);
		selectPhotoPopUpWindow.setOnPopUpListener(this);
	}

	/**
	 * Each use case reports back to this activity under its own request id so onSuccess can route
	 * the reply.
	 */
	private void initUseCase() {
		newRegisterUseCase.setRequestId(REGISTER_REQUESTID);
		newRegisterUseCase.setUseCaseListener(this);
		gMailVertifyCodeUseCase = new GetMailVertifyCodeUseCase();
		gMailVertifyCodeUseCase.setUseCaseListener(this);
		gMailVertifyCodeUseCase.setRequestId(GET_VD_REQUESTID);
		newThirdPartyRegUseCase = new NewThirdPartyRegUseCase();
		newThirdPartyRegUseCase.setUseCaseListener(this);
		newThirdPartyRegUseCase.setRequestId(REGISTER_BY_THIRD_REQ);
	}

	public void onClick(View view) {
		// Dispatches on the clicked view's id. Cancel with loginHere only closes this screen
		// through the controller; otherwise it also broadcasts the finish action.
		switch (view.getId()) {
		case R.id.cancel:
			if(mLoginHere){
				ActivityControllerUtils.getInstance().finish(this);
			}else{
				sendBrocast();
			}
			break;
		case R.id.btn_send_code:
			if (vertifyPhone()) {
				progressDialog.show();
				// Disabled before the request so repeated taps cannot send again while one is
				// pending. onError and the failure branches of parseSendVDData enable it again.
				btn_send_code.setClickable(false);
                gMailVertifyCodeUseCase.setParams("1", "2",null,et_phone.getText().toString().trim());
                gMailVertifyCodeUseCase.dpPost();
			}
			break;
		case R.id.register_btn:
			register();
			break;
		case R.id.iv_pwd_show:
			showHidePwd();
			break;
		default:
			break;
		}
	}

	/**
	 *查询手机号是否符合格式
	 */
	private boolean vertifyPhone() {
		// The empty check comes first, so an empty field shows its own toast rather than the
		// format error. The result is true only when the trimmed text is non-empty and isTel
		// accepts it.
		boolean valid = false;
		if(TextUtils.isEmpty(et_phone.getText().toString().trim())){
			ToastUtils.showToast(R.string.null_userphone);
		}else{
			if(!VerifyUtils.getInstance().isTel(et_phone.getText().toString().trim())){
				ToastUtils.showToast(R.string.userphone_unrex);
			}else{
				valid = true;
			}
		}
		return valid;
	}

	@Override
	public void onSuccess(int requestId, String response) {
		// Routes each reply by request id. Replies for REQ_POST_USER_STATUS match no branch and
		// are ignored.
		if(requestId == REGISTER_REQUESTID){
			parseRegisterData(response);
		}else if(requestId == GET_VD_REQUESTID){
			parseSendVDData(response);
		}else if(requestId == REGISTER_BY_THIRD_REQ){
			parseRegisterByThirdData(response);
		}else if(requestId == LOGIN_REQUESTID){
			parseLoginData(response);
		}
	}
	
	@Override
	public void onError(int requestId, VolleyError error) {
		// Any failed request closes the dialog. Only the code request re-enables the send button,
		// and the countdown is not started on this path.
		progressDialog.dismiss();
		if(requestId == GET_VD_REQUESTID){
			btn_send_code.setClickable(true);
		}
		ToastUtils.showToast(R.string.server_net_error);
	}
	
	private void parseLoginData(String response) {
		// A "1" result saves the session, returns RESULT_OK to the caller, posts LoginEvent and
		// finishes. "0", "2" and "3" each show their own toast; any other result shows nothing.
		// Malformed JSON shows the parse-error toast.
		try {
			JSONObject object = new JSONObject(response);
			if(object != null){
				String result = object.getString("result");
				if(result.equals("1")){
					saveUserInfo(object,0);
					setResult(RESULT_OK);
					EventBus.getDefault().post(new LoginEvent());
					finish();
				}else if(result.equals("0")){
					ToastUtils.showToast(R.string.system_busy);
				}else if(result.equals("2")){
					ToastUtils.showToast(R.string.account_noexist);
				}else if(result.equals("3")){
					ToastUtils.showToast(R.string.password_error);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}
	private void saveUserInfo(JSONObject object,int loginType) {
		// Writes the login session to shared preferences. loginType 0, the only value passed in
		// this class, also stores the typed password and keeps a single user row; types 1 to 3
		// store "Head". A missing key throws JSONException, which stops the remaining writes and
		// skips the status post, while the keys already written stay saved.
		try {
			SharedPreferencesUtils.saveSharedPreferences("login_state", 1);
			SharedPreferencesUtils.saveSharedPreferences("user_account", object.getString("account"));
			if(loginType==0){
				SharedPreferencesUtils.saveSharedPreferences("user_password", et_pw.getText().toString().trim());
			}
			if(loginType == 2 || loginType == 1 || loginType == 3){
				SharedPreferencesUtils.saveSharedPreferences("Head", object.getString("Head"));
			}
			SharedPreferencesUtils.saveSharedPreferences("only_id", object.getString("only_id"));//唯一标识id
			SharedPreferencesUtils.saveSharedPreferences("key", object.getString("key"));//密钥
			SharedPreferencesUtils.saveSharedPreferences("HeadData", object.getString("HeadData"));//头像数据
			SharedPreferencesUtils.saveSharedPreferences("user_type", object.getString("user_type"));//用户类型
			SharedPreferencesUtils.saveSharedPreferences("hx_account",object.getJSONObject("hx").getString("hx_account"));// 环信账号
			SharedPreferencesUtils.saveSharedPreferences("hx_password",object.getJSONObject("hx").getString("hx_password"));// 环信密码
			// The hash combines the server key, only_id and the account read back from
			// preferences. It must follow the user_account write at the top, or it would use an
			// older account.
			SharedPreferencesUtils.saveSharedPreferences("key_auth", TAStringUtils.hashKeyForDisk(object.getString("key")+object.getString("only_id")+SharedPreferencesUtils.getSharedPreferences("user_account").trim()));//用户身份验证key
			
			SharedPreferencesUtils.saveSharedPreferences("versions", object.getInt("versions"));//版本号
			SharedPreferencesUtils.saveSharedPreferences("url", object.getString("url"));
			SharedPreferencesUtils.saveSharedPreferences("agreement", object.getString("agreement"));
			SharedPreferencesUtils.saveSharedPreferences("saveTime", System.currentTimeMillis());
			if(loginType==0){
				// Clearing the table first leaves only the account just logged in.
				DBHelper.getInstance().deleteAll(SuperDriveUserDto.class);
				SuperDriveUserDto user=new SuperDriveUserDto();
				user.setUser_account(object.getString("account"));
				user.setUser_password(et_pw.getText().toString().trim());
				DBHelper.getInstance().saveBindingId(user);
			}
			// Reports the login status once the session is stored. Its reply comes back as
			// REQ_POST_USER_STATUS, which onSuccess does not handle.
			PostLoginStatusUseCase postLoginStatusUsecase = new PostLoginStatusUseCase();
	        postLoginStatusUsecase.setRequestId(REQ_POST_USER_STATUS);
	        postLoginStatusUsecase.setUseCaseListener(this);
	        postLoginStatusUsecase.setParams();
	        postLoginStatusUsecase.dpPost();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 *第三方注册, 解析注册完成之后返回的数据
	 */
	private void parseRegisterByThirdData(String response) {
		// A "1" result toasts success and finishes through sendBrocast; any other result toasts
		// failure. An empty response only closes the dialog, with no message.
		progressDialog.dismiss();
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject object=new JSONObject(response);
				String result=object.getString("result");
				if (result.equals("1")) {
	                ToastUtils.showToast(R.string.register_success);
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
	 * 获取短信验证码后解析数据
	 */
	private void parseSendVDData(String response) {
		progressDialog.dismiss();
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject object=new JSONObject(response);
				String result=object.getString("result");
				if (result.equals("1")) {
					// Starts the countdown 1 s after success and keeps the server's code for
					// IsValidation. The button stays unclickable until the countdown ends.
					mHandler.postDelayed(mRunnable, 1000);
					btn_send_code.setClickable(false);
					ToastUtils.showToast(R.string.sendPhoneCodeSuccess);
					code=object.getString("code");
				}else{
					btn_send_code.setClickable(true);
					// A result other than "1" is shown as raw toast text.
					ToastUtils.showToast(result);
				}
			} catch (JSONException e) {
				btn_send_code.setClickable(true);
				ToastUtils.showToast(R.string.data_parse_error);
				e.printStackTrace();
			}
		}else{
			btn_send_code.setClickable(true);
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}
    /**
     * 注册数据验证
     */
	private boolean IsValidation(){
		// Checks run in a fixed order and the first failure's toast wins: empty phone, empty
		// password, empty code, bad phone format, trimmed password shorter than 6, no code
		// received yet, code mismatch. For example, the password "12345" has length 5, so it gets
		// pw_len_less. A typed code with no prior successful send gets uncorrect_vd because code
		// is still null.
		boolean valid=false;
		if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
			ToastUtils.showToast(R.string.null_userphone);
		}else if (TextUtils.isEmpty(et_pw.getText().toString().trim())) {
			ToastUtils.showToast(R.string.null_userpw);
		}else if (TextUtils.isEmpty(et_vertify_code.getText().toString().trim())) {
			ToastUtils.showToast(R.string.null_vertify_code);
		}else if (!VerifyUtils.getInstance().isTel(et_phone.getText().toString().trim())) {
			ToastUtils.showToast(R.string.userphone_unrex);
		}else if (!TextUtils.isEmpty(et_pw.getText().toString().trim()) && et_pw.getText().toString().trim().length()<6) {
			ToastUtils.showToast(R.string.pw_len_less);
		}else if (TextUtils.isEmpty(code)) {
			ToastUtils.showToast(R.string.uncorrect_vd);
		}else if (!code.equals(et_vertify_code.getText().toString().trim())) {
			ToastUtils.showToast(R.string.uncorrect_vd);
		}else{
			valid=true;
		}
		return valid;
	}
	
	private void showHidePwd() {
		// The icon's selected state mirrors whether the password is visible.
		if (pwdShow) {//隐藏
			pwdShow = false;
			mIvPwdShow.setSelected(false);
			et_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{//显示
			pwdShow = true;
			mIvPwdShow.setSelected(true);
			et_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}
	/**
	 * 注册
	 */
	private void register() {
		// Both paths send the trimmed phone and password, the stored code, and the application's
		// modified id, selected cars and selected goods. The plain path adds the bitmap; the
		// third-party path adds the user icon, third_party and the register type.
		if (IsValidation()) {
			progressDialog.show();
			if (!isThirdParty) {
				newRegisterUseCase.setParams(et_phone.getText().toString().trim(),et_pw.getText().toString().trim(),"",code,bitmap,app.getModifiedId(),app.getSelectedCars(),app.getSelectedGoods());
				newRegisterUseCase.doPost();
			}else{
				String UserIcon=app.getUserIcon();
				int RegisterType=app.getRegisterType();
				// ""+RegisterType turns the int register type into a string parameter.
				newThirdPartyRegUseCase.setParams(et_phone.getText().toString().trim(), et_pw.getText().toString().trim(), "", UserIcon, code, third_party, ""+RegisterType, app.getModifiedId(), app.getSelectedCars(), app.getSelectedGoods());
				newThirdPartyRegUseCase.doPost();
			}
		}
	}
	/**
	 *解析注册完成之后返回的数据
	 */
	private void parseRegisterData(String response) {
		// On "1" it saves the version under the key "version" and the typed account and password.
		// With loginHere it runs a login whose reply goes to parseLoginData; otherwise it stores a
		// single user row, turns on auto-login and finishes via broadcast. Any other result is
		// shown as raw toast text.
		progressDialog.dismiss();
		try {
			JSONObject object=new JSONObject(response);
			String result=object.getString("result");
			if (result.equals("1")) {
				int version = object.getInt("versions");
				String account=et_phone.getText().toString().trim();
				String pwd=et_pw.getText().toString().trim();
				SharedPreferencesUtils.saveSharedPreferences("version", version);
				SharedPreferencesUtils.saveSharedPreferences("user_account", account);
				SharedPreferencesUtils.saveSharedPreferences("user_password", pwd);
                ToastUtils.showToast(R.string.register_success);
				if(mLoginHere){
					LoginUseCase loginUseCase = new LoginUseCase();
					loginUseCase.setUseCaseListener(this);
					loginUseCase.setRequestId(LOGIN_REQUESTID);
					// Marks this as a plain login (type 0 with an empty third_party) before the
					// login request is sent.
					SharedPreferencesUtils.saveSharedPreferences("login_type", 0);
					SharedPreferencesUtils.saveSharedPreferences("third_party", "");
					loginUseCase.setParams(account, pwd);
					loginUseCase.execult();
				}else{
					DBHelper.getInstance().deleteAll(SuperDriveUserDto.class);
					SuperDriveUserDto user=new SuperDriveUserDto();
					user.setUser_account(account);
					user.setUser_password(pwd);
					DBHelper.getInstance().saveBindingId(user);
					app.setAutoLogin(true);
					sendBrocast();
				}
			}else{
				ToastUtils.showToast(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		} catch (DbException e) {
			// A database failure is only logged. The success toast has already been shown and
			// sendBrocast is skipped, so the screen stays open.
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		// Removes the activity through the controller before the default back handling runs.
		ActivityControllerUtils.getInstance().finish(this);
		super.onBackPressed();
	}

	@Override
	public void onSelectPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(intent, SELECT_PHOTO_REQUESTID );
	}

	@Override
	public void onPhoto() {
		// A timestamped name under FileUtils.SDPATH gives each capture its own file; the camera
		// writes the image there through EXTRA_OUTPUT.
		file = new File(FileUtils.SDPATH+System.currentTimeMillis()+".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 用于打开手机自带的照相机
		Uri imageUri = Uri.fromFile(file);   
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent,TAKE_PHOTO_REQUESTID);
	}
	/**
	 * 选择或拍摄图片后进入剪切页面
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Both sources send the image path to CropPhotoActivity with
		// flag 1 under CROP_PHOTO_REQUESTID, and a crop result matches neither branch here.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if(requestCode==SELECT_PHOTO_REQUESTID){
				Uri selectedImage = data.getData();  
	            String picturePath = ImageUtils.getInstance().pickedImagePath(this, selectedImage);
	            // If the picked image's path cannot be resolved, the crop step is skipped.
	            if (picturePath == null) {
	            	return;
	            }
				Intent intent = new Intent(this, CropPhotoActivity.class);
				intent.putExtra("picturePath", picturePath);
				intent.putExtra("flag", 1);
				startActivityForResult(intent,CROP_PHOTO_REQUESTID);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			if(requestCode==TAKE_PHOTO_REQUESTID){
				String picturePath=file.getAbsolutePath();
				Intent intent = new Intent(this, CropPhotoActivity.class);
				intent.putExtra("picturePath", picturePath);
				intent.putExtra("flag", 1);
				startActivityForResult(intent,CROP_PHOTO_REQUESTID);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels queued requests tagged "register" and "req_get_vd", undoes initReceiver, and
		// stops the countdown so it cannot touch views after destroy. It also recycles the bitmap.
		SuperdriveApplication.getRequestQueue().cancelAll("register");
		SuperdriveApplication.getRequestQueue().cancelAll("req_get_vd");
		unregisterReceiver(receiver);
		mHandler.removeCallbacks(mRunnable);
		ImageUtils.getInstance().recycleBitmap(bitmap);
		super.onDestroy();
	}

	private void sendBrocast() {
		// The broadcast goes out only when not in loginHere mode; the activity itself always
		// finishes.
		if(!mLoginHere){//广播通知其他页面关闭
			Intent intent=new Intent();
			intent.setAction("com.android.superdrive.finish.activity");
			sendBroadcast(intent);
		}
		finish();
	}
	
	/**
	 * Starts registration for a result. With loginHere true, a successful registration logs in at
	 * once and returns RESULT_OK under requestCode.
	 */
	public static void startThisActivityForResult(Activity context,boolean loginHere,int requestCode){
		Intent intent = new Intent(context,RegisterActivity.class);
		intent.putExtra("loginHere", loginHere);
		context.startActivityForResult(intent, requestCode);
	}
}
