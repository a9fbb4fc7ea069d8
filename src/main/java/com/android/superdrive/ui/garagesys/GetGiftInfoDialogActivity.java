/*
 * Collects a gift recipient's name, phone, region and street address, then posts them for the gift
 * passed in the launching intent. onCreate binds the views, then loads the local
 * province/city/county tables, then builds the allowed regions from the gift's area_config;
 * initData reads those tables, so it must run after them. The region picker is built on the first
 * tap, and its three wheels share the cities, county and addressStr fields, with each selection
 * resetting the wheels below it. Confirming joins addressStr into the address label, which
 * postInfo checks with the other fields before sending, and the server's result code becomes a
 * toast.
 */
package com.android.superdrive.ui.garagesys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.common.usecase.PostUserGiftInfoUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LocalParseUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.comutils.VerifyUtils;
import com.android.superdrive.dtos.LocalParseDto;
import com.android.superdrive.dtos.UserGiftDto;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.customview.WheelView;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetGiftInfoDialogActivity extends FragmentActivity implements
		View.OnClickListener, UseCaseListener {
	private Map<String, List<String>> map;
	private Map<String, List<String>> countrymap;
	private List<String> pros;
	private List<String> cities;
	private List<String> county = new ArrayList<String>();
	private EditText et_receiver_name;
	private EditText et_mobile;
	private TextView tv_address;
	private EditText et_address_detail;
	private TextView tv_cancel;
	private TextView tv_sure;
	private ImageView iv_qrcode;
	private PostUserGiftInfoUseCase postGiftUseCase;
	/**
	 * Request id passed to the use case so that onSuccess can tell this post's reply apart.
	 */
	private final int REQ_POST_URSER_GIFT = 8;
	private TextView tv_location_time;
	private UserGiftDto mGiftInfo;
	/**
	 * Maps each allowed province to its allowed cities; a value is null when a whole province is
	 * allowed but missing from the local table.
	 */
	private Map<String, List<String>> limitCityMap;

	private WheelView whvProvince;
	private WheelView whvCity;
	private WheelView whvCounty;
	private TextView addCancel, addOk;
	private View addressView;

	private MyDialog addressDialog;
	private static final int OFFSET = 1;
	/**
	 * Current province, city and county picks, joined when the picker is confirmed.
	 */
	private String[] addressStr = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_get_gift_info_layout);
		initView();
		initAddressDates();
		initData();
	}

	/**
	 * An area_config entry of just [province] allows every city of that province, and [province,
	 * city] allows only that city. For example, entries ["A","x"], ["A","y"] and ["B"] give pros
	 * [A, B], A→[x, y] and B→all of B's cities, and the label text "Ax,Ay,B".
	 */
	private void initData() {
		limitCityMap = new HashMap<String, List<String>>();
		pros = new ArrayList<String>();
		mGiftInfo = (UserGiftDto) getIntent().getSerializableExtra("giftInfo");
		// With no gift or no config, pros stays empty, so ShowDialog returns without opening the
		// picker.
		if (mGiftInfo == null || mGiftInfo.area_config == null) {
			return;
		}
		StringBuilder locationTxtBuilder = new StringBuilder();
		for (int i = 0; i < mGiftInfo.area_config.size(); i++) {
			List<String> configStr = mGiftInfo.area_config.get(i);
			if (configStr != null && configStr.size() > 0) {
				locationTxtBuilder.append(configStr.get(0));
				// 如果长度为2，则为具体城市区域
				if (configStr.size() > 1) {
					locationTxtBuilder.append(configStr.get(1));
					if (limitCityMap.containsKey(configStr.get(0))) {
						List<String> limitCities = limitCityMap.get(configStr.get(0));
						if (!limitCities.contains(configStr.get(1))) {
							limitCities.add(configStr.get(1));
						}
					} else {
						pros.add(configStr.get(0));
						List<String> temp = new ArrayList<String>();
						temp.add(configStr.get(1));
						limitCityMap.put(configStr.get(0), temp);
					}
				} else {
					pros.add(configStr.get(0));
					// The copy lets later city additions for this key leave the shared local table
					// untouched.
					List<String> allCities = map.get(configStr.get(0));
					limitCityMap.put(configStr.get(0), allCities == null ? null
							: new ArrayList<String>(allCities));
				}
				locationTxtBuilder.append(",");
			}
		}
		if (pros.isEmpty()) {
			return;
		}
		// The wheels start on the first province's first city and its county list.
		cities = limitCityMap.get(pros.get(0));
		county = countrymap.get(cities.get(0));
		// Drops the trailing comma that the loop left after the last entry.
		locationTxtBuilder.replace(locationTxtBuilder.length() - 1,
				locationTxtBuilder.length(), "");
		tv_location_time.setText(getString(R.string.limit_location_x,
				locationTxtBuilder.toString(), mGiftInfo.end_time));
	}

	private void initView() {
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		et_receiver_name = (EditText) findViewById(R.id.et_receiver_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		tv_address = (TextView) findViewById(R.id.tv_address);
		et_address_detail = (EditText) findViewById(R.id.et_address_detail);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		iv_qrcode = (ImageView) findViewById(R.id.iv_icon);
		tv_location_time = (TextView) findViewById(R.id.tv_location_time);
		tv_address.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}

	/**
	 * map and countrymap stay null if the local data can't be parsed.
	 */
	private void initAddressDates() {
		LocalParseDto localParseDto = LocalParseUtils
				.getProvince(GetGiftInfoDialogActivity.this);
		if (localParseDto != null) {
			map = localParseDto.getMap();
			countrymap = localParseDto.getCountrymap();
		}
	}

	/**
	 * The picker is built only once, and later taps reopen it with the last selection kept.
	 */
	private void ShowDialog() {
		if (pros.isEmpty()) {
			return;
		}
		if (addressDialog == null) {
			initDialog();
			addressDialog = DialogUtils.addressDialog(
					GetGiftInfoDialogActivity.this, addressView);
			whvProvince.setOffset(OFFSET);
			whvProvince.setItems(pros);
			whvProvince.setSeletion(0);
			whvCity.setOffset(OFFSET);
			whvCity.setItems(cities);
			whvCity.setSeletion(0);
			whvCounty.setOffset(OFFSET);
			whvCounty.setItems(county);
			whvCounty.setSeletion(0);
			// Seeding the picks means that confirming without scrolling still gives the first
			// entries; a missing county list becomes "".
			addressStr[0] = pros.get(0);
			addressStr[1] = cities.get(0);
			addressStr[2] = county != null && county.size() > 0 ? county
					.get(0) : "";

			whvProvince
					.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
						@Override
						public void onSelected(int selectedIndex, String item) {
							super.onSelected(selectedIndex, item);
							cities = limitCityMap.get(item);
							whvCity.setOffset(OFFSET);
							whvCity.setItems(cities);
							whvCity.setSeletion(0);
							county = countrymap.get(cities.get(0));
							whvCounty.setOffset(OFFSET);
							whvCounty.setItems(county);
							whvCounty.setSeletion(0);
							addressStr[0] = item;
							addressStr[1] = cities.get(0);
							// A city may have no county list. In that case the county part is
							// cleared.
							if (county != null && county.size() > 0) {
								addressStr[2] = county.get(0);
							} else {
								addressStr[2] = "";
							}
						}
					});
			// A city change resets only the county wheel and keeps the chosen province.
			whvCity.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					county = countrymap.get(item);
					whvCounty.setOffset(OFFSET);
					whvCounty.setItems(county);
					whvCounty.setSeletion(0);
					addressStr[1] = item;
					if (county != null && county.size() > 0) {
						addressStr[2] = county.get(0);
					} else {
						addressStr[2] = "";
					}
				}
			});
			whvCounty
					.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
						@Override
						public void onSelected(int selectedIndex, String item) {
							super.onSelected(selectedIndex, item);
							addressStr[2] = item;
						}
					});

		}
		addressDialog.show();
	}

	private void initDialog() {

		addressView = LayoutInflater.from(GetGiftInfoDialogActivity.this)
				.inflate(R.layout.dialog_wheel_address, null);
		whvProvince = (WheelView) addressView
				.findViewById(R.id.whv_wheel_province);
		whvCity = (WheelView) addressView.findViewById(R.id.whv_wheel_city);
		whvCounty = (WheelView) addressView.findViewById(R.id.whv_wheel_area);
		whvCounty.setVisibility(View.VISIBLE);
		addCancel = (TextView) addressView.findViewById(R.id.tv_addcancel);
		addOk = (TextView) addressView.findViewById(R.id.tv_ok);
		addCancel.setOnClickListener(this);
		addOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			ShowDialog();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_sure:
			postInfo();
			break;
		case R.id.tv_addcancel:
			addressDialog.dismiss();
			break;
		case R.id.tv_ok:
			// Province, city and county are joined with no separators, and the label changes only
			// if the result isn't empty.
			String temp = "";
			for (String str : addressStr) {
				temp += str;
			}
			if (!TextUtils.isEmpty(temp)) {
				tv_address.setText(temp);
			}
			addressDialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order (name, phone format, chosen region, street detail), and the first
	 * failure shows its toast and stops the post.
	 */
	private void postInfo() {
		String receiverName = et_receiver_name.getText().toString().trim();
		if (TextUtils.isEmpty(receiverName)) {
			ToastUtils.showToast(R.string.receiver_name_empty_tip);
			return;
		}
		String mobile = et_mobile.getText().toString().trim();
		if (!VerifyUtils.getInstance().isTel(mobile)) {
			ToastUtils.showToast(R.string.receiver_phone_empty_tip);
			return;
		}
		String addressStr = tv_address.getText().toString().trim();
		if (TextUtils.isEmpty(addressStr)) {
			ToastUtils.showToast(R.string.please_select_address);
			return;
		}
		String addressDetail = et_address_detail.getText().toString().trim();
		if (TextUtils.isEmpty(addressDetail)) {
			ToastUtils.showToast(R.string.receiver_address_detail_empty_tip);
			return;
		}
		// A new use case is made for each submit, and its listener and request id route the reply
		// back to onSuccess or onError.
		postGiftUseCase = new PostUserGiftInfoUseCase();
		postGiftUseCase.setParams(mGiftInfo.act_id, receiverName, mobile,
				addressStr, addressDetail);
		postGiftUseCase.setUseCaseListener(this);
		postGiftUseCase.setRequestId(REQ_POST_URSER_GIFT);
		postGiftUseCase.dpPost();
	}

	@Override
	public void onSuccess(int requestId, String result) {
		switch (requestId) {
		case REQ_POST_URSER_GIFT:
			parseGiftResultData(result);
			break;
		default:
			break;
		}
	}

	/**
	 * Result "1" means success and closes the screen, while every other code shows a matching
	 * toast. A reply that isn't JSON, or has no "result" key, falls to the catch and shows a
	 * generic parse-error toast.
	 */
	private void parseGiftResultData(String result) {
		try {
			JSONObject resultObject = new JSONObject(result);
			if (resultObject != null) {
				String resultCode = resultObject.getString("result");
				if ("1".equals(resultCode)) {
					ToastUtils.showToast("兑换成功");
					GetGiftInfoDialogActivity.this.finish();
					// Replaces the default exit animation with a fade, which must follow finish.
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else if ("2".equals(resultCode)) {
					ToastUtils.showToast(R.string.login_error);
				} else if ("3".equals(resultCode)) {
					ToastUtils.showToast("非活动注册");
				} else if ("4".equals(resultCode)) {
					ToastUtils.showToast("活动已结束");
				} else if ("5".equals(resultCode)) {
					ToastUtils.showToast("活动类型不是线上兑换");
				} else if ("6".equals(resultCode)) {
					ToastUtils.showToast("用户已领取礼包");
				} else if ("-1".equals(resultCode)) {
					ToastUtils.showToast(R.string.server_error);
				} else {
					ToastUtils.showToast(getString(R.string.errcode_unknown_x,
							resultCode));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast("解析报错");
		}
	}

	@Override
	public void onError(int requestId, VolleyError volleyError) {
		// Every network failure shows the same toast whatever the request id.
		ToastUtils.showToast(R.string.server_net_error);
	}
}
