/*
 * Lets the user pick a region, fetches the stores in it through GarPointListUseCase, and returns
 * the chosen store's name and id as the activity result. The region dialog reports back in onSure,
 * which starts the request. parsePoint fills pointList and the adapter, and the adapter reports
 * the tapped row into position through setCallBack. setIntentData reads pointList at position, so
 * the result reflects whatever list and row are held when it runs.
 */
package com.android.superdrive.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.MallSelectGarAdapter;
import com.android.superdrive.application.BaseLoginActivity;
import com.android.superdrive.common.usecase.GarPointListUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.GarPointDto;
import com.android.superdrive.ui.widget.SelectLocationPopWindow;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 补全资料第三步（选择门店）
 */
public class DoorSelectThirdActivity extends BaseLoginActivity implements SelectLocationPopWindow.AddrSelectEvent,
		UseCaseListener,MallSelectGarAdapter.CallBack {
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.sure)
	private TextView sure;
	@ViewInject(R.id.tv_addr)
	private TextView tv_addr;
	private final int POINT_ID = 0;
	private ProgressDialog progressDialog;
	private SelectLocationPopWindow locPop;// 地址选择框
	private GarPointListUseCase pointCase;
	/**
	 * Shared with the adapter; parsePoint refills this same instance instead of replacing it.
	 */
	private List<GarPointDto> pointList = new ArrayList<GarPointDto>();
	//listView选中项的位置
	private int position = 0;
	private MallSelectGarAdapter adapter;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_select_third);
		ViewUtils.inject(this);
		init();
		initCase();
	}

	private void init() {
		progressDialog = DialogUtils.getProGressDialog(this, false);
		// Shown as soon as the screen starts. onLoadEnd, a callback declared by
		// SelectLocationPopWindow.AddrSelectEvent, dismisses it.
		progressDialog.show();
		locPop = new SelectLocationPopWindow(this, this);
	}

	private void initCase() {
		if (pointCase == null) {
			pointCase = new GarPointListUseCase();
			pointCase.setUseCaseListener(this);
			pointCase.setRequestId(POINT_ID);
		}
	}

	/**调用改装点接口
	 */
	private void requestPoints(String[] addressStr) {
		progressDialog.setMessage("正在搜索该地点的改装点...");
		progressDialog.show();
		String str;
		//没有市和区时只用第一级地址
		if ((addressStr[1].length()==0) && (addressStr[2].length()==0)){
			str = addressStr[0];
		}else if ((addressStr[2].length()==0)){//没有区
			str = addressStr[0]+","+addressStr[1];
		}else{
			str = addressStr[0]+","+addressStr[1]+","+addressStr[2];
		}
		pointCase.setParams(str);
		pointCase.dpPost();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				ActivityControllerUtils.getInstance().finish(this);
				break;
			case R.id.sure:
				//确定
				if (address!=null){
					setIntentData();
				}
				ActivityControllerUtils.getInstance().finish(DoorSelectThirdActivity.this);
				break;
			case R.id.select_door_layout:
				locPop.showDialog();
				break;
		}
	}

	@Override
	public void onSure(String address, String[] addressStr) {
		this.address = address;
		tv_addr.setText(address);
		requestPoints(addressStr);
		// Runs right after the request is started, so it sees the list from any earlier search,
		// not from the one just requested.
		setIntentData();
	}

	private void setIntentData() {
		// Needs a non-empty list and a named store at position; otherwise any earlier result is
		// left as it was.
		if (pointList.size()!=0 && !TextUtils.isEmpty(pointList.get(position).getModifiedName())){
			Intent intent = new Intent();
			intent.putExtra("door", pointList.get(position).getModifiedName());
			intent.putExtra("ModifiedId",pointList.get(position).getModifiedId());
			DoorSelectThirdActivity.this.setResult(DoorSelectThirdActivity.this.RESULT_OK, intent);
		}
	}

	@Override
	public void onLoadEnd() {
		progressDialog.dismiss();
	}

	@Override
	public void onSuccess(int requestId, String response) {
		// Responses with any other id are ignored; only the store list request is handled here.
		if (requestId == POINT_ID) {
			parsePoint(response);
		}

	}

	@Override
	public void onError(int requestId, VolleyError error) {
		ToastUtils.showToast(R.string.data_request_error);
		if (progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	/**
	 * 解析改装点
	 */
	private void parsePoint(String response) {
		try {
			// The response must be a JSON array. fastjson maps each element to a GarPointDto.
			JSONArray array = new JSONArray(response);
			// The list is cleared and refilled in place. The adapter is created once and later
			// handed the same list to refresh, which marks its first store as chosen.
			pointList.clear();
			// Reset so that position never points past the end of the new list.
			position = 0;
			for (int i = 0; i < array.length(); i++) {
				GarPointDto dto = JSONObject.parseObject(array.get(i).toString(), GarPointDto.class);
				pointList.add(dto);
			}
			if (adapter == null) {
				adapter = new MallSelectGarAdapter(this,pointList);
				listview.setAdapter(adapter);
				adapter.setCallBack(this);
			}else{
				adapter.setNewDate(pointList);
			}
			//关闭dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_request_error);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void setCallBack(int position) {
		// Called by the adapter with the index of the tapped row in pointList.
		this.position = position;
	}
}
