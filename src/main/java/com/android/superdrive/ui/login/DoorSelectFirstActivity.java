/*
 * First step of completing the user's profile. It carries the chosen car and goods from the
 * "selectCar" and "selectGoods" extras, and either submits them at once without a store or
 * forwards them to DoorSelectSecondActivity to pick one. The submit goes through CompleteInfoCase,
 * whose callbacks arrive in onSuccess and onError under INFO_REQUESTID. On a successful save it
 * opens GarSysHomeActivity and broadcasts the finish action that this screen and the second step
 * both register a receiver for.
 */
package com.android.superdrive.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseLoginActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.CompleteInfoCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.listener.Receiver;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补全资料第一步
 */
public class DoorSelectFirstActivity extends BaseLoginActivity implements UseCaseListener {
	/** 补全资料接口用到的请求ID*/
	private static final int INFO_REQUESTID = 1;
	/**
	 * Built once by initUseCase with this activity as its listener, and reused for every submit.
	 */
	private CompleteInfoCase completeInfoCase;
	private ProgressDialog progressDialog;
	/**选择的物品*/
	private String selectGoods;
	/**选择的车型*/
	private String selectCar;
	private Receiver receiver;
	private SuperdriveApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_select_first);
		ViewUtils.inject(this);
		initReceiver();
		app = (SuperdriveApplication) getApplication();
		progressDialog = DialogUtils.getProGressDialog(this,false);
		// Runs before the extras are read; the use case needs no input until completeInfo sets its
		// parameters.
		initUseCase();
		selectCar = getIntent().getStringExtra("selectCar");
		selectGoods = getIntent().getStringExtra("selectGoods");
	}

	private void initUseCase(){
		completeInfoCase = new CompleteInfoCase();
		completeInfoCase.setUseCaseListener(this);
		completeInfoCase.setRequestId(INFO_REQUESTID);
	}


	/**
	 * Cancel and the "no" button both submit at once. Only the "yes" button moves on to choose a
	 * store, and it passes the same two extras forward.
	 */
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.cancel:
				completeInfo();
				break;
			case R.id.yes_btn:
				Intent intent = new Intent(this,DoorSelectSecondActivity.class);
				intent.putExtra("selectCar",selectCar);
				intent.putExtra("selectGoods",selectGoods);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.no_btn:
				completeInfo();
				break;
		}
	}


	private void completeInfo(){
		progressDialog.show();
		// The third argument, the store id, is null because no store is chosen on this path. The
		// account and auth token are read from shared preferences under "user_account" and
		// "key_auth".
		completeInfoCase.setParams(selectCar, selectGoods, null, SharedPreferencesUtils.getSharedPreferences("user_account"),
				SharedPreferencesUtils.getSharedPreferences("key_auth"));
		completeInfoCase.dpPost();
	}

	/**
	 * 发送关闭页面的广播
	 */
	private void sendBrocast() {
		// Broadcasts the same action that initReceiver listens for, so every screen that
		// registered a Receiver for it is notified, and then finishes this screen.
		Intent intent = new Intent();
		intent.setAction("com.android.superdrive.finish.activity");
		sendBroadcast(intent);
		finish();
	}

	private void initReceiver() {
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.superdrive.finish.activity");
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate. It also clears the store id kept on the
		// application object.
		unregisterReceiver(receiver);
		app.setModifiedId(null);
	}



	@Override
	public void onSuccess(int requestId, String response) {
		progressDialog.dismiss();
		switch (requestId){
			case INFO_REQUESTID:
				// An empty response is ignored apart from the dismissed dialog. A "result" of "1"
				// means the data was saved and "2" a verification error; any other value shows
				// nothing.
				if (!TextUtils.isEmpty(response)){
					try{
						JSONObject jsonObject = new JSONObject(response);
						String result = jsonObject.getString("result");
						if (result.equals("1")){
							//保存个人信息提示
							ToastUtils.showToast(R.string.save_succes);
							Intent aIntent = new Intent(this,GarSysHomeActivity.class);
							startActivity(aIntent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							ActivityControllerUtils.getInstance().finish(this);
							sendBrocast();
						}else if (result.equals("2")){
							ToastUtils.showToast(R.string.error_verify);
						}
					}catch (JSONException e){
						e.printStackTrace();
						// Reached when the response is not a JSON object or has no "result" key.
						ToastUtils.showToast(R.string.data_parse_error);
					}
				}
				break;
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		progressDialog.dismiss();
		ToastUtils.showToast(R.string.server_net_error);
	}
}
