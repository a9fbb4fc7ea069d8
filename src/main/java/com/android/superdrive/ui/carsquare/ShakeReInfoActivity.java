/*
 * Shows another user's profile passed in through the "info" extra and lets the viewer send them a
 * friend request. onCreate fills the views from that profile, then prepares the add use case. A
 * click on the add button posts the profile's user id, and the server's reply comes back through
 * onSuccess, which hands it to applyAddYou to turn the result code into a toast.
 */
package com.android.superdrive.ui.carsquare;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.common.usecase.AddCarYouUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.OwnerInfoDto;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeReInfoActivity extends BaseCarsquareActivity implements UseCaseListener {
	@ViewInject(R.id.iv_headimg)
	private ImageView head;
	@ViewInject(R.id.iv_bg)
	private ImageView bg;
	@ViewInject(R.id.tv_username)
	private TextView name;
	@ViewInject(R.id.tv_qm)
	private TextView qm;
	@ViewInject(R.id.tv_usersex)
	private TextView sex;
	@ViewInject(R.id.tv_address)
	private TextView address;
	@ViewInject(R.id.tv_carnum)
	private TextView carnum;
	@ViewInject(R.id.btn_add_friends)
	private Button btn_add_friends;
	/**
	 * Profile from the "info" extra. It stays null when the extra is missing, which leaves the
	 * views at their layout defaults and makes the add button do nothing.
	 */
	private OwnerInfoDto info;
	private AddCarYouUseCase addCase;
	/**
	 * Request id given to addCase; onSuccess switches on it to send the add reply to applyAddYou.
	 */
	private final int ADD_ID = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caryou_info);
		ViewUtils.inject(this);

		info = (OwnerInfoDto) getIntent().getSerializableExtra("info");
		if (info != null) {
			init(info);
		}

		// Runs whether or not info was found, so addCase is set before any click reaches OnClick.
		initUseCase();
	}

	/**
	 * 初始化UseCase
	 */
	private void initUseCase() {
		addCase = new AddCarYouUseCase();
		addCase.setRequestId(ADD_ID);
		addCase.setUseCaseListener(this);
	}

	private void init(OwnerInfoDto info) {
		// A head value containing "http" is used as a full URL; anything else, including empty, is
		// treated as a path and prefixed with the fixed image base.
		if (!TextUtils.isEmpty(info.getHeadData()) && info.getHeadData().contains("http"))
			ImageLoader.getInstance().displayImage(info.getHeadData(), head);
		else
			ImageLoader.getInstance().displayImage(
					"http://img.example/" + info.getHeadData(), head);
		// The background is always prefixed, with no full-URL check.
		ImageLoader.getInstance().displayImage(
				"http://img.example/" + info.getBackgroundPic(), bg);
		name.setText(info.getUserName());
		qm.setText(info.getAutograph());
		// "1" shows female; every other value shows male.
		if (info.getSex().equals("1")) {
			sex.setText("女");
		} else {
			sex.setText("男");
		}
		address.setText(info.getArea());
		carnum.setText(info.getUserId());
	}

	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		case R.id.btn_add_friends:
			// 添加朋友
			if (info == null)
				break;
			// The other user's id is the only parameter; the reply arrives asynchronously in
			// onSuccess or onError.
			addCase.setParams(info.getUserId());
			addCase.doPost();
			break;
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		switch (requestId) {
		case ADD_ID:
			// result: 1:成功；2:等待对方审核；3:已经是好友；
			applyAddYou(response);
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Every failed request, whatever its id, shows the same network error toast.
		ToastUtils.showToast(R.string.server_net_error);
	}

	private void applyAddYou(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// For example, {"result":"2"} shows the waiting-for-reply toast, and an unknown code
			// shows the raw response in the failure toast. A body that is not JSON, or has no
			// "result", throws JSONException, which is only printed, so no toast appears.
			String ret = obj.getString("result");
			if (ret.equals("1")) {
				ToastUtils.showToast("申请已发送");
			} else if (ret.equals("2")) {
				ToastUtils.showToast("申请已经发送!请等待对方的回复");
			} else if (ret.equals("3")) {
				ToastUtils.showToast("已经是好友了！");
			} else {
				ToastUtils.showToast("response:" + response + ",申请失败~等一下再试吧!");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
