/*
 * Lets the user choose either a saved delivery address or a pickup point, and returns the choice
 * to the calling activity as result extras. onCreate loads the province, city and county lists,
 * creates the request use cases, and posts the saved-address request and the modified-pickup-point
 * request. onSuccess routes each reply by its request id to a parse method, which refills
 * addressList or pointList and resets the matching selected index. The selected state of the
 * address tab tells setBack which list the sure button reads. Choosing a pickup point first posts
 * it through modifyCase, and the result is set and the activity finished only when parseModifyAddr
 * sees result "1".
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.MallSelectGarAdapter;
import com.android.superdrive.adapter.ReceiveAddressAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.DelAddressUseCase;
import com.android.superdrive.common.usecase.GarPointListUseCase;
import com.android.superdrive.common.usecase.GetAddressUseCase;
import com.android.superdrive.common.usecase.SaveModifyAddrUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LocalParseUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.GarPointDto;
import com.android.superdrive.dtos.LocalParseDto;
import com.android.superdrive.dtos.ReceiveAddressDto;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.customview.WheelView;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveAddressActivity extends BaseMallActivity implements
		UseCaseListener, ReceiveAddressAdapter.DelCallBack,
		MallSelectGarAdapter.CallBack {

	/**
	 * These request ids are given to the use cases, and onSuccess compares each reply's id against
	 * them to pick a parser, so the five values must stay distinct.
	 */
	private static final int ADDRESS_ID = 6;
	private static final int POINT_ID = 7;
	private static final int DEL_ID = 8;
	private static final int MODIFY_ADDR_REQ = 9;
	private static final int POINT_ADDRESS_ID = 10;
	@ViewInject(R.id.address)
	private TextView address;
	@ViewInject(R.id.gar_point)
	private TextView garPoint;
	@ViewInject(R.id.left_line)
	private View leftLine;
	@ViewInject(R.id.right_line)
	private View rightLine;
	@ViewInject(R.id.listview)
	private ListView mList;
	@ViewInject(R.id.listview_gar)
	private ListView garList;
	@ViewInject(R.id.tv_add)
	private TextView add;
	/**
	 * This field is injected from the same view id as add, so both fields name one view: add is
	 * used for visibility and tv_add for the click listener.
	 */
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
	/** 收货地址list */
	private List<ReceiveAddressDto> addressList = new ArrayList<ReceiveAddressDto>();
	/** 领取点地址list */
	private List<GarPointDto> pointList = new ArrayList<GarPointDto>();

	/** 领取点实体类adapter */
	private MallSelectGarAdapter garadapter;
	@ViewInject(R.id.back)
	private ImageView back;

	/** 收货地址对象adapter */
	private ReceiveAddressAdapter adapter;

	/** 区域选择 */
	@ViewInject(R.id.select_layout)
	private RelativeLayout select_layout;
	/** 选择区域显示 */
	@ViewInject(R.id.had_select_area)
	private TextView hadSelectArea;
	/** 获取收货地址 */
	private GetAddressUseCase addressCase;
	/** 获取领取点 */
	private GarPointListUseCase pointCase;
	/** 删除收货地址 */
	private DelAddressUseCase delCase;
	/** 获取领取点修改后的地址 */
	private GetAddressUseCase pointAddressCase;
	/**
	 * Built lazily in ShowDialog on first use and then reused, so the wheel listeners are attached
	 * only once.
	 */
	private MyDialog addressDialog;
	/**
	 * pDialog is shown when a region search is posted and closes 700 ms after the next reply;
	 * pAddressDialog is shown at startup and closes on the first reply of any kind.
	 */
	private ProgressDialog pDialog;
	private ProgressDialog pAddressDialog;
	/**
	 * Created on the first delete request and reused; its confirm listener reads delIndex when
	 * clicked, not when built.
	 */
	private AlertDialog.Builder builder;
	/** 当前选中 */
	private int delIndex;
	/** 已提交删除的地址 */
	private ReceiveAddressDto delDto;
	/** 确定选中 */
	@ViewInject(R.id.sure)
	private TextView sure;

	/** 地址dialog */
	private View addressView;
	/**
	 * These are found inside addressView by initDialog and stay null until the region dialog is
	 * first opened.
	 */
	private WheelView whvProvince;
	private WheelView whvCity;
	private WheelView whvCounty;
	private TextView addCancel;
	private TextView addOk;
	/**
	 * pros holds the province names, map gives the cities for a province name, and countrymap
	 * gives the counties for a city name; cities and county hold the lists currently on the
	 * wheels.
	 */
	private List<String> pros;
	private Map<String, List<String>> map;
	private List<String> cities;
	private Map<String, List<String>> countrymap;
	private List<String> county = new ArrayList<String>();

	/**
	 * Holds the current wheel choice as province, city, county; the county slot becomes an empty
	 * string when a city has no counties, and on OK the three slots become the search text.
	 */
	private String[] addressStr = new String[3];
	/** 修改领取点地址 */
	private SaveModifyAddrUseCase modifyCase;
	/** 偏移量 */
	private static final int OFFSET = 3;
	/** 当前选中 */
	private int indexAddress = 0;
	/** 当前选中 */
	private int indexPoint = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Volley requests tagged with these strings are cancelled when the activity is destroyed, so
		// their responses are not delivered afterwards.
		SuperdriveApplication.getRequestQueue().cancelAll("del_address_str");
		SuperdriveApplication.getRequestQueue().cancelAll("get_address_str");
		SuperdriveApplication.getRequestQueue().cancelAll("gar_point_str");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_address);
		ViewUtils.inject(this);

		// Runs first so the startup loading dialog is already showing before initCase posts the
		// requests whose replies dismiss it.
		initProgressDialog();
		// Must run before ShowDialog, which reads pros, cities and county to fill the wheels.
		initAddressDates();
		initCase();
		setOnClick();

	}

	/**
	 * 初始化进度条
	 */
	private void initProgressDialog() {
		// Only the startup dialog is shown here; pDialog waits until a region is confirmed.
		pDialog = DialogUtils.normalDialog(this);
		pDialog.setMessage("正在搜索该地区的改装点...");
		pAddressDialog = DialogUtils.normalDialog(this);
		pAddressDialog.show();

	}

	/**
	 * 初始化地址数据
	 */
	private void initAddressDates() {
		// The starting lists follow the first province and that province's first city, matching
		// the index 0 that ShowDialog selects on each wheel; if dto is null these stay unset and
		// county keeps its empty list.
		LocalParseDto dto = LocalParseUtils.getProvince(this);
		if (dto != null) {
			pros = dto.getProvinceList();
			map = dto.getMap();
			cities = map.get(pros.get(0));
			countrymap = dto.getCountrymap();
			county = countrymap.get(cities.get(0));
		}
	}

	/**
	 * Each use case is created once with its listener and request id. The saved-address and
	 * modified-point requests are posted on every call, so a call from onRestart refreshes both
	 * lists. The point-list use case is not posted here; it waits for a region from the dialog.
	 */
	private void initCase() {
		if (addressCase == null) {
			addressCase = new GetAddressUseCase();
			addressCase.setUseCaseListener(this);
			addressCase.setRequestId(ADDRESS_ID);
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
		// Unlike the other use cases, modifyCase is replaced by a new instance on every call.
		modifyCase = new SaveModifyAddrUseCase();
		modifyCase.setUseCaseListener(this);
		modifyCase.setRequestId(MODIFY_ADDR_REQ);
		getMyModifyPoint();
	}

	/**
	 * 获取领取点修改后的地址
	 */
	private void getMyModifyPoint() {

		// A second GetAddressUseCase with the "modify_addr" parameter and its own request id, so
		// its reply goes to parsePointAddress rather than parseAddress.
		if (pointAddressCase == null) {
			pointAddressCase = new GetAddressUseCase();
			pointAddressCase.setUseCaseListener(this);
			pointAddressCase.setRequestId(POINT_ADDRESS_ID);
			pointAddressCase.setParams("modify_addr");
		}
		pointAddressCase.dpPost();

	}

	private void setOnClick() {
		// The address tab starts selected, and setBack relies on this state to tell which tab is
		// active.
		address.setSelected(true);
		OnClick onClick = new OnClick();
		address.setOnClickListener(onClick);
		garPoint.setOnClickListener(onClick);
		select_layout.setOnClickListener(onClick);
		hadSelectArea.setOnClickListener(onClick);
		sure.setOnClickListener(onClick);
		tv_add.setOnClickListener(onClick);
		back.setOnClickListener(onClick);
	}

	/**
	 * One handler class serves the activity's views and the dialog buttons wired in initDialog,
	 * dispatching on view id; item clicks do nothing.
	 */
	class OnClick implements AdapterView.OnItemClickListener,
			View.OnClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// Sets the "address" = "1" result before finishing, so the caller gets a result
				// even though nothing was chosen.
				ReNothing();
				finish();
				break;
			case R.id.sure:
				/** 设置选择点后的回调 */
				setBack();

				break;
			case R.id.address:
				setLeftView();
				break;
			case R.id.gar_point:
				setRightView();
				break;
			case R.id.select_layout:
				ShowDialog();
				break;
			case R.id.tv_add:
				// The saved list reloads on return only if onRestart finds the
				// add_or_edit_address_str flag set.
				startActivity(new Intent(ReceiveAddressActivity.this,
						NewAddressActivity.class));
				break;
			case R.id.tv_addcancel:
				addressDialog.dismiss();
				break;
			case R.id.tv_ok:
				// Example: with slots "A", "B", "" the label shows "AB" and the search text is
				// "A,B"; with "A", "B", "C" it becomes "A,B,C". Only the first slot is sent when
				// both city and county are empty.
				hadSelectArea.setText(addressStr[0] + addressStr[1]
						+ addressStr[2]);

				String address;
				if (addressStr[1].length() == 0 && addressStr[2].length() == 0) {
					address = addressStr[0];
				}
				else if (addressStr[2].length() == 0) {
					address = addressStr[0] + "," + addressStr[1];
				} else {

					address = addressStr[0] + "," + addressStr[1] + ","
							+ addressStr[2];
				}

				addressDialog.dismiss();
				// The comma-joined region becomes the point-list query, and pDialog stays up until
				// its reply arrives.
				pointCase.setParams(address);
				pointCase.dpPost();
				pDialog.show();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * On the address tab it builds a "#"-separated summary of consignee, phone, and province plus
	 * street, returns it with id "0" and the address id, and finishes. On the pickup tab it only
	 * posts the chosen point's modified id and leaves finishing to parseModifyAddr; with an empty
	 * point list nothing happens.
	 */
	private void setBack() {
		if (address.isSelected()) {
			if (addressList.size() != 0) {

				Intent intent = new Intent();
				ReceiveAddressDto dto = addressList.get(indexAddress);
				// Commas are removed from the province, so a province "P1,C1" and address "Street
				// 5" give the delivery part "P1C1Street 5".
				String str = "收货人:" + dto.getConsignee() + "#联系电话:"
						+ dto.getPhone() + "#收货地址:"
						+ dto.getProvince().replace(",", "") + dto.getAddress();
				intent.putExtra("address", str);
				intent.putExtra("id", "0");
				intent.putExtra("addressID", dto.getAddressId());
				setResult(RESULT_OK, intent);
				finish();

			} else {
				ToastUtils.showToast("请添加收货地址");
			}

		} else {
			if (pointList.size() != 0) {

				/** pointList的index对应的修改后的改装点 */
				GarPointDto dto = pointList.get(indexPoint);
				modifyCase.setParams(dto.getModifiedId());
				modifyCase.doPost();
			}

		}

	}

	/**
	 * 无操作直接返回
	 */
	private void ReNothing() {
		// Marks a return with no selection; the caller gets "address" = "1" and no id extra.
		Intent intent = new Intent();
		intent.putExtra("address", "1");
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onBackPressed() {
		// the result must be set before the activity finishes
		ReNothing();
		super.onBackPressed();
	}

	/**
	 * pAddressDialog closes at once, while pDialog closes 700 ms later through a runnable posted
	 * on the back view. It runs after every success and every error.
	 */
	private void disMiss() {
		if (pAddressDialog != null && pAddressDialog.isShowing()) {
			pAddressDialog.dismiss();
		}
		if (pDialog != null && pDialog.isShowing()) {
			back.postDelayed(new Runnable() {

				@Override
				public void run() {
					pDialog.dismiss();
				}
			}, 700);

		}
	}

	/**
	 * The first call inflates the view, fills the wheels from the current lists, and seeds
	 * addressStr with each list's first entry. Later calls only show the same dialog, which keeps
	 * the previous selection.
	 */
	private void ShowDialog() {
		if (addressDialog == null) {
			initDialog();

			addressDialog = DialogUtils.addressDialog(this, addressView);
			whvProvince.setOffset(OFFSET);
			whvProvince.setItems(pros);
			whvProvince.setSeletion(0);
			whvCity.setOffset(OFFSET);
			whvCity.setSeletion(0);
			whvCity.setItems(cities);
			whvCounty.setOffset(OFFSET);
			whvCounty.setSeletion(0);
			whvCounty.setItems(county);
			// These reads need pros, cities and county to be non-empty, as initAddressDates leaves
			// them.
			addressStr[0] = pros.get(0);
			addressStr[1] = cities.get(0);
			addressStr[2] = county.get(0);
			whvProvince
					.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

						// Changing the province resets the city and county wheels to their first
						// entries. addressStr[2] is cleared when the new county list is empty.
						public void onSelected(int selectedIndex, String item) {
							super.onSelected(selectedIndex, item);
							cities = map.get(item);
							whvCity.setOffset(OFFSET);
							whvCity.setSeletion(0);
							whvCity.setItems(cities);
							county = countrymap.get(cities.get(0));
							whvCounty.setOffset(OFFSET);
							whvCounty.setSeletion(0);
							whvCounty.setItems(county);
							addressStr[0] = item;
							addressStr[1] = cities.get(0);
							if (county != null && county.size() > 0) {
								addressStr[2] = county.get(0);
							} else {
								addressStr[2] = "";
							}
						}

					});
			// A city change reloads the counties for that city and resets the county wheel to its
			// first entry; the province slot is left as it was.
			whvCity.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					county = countrymap.get(item);
					whvCounty.setOffset(OFFSET);
					whvCounty.setSeletion(0);
					whvCounty.setItems(county);
					addressStr[1] = item;
					if (county != null && county.size() > 0) {
						addressStr[2] = county.get(0);
					} else {
						addressStr[2] = "";
					}
				}

			});
			// A county change only updates the last slot.
			whvCounty.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					addressStr[2] = item;
				}

			});

		}
		addressDialog.show();
	}

	@SuppressLint("InflateParams")
	private void initDialog() {
		addressView = LayoutInflater.from(this).inflate(
				R.layout.dialog_wheel_address, null);
		whvProvince = (WheelView) addressView
				.findViewById(R.id.whv_wheel_province);
		whvCity = (WheelView) addressView.findViewById(R.id.whv_wheel_city);
		whvCounty = (WheelView) addressView.findViewById(R.id.whv_wheel_area);
		whvCounty.setVisibility(android.view.View.VISIBLE);
		addCancel = (TextView) addressView.findViewById(R.id.tv_addcancel);
		addOk = (TextView) addressView.findViewById(R.id.tv_ok);
		OnClick onClick = new OnClick();
		addCancel.setOnClickListener(onClick);
		addOk.setOnClickListener(onClick);
	}

	/**
	 * Does nothing if the address tab is already selected; otherwise it shows the saved list and
	 * add button and hides the pickup list and region selector. setRightView does the reverse.
	 */
	private void setLeftView() {
		if (!address.isSelected()) {
			address.setSelected(true);
			leftLine.setVisibility(android.view.View.VISIBLE);
			garPoint.setSelected(false);
			rightLine.setVisibility(android.view.View.INVISIBLE);
			mList.setVisibility(android.view.View.VISIBLE);
			garList.setVisibility(android.view.View.GONE);
			add.setVisibility(android.view.View.VISIBLE);
			select_layout.setVisibility(android.view.View.GONE);
		}
	}

	private void setRightView() {
		if (!garPoint.isSelected()) {
			address.setSelected(false);
			leftLine.setVisibility(android.view.View.INVISIBLE);
			garPoint.setSelected(true);
			rightLine.setVisibility(android.view.View.VISIBLE);
			mList.setVisibility(android.view.View.GONE);
			add.setVisibility(android.view.View.GONE);
			select_layout.setVisibility(android.view.View.VISIBLE);
			garList.setVisibility(android.view.View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		// Replies are routed by the id set on each use case; disMiss runs afterwards whatever the
		// id.
		if (requestId == ADDRESS_ID) {
			parseAddress(response);
		} else if (requestId == POINT_ID) {
			parsePoint(response);
		} else if (requestId == DEL_ID) {
			parseDel(response);
		} else if (requestId == MODIFY_ADDR_REQ) {
			parseModifyAddr(response);
		} else if (requestId == POINT_ADDRESS_ID) {
			parsePointAddress(response);
		}

		disMiss();

	}

	/**
	 * On result "1" the whole response is parsed as one GarPointDto, which becomes the only list
	 * entry; any other result leaves the list empty. The adapter is created on the first reply and
	 * later refreshed through setNewDate.
	 */
	private void parsePointAddress(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			pointList.clear();
			indexPoint = 0;

			String res = obj.getString("result");
			if ("1".equals(res)) {

				GarPointDto dto = com.alibaba.fastjson.JSONObject.parseObject(
						response, GarPointDto.class);

				pointList.add(dto);
				if (garadapter == null)
				{
					garList.setAdapter(
							garadapter = new MallSelectGarAdapter(this,
									pointList));
					garadapter.setCallBack(this);
				} else {
					garadapter.setNewDate(pointList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析修改改装点的地址 {"result":"1"}
	 * 
	 * @param response
	 */
	private void parseModifyAddr(String response) {

		// On result "1" it returns the point's modified name, address and phone joined by "#",
		// with id "1" and the modified id, then finishes; other results show a busy toast and keep
		// the activity open. Any exception is dropped without a message.
		try {
			String res = new JSONObject(response).getString("result");
			if ("1".equals(res)) {
				Intent intent = new Intent();
				/** pointList的index对应的修改后的改装点 */
				GarPointDto dto = pointList.get(indexPoint);
				String str = dto.getModifiedName() + "#" + dto.getAddress()
						+ "#" + dto.getPhone();
				intent.putExtra("address", str);
				intent.putExtra("id", "1");
				// 修改改装点id
				intent.putExtra("modifyedID", dto.getModifiedId());

				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtils.showToast(R.string.system_busy);
			}

		} catch (Exception e) {
		}
	}

	private void parseDel(String response) {

		try {
			// On success the stored delDto is removed by object, the adapter's map is rebuilt, and
			// the selection falls back to the first row.
			JSONObject object = new JSONObject(response);
			String ret = object.getString("result");
			if (ret.equals("1")) {

				ToastUtils.showToast("地址已删除。");
				addressList.remove(delDto);
				adapter.createMap();
				indexAddress = 0;
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToast("地址删除失败。");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parsePoint(String response) {
		try {
			// Replaces pointList with the array's entries, so an empty array leaves no points and
			// setBack on that tab does nothing.
			JSONArray array = new JSONArray(response);
			pointList.clear();
			indexPoint = 0;
			for (int i = 0; i < array.length(); i++) {

				GarPointDto dto = com.alibaba.fastjson.JSONObject.parseObject(
						array.get(i).toString(), GarPointDto.class);

				pointList.add(dto);
			}
			if (garadapter == null) {
				garadapter = new MallSelectGarAdapter(this, pointList);
				garList.setAdapter(garadapter);
				garadapter.setCallBack(this);
			} else {
				garadapter.setNewDate(pointList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void parseAddress(String response) {
		try {
			// The adapter holds this same addressList object, so clearing and refilling it, then
			// createMap and notifyDataSetChanged, refreshes the rows without a new adapter.
			JSONArray array = new JSONArray(response);

			addressList.clear();
			indexAddress = 0;
			for (int i = 0; i < array.length(); i++) {

				ReceiveAddressDto dto = com.alibaba.fastjson.JSONObject
						.parseObject(array.get(i).toString(),
								ReceiveAddressDto.class);

				addressList.add(dto);
			}
			if (adapter == null) {
				adapter = new ReceiveAddressAdapter(this, addressList);
				mList.setAdapter(adapter);
			} else {
				adapter.createMap();
				adapter.notifyDataSetChanged();
			}
			// The delete callback is set again after every successful parse, including the first.
			adapter.setDelCallBack(this);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Any request failure shows one generic toast and closes the dialogs; the lists keep their
		// previous contents.
		ToastUtils.showToast(R.string.data_request_error);
		disMiss();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// A true add_or_edit_address_str flag triggers a reload of both lists, and clearing it
		// stops later restarts from reloading again.
		boolean isOk = SharedPreferencesUtils
				.getSharedPreferencesBool("add_or_edit_address_str");
		if (isOk) {
			initCase();
			SharedPreferencesUtils.saveSharedPreferences(
					"add_or_edit_address_str", false);
		}
	}

	@Override
	public void setDelCallBack(int index) {
		// Must be set before the dialog shows, because the confirm button uses it.
		delIndex = index;
		if (builder == null) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage("是否删除该地址？");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The row is read at click time from delIndex and kept in delDto, so parseDel
					// can remove that exact object when the reply arrives.
					delDto = addressList.get(delIndex);
					delCase.setParams(delDto.getAddressId());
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

	@Override
	public void setSelectPosition(int index) {
		// The address adapter reports the chosen row here, and setBack reads it.
		this.indexAddress = index;
	}

	@Override
	public void setCallBack(int index) {
		// The pickup adapter reports the chosen row here, and both setBack and parseModifyAddr
		// read it.
		this.indexPoint = index;
	}
}
