/*
 * Second step of completing the profile: the user picks a store through DoorSelectThirdActivity,
 * then submits the car, goods and store id through CompleteInfoCase. The store's name and id come
 * back in onActivityResult, which shows the name, keeps the id for the request and also stores it
 * on the application object. A successful save opens GarSysHomeActivity and broadcasts the finish
 * action that this screen itself listens for.
 */
package com.android.superdrive.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补全资料第二步
 */
public class DoorSelectSecondActivity extends BaseLoginActivity implements UseCaseListener {
	/** 补全资料接口用到的请求ID*/
	private static final int INFO_REQUESTID = 1;
	private CompleteInfoCase completeInfoCase;
	private ProgressDialog progressDialog;
	/**选择的物品*/
	private String selectGoods;
	/**选择的车型*/
	private String selectCar;
	private Receiver receiver;
	/**
	 * Request code for the store picker; onActivityResult only accepts results tagged with it.
	 */
	private final int REQUESTCODE = 0;
	private SuperdriveApplication app;
	@ViewInject(R.id.tv_doors)
	private TextView tv_doors;
	/**
	 * Stays null until a store has been picked; completeInfo sends whatever value it holds at that
	 * moment.
	 */
	private String doorId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_select_second);
		ViewUtils.inject(this);
		initReceiver();
		app = (SuperdriveApplication) getApplication();
		progressDialog = DialogUtils.getProGressDialog(this, false);
		initUseCase();
		selectCar = getIntent().getStringExtra("selectCar");
		selectGoods = getIntent().getStringExtra("selectGoods");
	}

	private void initUseCase(){
		completeInfoCase = new CompleteInfoCase();
		completeInfoCase.setUseCaseListener(this);
		completeInfoCase.setRequestId(INFO_REQUESTID);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			// Cancel submits without the store check, so doorId may still be null here.
			case R.id.cancel:
				completeInfo();
				break;
			case R.id.complete_btn:
				// Submitting is refused while the label reads "门店", that is, until
				// onActivityResult has replaced it with a store name.
				if (tv_doors.getText().equals("门店")) {
					ToastUtils.showToast("请选择门店！");
				} else {
					completeInfo();
				}
				break;
			case R.id.select_door:
				ActivityControllerUtils.getInstance().start_Activity(DoorSelectSecondActivity.this, DoorSelectThirdActivity.class, REQUESTCODE);
				break;
		}
	}

	/**
	 * 发送关闭页面的广播
	 */
	private void sendBrocast() {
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
		unregisterReceiver(receiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed: a cancelled picker or a different request code leaves the label
		// and doorId unchanged.
		if (resultCode == this.RESULT_OK && requestCode == REQUESTCODE) {
			// "door" and "ModifiedId" are the extras that DoorSelectThirdActivity.setIntentData
			// puts.
			tv_doors.setText(data.getStringExtra("door"));
			doorId = data.getStringExtra("ModifiedId");
			app.setModifiedId(data.getStringExtra("ModifiedId"));
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		progressDialog.dismiss();
		switch (requestId) {
			case INFO_REQUESTID:
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String result = jsonObject.getString("result");
						if ("1".equals(result)) {
							//保存个人信息提示
							ToastUtils.showToast(R.string.save_succes);
							Intent aIntent = new Intent(this, GarSysHomeActivity.class);
							startActivity(aIntent);
							ActivityControllerUtils.getInstance().finish(this);
							sendBrocast();
						} else if (result.equals("2")) {
							ToastUtils.showToast(R.string.error_verify);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showToast(R.string.data_parse_error);
					}
				}
				break;
		}
	}

	private void completeInfo() {
		progressDialog.show();
		// Unlike the first step, the third argument here is the id of the picked store.
		completeInfoCase.setParams(selectCar, selectGoods, doorId, SharedPreferencesUtils.getSharedPreferences("user_account"),
				SharedPreferencesUtils.getSharedPreferences("key_auth"));
		completeInfoCase.dpPost();

	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Only the dialog is dismissed; no message is shown when the request fails.
		progressDialog.dismiss();
	}
}
