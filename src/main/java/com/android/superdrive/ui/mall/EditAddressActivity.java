/*
 * Edits an existing delivery address: the fields are filled from the ReceiveAddressDto passed in
 * the intent, the area is chosen on a three-wheel province/city/county dialog, and the result is
 * posted through AddOrEditAddressUseCase. The array addressStr holds the current area selection
 * and is shared by the wheel listeners, ok() and the save handler. The arrays savedStr and
 * wheelStr let a cancelled pick restore the earlier area while the wheels keep their last
 * position. A response whose result is "1" stores a true flag in shared preferences and closes the
 * screen.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.AddOrEditAddressUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LocalParseUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 收货地址
 */
public class EditAddressActivity extends BaseMallActivity implements UseCaseListener {
	/**
	 * Request id given to the use case; onSuccess parses a response only when it carries this id.
	 */
	private final static int ID = 6;

	@ViewInject(R.id.editText1)
	private EditText name;
	@ViewInject(R.id.editText2)
	private EditText phone;
	@ViewInject(R.id.tv_provins)
	private TextView selectArea;
	@ViewInject(R.id.address)
	private TextView address;
	@ViewInject(R.id.editText3)
	private EditText details;
	@ViewInject(R.id.save)
	private Button save;
	/**
	 * The dialog is built on the first tap on the area text and reused on later taps.
	 */
	private MyDialog addressDialog;
	private WheelView whvProvince;
	private WheelView whvCity;
	private WheelView whvCounty;
	private List<String> pros;
	private List<String> cities;
	/**
	 * Starts as an empty list so the field is non-null before area data loads.
	 */
	private List<String> county = new ArrayList<String>();
	/**
	 * Maps each province name to its city names; countrymap below maps each city name to its
	 * county names.
	 */
	private Map<String, List<String>> map;
	private Map<String, List<String>> countrymap;
	private TextView addCancel;
	private TextView addOk;
	private View addressView;
	/**
	 * Current province, city and county; an empty string marks a level with no value.
	 */
	private String[] addressStr = new String[3];
	/**
	 * Copy of addressStr taken when the picker opens, put back on cancel.
	 */
	private String[] savedStr;
	/**
	 * Wheel selection left behind by a cancel, restored into addressStr on the next open so it
	 * matches what the wheels show.
	 */
	private String[] wheelStr;
	private static final int OFFSET = 3;
	private AddOrEditAddressUseCase useCase;
	private String addressId;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels queued requests with this tag when the screen is destroyed.
		SuperdriveApplication.getRequestQueue().cancelAll("add_or_edit_address_str");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editaddress);
		// Must run before setInitDate, which writes into the injected views.
		ViewUtils.inject(this);
		ReceiveAddressDto dto = (ReceiveAddressDto) getIntent().getSerializableExtra("key");

		// Loads the stored address first, then the area lists the picker needs, then the use case
		// that save relies on.
		setInitDate(dto);
		initAddressDates();
		initCase();
		setOnClick();
	}

	private void setOnClick() {
		OnClick onClick = new OnClick();

		save.setOnClickListener(onClick);
	}

	private void setInitDate(ReceiveAddressDto dto) {
		name.setText(dto.getConsignee());
		phone.setText(dto.getPhone());
		// The stored area is comma-joined, e.g. "A,B,C" gives {"A","B","C"} and "A" gives
		// {"A","",""}.
		String[] split = dto.getProvince().split(",");
		if (split.length == 1) {
			addressStr[0] = split[0];
			addressStr[1] = "";
			addressStr[2] = "";
		} else if (split.length == 2) {
			addressStr[0] = split[0];
			addressStr[1] = split[1];
			addressStr[2] = "";
		} else if (split.length == 3) {
			addressStr[0] = split[0];
			addressStr[1] = split[1];
			addressStr[2] = split[2];
		}
		// Shows the area without separators, so "A,B,C" is displayed as "ABC".
		address.setText(dto.getProvince().replace(",", ""));

		details.setText(dto.getAddress());
		addressId = dto.getAddressId();
	}

	private void initCase() {
		// Creates the use case only once, so repeat calls keep the same listener and id.
		if (useCase == null) {
			useCase = new AddOrEditAddressUseCase();
			useCase.setRequestId(ID);
			useCase.setUseCaseListener(this);
		}
	}

	private void initAddressDates() {
		LocalParseDto dto = LocalParseUtils.getProvince(this);
		if (dto != null) {
			pros = dto.getProvinceList();
			map = dto.getMap();
			// Starts the city and county lists at the first province and its first city, the
			// wheels' initial contents.
			cities = map.get(pros.get(0));
			countrymap = dto.getCountrymap();
			county = countrymap.get(cities.get(0));
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.tv_provins:
			// A clone is needed because the wheel listeners write into addressStr in place.
			savedStr = addressStr.clone();
			if (addressDialog == null) {
				initDialog();
				addressDialog = DialogUtils.addressDialog(this, addressView);
				// A tap outside or the back key cancels the picker as the cancel button does.
				addressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Keeps the wheel selection for the next open and puts back the snapshot,
						// as the cancel button does.
						wheelStr = addressStr;
						addressStr = savedStr;
					}
				});
				whvProvince.setOffset(OFFSET);
				whvProvince.setItems(pros);
				whvProvince.setSeletion(0);
				whvCity.setOffset(OFFSET);
				whvCity.setSeletion(0);
				// 设置市
				whvCity.setItems(cities);
				whvCounty.setOffset(OFFSET);
				whvCounty.setSeletion(0);
				// 设置区县
				whvCounty.setItems(county);

				// The wheels start at index 0, so the selection is reset to their first items; the
				// values loaded from the dto stay in savedStr.
				addressStr[0] = pros.get(0);
				addressStr[1] = cities.get(0);
				addressStr[2] = county.get(0);

				whvProvince.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						super.onSelected(selectedIndex, item);
						// Runs only when the province changes: reloads cities, resets both lower
						// wheels to their first item, and uses "" when the new city has no
						// counties.
						if (!addressStr[0].equals(item)) {
							cities = map.get(item);
							whvCity.setOffset(OFFSET);
							whvCity.setSeletion(0);
							// 设置市
							whvCity.setItems(cities);
							county = countrymap.get(cities.get(0));
							whvCounty.setOffset(OFFSET);
							whvCounty.setSeletion(0);
							// 设置区县
							whvCounty.setItems(county);
							addressStr[0] = item;
							addressStr[1] = cities.get(0);
							if (county != null && county.size() > 0) {
								addressStr[2] = county.get(0);
							} else {
								addressStr[2] = "";
							}
						}
					}
				});
				whvCity.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						super.onSelected(selectedIndex, item);
						// On a new city, reloads its counties and picks the first, or "" if there
						// are none.
						if (!addressStr[1].equals(item)) {
							county = countrymap.get(item);
							whvCounty.setOffset(OFFSET);
							whvCounty.setSeletion(0);
							// 设置区县
							whvCounty.setItems(county);
							addressStr[1] = item;
							addressStr[2] = county != null && county.size() > 0 ? county.get(0) : "";

						}
					}
				});
				whvCounty.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						super.onSelected(selectedIndex, item);
						addressStr[2] = item;
					}
				});
			} else if (wheelStr != null) {
				addressStr = wheelStr;
			}
			addressDialog.show();
			break;

		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void initDialog() {
		addressView = LayoutInflater.from(this).inflate(R.layout.dialog_wheel_address, null);
		whvProvince = (WheelView) addressView.findViewById(R.id.whv_wheel_province);
		whvCity = (WheelView) addressView.findViewById(R.id.whv_wheel_city);
		whvCounty = (WheelView) addressView.findViewById(R.id.whv_wheel_area);
		whvCounty.setVisibility(View.VISIBLE);
		addCancel = (TextView) addressView.findViewById(R.id.tv_addcancel);
		addOk = (TextView) addressView.findViewById(R.id.tv_ok);

		OnClick onClick = new OnClick();
		addCancel.setOnClickListener(onClick);
		addOk.setOnClickListener(onClick);
	}

	/**
	 * Returns true only when every check passes; otherwise it toasts the first missing field. The
	 * area check fails only if all three levels are null.
	 */
	private boolean isEmpty() {
		boolean res = false;
		if (name.getText().toString().isEmpty()) {
			ToastUtils.showToast("请填写收货人。");
		} else if (phone.getText().toString().isEmpty()) {
			ToastUtils.showToast("请填写联系电话。");
		} else if (addressStr[0] == null && addressStr[1] == null && addressStr[2] == null) {
			ToastUtils.showToast("请选择所在地区。");
		} else if (details.getText().toString().isEmpty()) {
			ToastUtils.showToast("请填写详细地址。");
		} else {
			res = true;
		}
		return res;
	}

	// Shows the selected area, skipping a level that repeats the one above it
	public void ok() {
		if (addressStr[0] != null && addressStr[1] != null && addressStr[2] != null) {
			String str = "";
			// E.g. {"A","A","B"} shows "AB" and {"A","B","B"} shows "AB".
			if (addressStr[0].trim().equals(addressStr[1].trim())) {
				str = addressStr[0];
			} else {
				str = addressStr[0] + addressStr[1];
			}
			if (!addressStr[1].trim().equals(addressStr[2].trim())) {
				str += addressStr[2];
			}
			address.setText(str);
		}
	}

	/*
	 * 解析
	 */
	private void parseEdit(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A result of "1" means the edit was saved; any other value only shows a toast.
			if (jsonObject.getString("result").equals("1")) {
				ToastUtils.showToast("编辑保存成功!");
				SharedPreferencesUtils.saveSharedPreferences("add_or_edit_address_str", true);
				finish();
			} else {
				ToastUtils.showToast("编辑保存遇到问题");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		if (requestId == ID) {
			parseEdit(response);
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Shows the same generic error for every request id.
		ToastUtils.showToast(R.string.data_request_error);
	}

	/**
	 * Handles the picker's cancel and OK buttons and the save button.
	 */
	class OnClick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_addcancel:
				wheelStr = addressStr;
				addressStr = savedStr;
				addressDialog.dismiss();
				break;
			case R.id.tv_ok:
				// Clearing wheelStr means the next open keeps addressStr, which already matches
				// the wheels.
				wheelStr = null;
				ok();
				addressDialog.dismiss();
				break;
			case R.id.save:
				if (isEmpty()) {
					String address = "";
					// Rebuilds the comma-joined form read by setInitDate and drops empty trailing
					// levels, e.g. {"A","B",""} becomes "A,B".
					if (addressStr[1].length() == 0 && addressStr[2].length() == 0) {
						address = addressStr[0];
					} else if (addressStr[2].length() == 0) {
						address = addressStr[0].concat(",").concat(addressStr[1]);
					} else {
						address = addressStr[0].concat(",").concat(addressStr[1]).concat(",").concat(addressStr[2]);
					}
					// addressId from the intent's dto identifies which stored address the post
					// edits.
					useCase.setParams(name.getText().toString(), phone.getText().toString(), address, details
							.getText().toString(), addressId);
					useCase.dpPost();
				}
				break;
			default:
				break;
			}
		}
	}
}
