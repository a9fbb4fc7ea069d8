/*
 * Shows the user's receiving addresses in a list and lets them delete one or open the screen for
 * adding a new one. onCreate shows a progress dialog, builds the use cases and posts the address
 * request at once; onSuccess routes each reply by request id to parseAddress or parseDel and then
 * hides the dialog. A delete runs from the adapter's callback setDelCallBack to a confirmation
 * dialog, then delCase, then parseDel, which removes the entry at the delIndex stored earlier.
 * onRestart reloads the list only when a shared-preference flag is set, then clears it.
 */
package com.android.superdrive.ui.mall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.MallSelectGarAdapter;
import com.android.superdrive.adapter.ReceiveAddressAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.DelAddressUseCase;
import com.android.superdrive.common.usecase.GarPointListUseCase;
import com.android.superdrive.common.usecase.GetAddressUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.ReceiveAddressDto;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @Description: TODO(功能说明:收货地址列表类)
 */
public class ReceivedAddrActivity extends BaseMallActivity implements
		UseCaseListener, ReceiveAddressAdapter.DelCallBack,
		MallSelectGarAdapter.CallBack {

	@ViewInject(R.id.listview)
	private ListView mList;
	@ViewInject(R.id.tv_add)
	private TextView add;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.sure)
	private TextView sure;
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
	private GetAddressUseCase addressCase;
	private GarPointListUseCase pointCase;
	private DelAddressUseCase delCase;
	/**
	 * All three use cases report to this activity, so these distinct ids are how onSuccess tells
	 * their replies apart.
	 */
	private final int ADDRESS_ID = 6;
	private final int POINT_ID = 7;
	private final int DEL_ID = 8;
	private ProgressDialog pAddressDialog;
	/**
	 * Shared with ReceiveAddressAdapter; parseAddress and parseDel change this same list in place,
	 * so the adapter keeps seeing the current entries.
	 */
	private List<ReceiveAddressDto> addressList = new ArrayList<ReceiveAddressDto>();
	private ReceiveAddressAdapter adapter;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Volley cancels any queued requests carrying these tags.
		SuperdriveApplication.getRequestQueue().cancelAll("del_address_str");
		SuperdriveApplication.getRequestQueue().cancelAll("get_address_str");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_received_addr);
		ViewUtils.inject(this);
		initProgressDialog();
		initCase();
		setOnClick();
	}

	/**
	 * 
	 * @Title: initProgressDialog
	 * @Description: TODO(初始化dialog方法)
	 * @return void 返回类型
	 */
	private void initProgressDialog() {
		// Shown as soon as the screen opens; disMiss hides it when a reply or an error arrives.
		pAddressDialog = DialogUtils.normalDialog(this);
		pAddressDialog.show();
	}

	/**
	 * 
	 * @Title: initCase
	 * @Description: TODO(初始化网络请求方法)
	 * @return void 返回类型
	 */
	private void initCase() {
		// Each use case is created once and reused, but the address request is posted on every
		// call, which is how onRestart reloads the list.
		if (addressCase == null) {
			addressCase = new GetAddressUseCase();
			addressCase.setUseCaseListener(this);
			addressCase.setRequestId(ADDRESS_ID);
			// Parameters are set only when the use case is first created, so later reloads post
			// the same parameters.
			addressCase.setParams();
		}
		addressCase.dpPost();
		if (pointCase == null) {
			pointCase = new GarPointListUseCase();
			pointCase.setUseCaseListener(this);
			pointCase.setRequestId(POINT_ID);
		}
		if (delCase == null) {
			delCase = new DelAddressUseCase();
			delCase.setRequestId(DEL_ID);
			delCase.setUseCaseListener(this);
		}
	}

	/**
	 * 
	 * @Title: setOnClick
	 * @Description: TODO(初始化监听事件)
	 * @return void 返回类型
	 */
	private void setOnClick() {
		OnClick onClick = new OnClick();
		sure.setOnClickListener(onClick);
		tv_add.setOnClickListener(onClick);
		back.setOnClickListener(onClick);
	}

	/**
	 * 
	 * @Title: setBack
	 * @Description: TODO(关闭当前页)
	 * @return void 返回类型
	 */
	private void setBack() {
		ActivityControllerUtils.getInstance().finish(this);
	}

	class OnClick implements AdapterView.OnItemClickListener, View.OnClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:// 点击返回
				ActivityControllerUtils.getInstance().finish(
						ReceivedAddrActivity.this);
				break;
			case R.id.sure:// 点击确定
				setBack();
				break;
			case R.id.tv_add:// 添加地址
				startActivity(new Intent(ReceivedAddrActivity.this,
						NewAddressActivity.class));
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 
	 * @Title: disMiss
	 * @Description: TODO(取消加载)
	 * @return void 返回类型
	 */
	private void disMiss() {
		if (pAddressDialog.isShowing()) {
			pAddressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		// A reply with POINT_ID matches neither branch and only hides the dialog.
		if (requestId == ADDRESS_ID) {
			parseAddress(response);
		} else if (requestId == DEL_ID) {
			parseDel(response);
		}
		disMiss();
	}

	/**
	 * 
	 * @Title: parseDel
	 * @Description: TODO(功能说明:解析收货地址删除接口的数据)
	 * @param response 设定文件
	 * @return void 返回类型
	 */
	private void parseDel(String response) {
		try {
			JSONObject jsonOb = new JSONObject(response);
			String result = jsonOb.getString("result");

			// "1" counts as success; e.g. deleting position 2 of 5 entries leaves 4, and the
			// adapter rebuilds its map before redrawing.
			if (result.equals("1")) {
				// 删除成功
				ToastUtils.showToast("地址已删除。");
				addressList.remove(delIndex);
				adapter.createMap();
				adapter.notifyDataSetChanged();

			} else {
				// 删除失败
				ToastUtils.showToast("地址删除失败。");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: parseAddress
	 * @Description: TODO(联网结果处理方法)
	 * @param response 设定文件
	 * @return void 返回类型
	 */
	private void parseAddress(String response) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(response);
			// Cleared before refilling so a reload replaces the list instead of appending; each
			// array element is turned into a ReceiveAddressDto by fastjson.
			addressList.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				ReceiveAddressDto dto = com.alibaba.fastjson.JSONObject.parseObject(jsonArray.get(i)
						.toString(), ReceiveAddressDto.class);
				addressList.add(dto);
			}

			// The first reply creates the adapter bound to addressList; later replies only rebuild
			// its map and redraw.
			if (adapter == null) {
				adapter = new ReceiveAddressAdapter(ReceivedAddrActivity.this,
						addressList);
				mList.setAdapter(adapter);
			} else {
				adapter.createMap();
				adapter.notifyDataSetChanged();
			}
			adapter.setDelCallBack(this);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// The same message is shown whatever the request id.
		ToastUtils.showToast(R.string.data_request_error);
		disMiss();
	}

	@Override
	public void setSelectPosition(int position) {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only when the flag is true, then saves false so a later restart doesn't reload
		// again.
		if (SharedPreferencesUtils
				.getSharedPreferencesBool("add_or_edit_address_str")) {
			initCase();
			SharedPreferencesUtils.saveSharedPreferences(
					"add_or_edit_address_str", false);
		}
	}

	private int delIndex;
	private AlertDialog.Builder builder;

	@Override
	public void setCallBack(int position) {
	}

	@Override
	public void setDelCallBack(int position) {
		// Stored in a field because the builder, and with it the confirm listener, is created once
		// and reused; the listener reads delIndex, so it always acts on the latest position.
		delIndex = position;
		if (builder == null) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage("是否删除该地址？");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Sends the id of the chosen address; the reply goes to parseDel, which
					// removes the same index.
					delCase.setParams(addressList
							.get(delIndex).getAddressId());
					delCase.dpPost();
				}
			}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.create().show();
	}
}
