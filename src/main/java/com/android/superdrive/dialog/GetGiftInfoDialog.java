/*
 * Collects a receiver name, a mobile number and a province/city/county address for a gift, then
 * hands them to the listener when the user confirms. Tapping the address field opens a second,
 * lazily built dialog with three linked wheels. The picker's confirm button writes the chosen
 * parts into the address field, and both picker buttons reopen this dialog. The picker and this
 * dialog share state through the address array, the pros/cities/county lists and the two lookup
 * maps, which are loaded once in the constructor.
 */
package com.android.superdrive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LocalParseUtils;
import com.android.superdrive.dtos.LocalParseDto;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.customview.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 礼物信息
 */
public class GetGiftInfoDialog extends Dialog implements View.OnClickListener {

	private TextView tv_sure,tv_cancel;
	private EditText et_receiver_name,et_mobile,et_address_detail;
	private TextView tv_address;
	private View ly_content;
	private TextView tv_location_time;
	private ImageView iv_qrcode;
	private CommonDialogListener commonDialogListener;

	/**
	 * 自定义接口
	 */
	public interface  CommonDialogListener {
		public void sureClick(String receiverName, String mobile, String address, String addressDetail);
		public void cancelClick();
	}



	/**
	 * initAddressDates runs after initView and fills the province, city and county data once. If
	 * the loader returns null, pros, cities and the maps are left unset.
	 */
	public GetGiftInfoDialog(Context context, CommonDialogListener commonDialogListener) {
		super(context, R.style.DialogUpgradeStyle);
		setContentView(R.layout.dialog_get_gift_info_layout);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		setCancelable(false);
		this.commonDialogListener =commonDialogListener;
		initView();
		initAddressDates();
	}


	public void setSureText(String title){
		tv_sure.setText(title);
	}

	public void setSureTvBg(int res){
		tv_sure.setBackgroundResource(res);
	}

	public void setIconRes(int res){
		iv_qrcode.setImageResource(res);
	}



	private void initView(){
		ly_content = findViewById(R.id.ly_content);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		et_receiver_name = (EditText) findViewById(R.id.et_receiver_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		tv_address = (TextView) findViewById(R.id.tv_address);
		et_address_detail = (EditText) findViewById(R.id.et_address_detail);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		// The QR image view is bound to the iv_icon id, so setIconRes changes that view.
		iv_qrcode = (ImageView) findViewById(R.id.iv_icon);
		tv_location_time = (TextView) findViewById(R.id.tv_location_time);
		tv_cancel.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		tv_address.setOnClickListener(this);
	}



	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The picker opens only when a listener was supplied. This dialog is dismissed here and
		// shown again by the picker's cancel or OK button.
		case R.id.tv_address:
			if(null != commonDialogListener){
				ShowDialog();
			}
			closeDialog();
			break;
		case R.id.tv_cancel:
			if(null != commonDialogListener){
				commonDialogListener.cancelClick();
			}
			closeDialog();
			break;
		case R.id.tv_sure:
			if(null != commonDialogListener){
				// All four values are trimmed before they are sent. The address argument is the
				// picker's combined text, not the detail field.
				commonDialogListener.sureClick(et_receiver_name.getText().toString().trim(),
						et_mobile.getText().toString().trim(), tv_address.getText().toString().trim(),
						et_address_detail.getText().toString().trim());
			}
			closeDialog();
			break;
		// tv_addcancel and tv_ok live in the picker view. initDialog registers them with this same
		// click handler, which is why they are handled here.
		case R.id.tv_addcancel:
			addressDialog.dismiss();
			show();
			break;
		case R.id.tv_ok:
			// The three parts are joined with no separator; for example "A", "B" and "C" become
			// "ABC". address[2] may be "" when the chosen city has no counties.
			tv_address.setText(address[0] + address[1] + address[2]);
			addressDialog.dismiss();
			show();
			break;
		}
	}


    private WheelView whvProvince;
	private WheelView whvCity;
	private WheelView whvCounty;
	private TextView addCancel;
	private TextView addOk;
	private MyDialog addressDialog;
	private View addressView;
	private List<String> pros;
	private List<String> cities;
	/**
	 * Starts as an empty list so the field is non-null before the data loads.
	 */
	private List<String> county =new ArrayList<String>();
	private Map<String, List<String>> map;//key=省，value=市
	private Map<String, List<String>> countrymap;//key=市，value=区县
	/**
	 * The same offset is applied to all three wheels, including each time a list is replaced.
	 */
	private static  final  int OFFSET = 3;
	/**
	 * Holds the current selection: province at index 0, city at 1 and county at 2.
	 */
	private String address[] = new String[3];


	/**
	 * The initial wheel contents are the first province's cities and the first city's counties.
	 * This relies on pros and that first city list being non-empty.
	 */
	private void initAddressDates() {
		LocalParseDto dto =LocalParseUtils.getProvince(getContext());
		if (dto!=null) {
			pros = dto.getProvinceList();
			map = dto.getMap();
			cities = map.get(pros.get(0));
			countrymap = dto.getCountrymap();
			county = countrymap.get(cities.get(0));//第一个市的区县
		}

	}


	/**
	 * The picker is built only on the first call. Later calls reuse it, so the wheel positions and
	 * the address values from the last visit are kept.
	 */
	private void ShowDialog() {
		if (addressDialog==null) {
			initDialog();
			addressDialog = DialogUtils.addressDialog(getContext(), addressView);
			whvProvince.setOffset(OFFSET);
			whvProvince.setItems(pros);
			whvProvince.setSeletion(0);//默认选第一个


			whvCity.setOffset(OFFSET);
			whvCity.setItems(cities);
			whvCity.setSeletion(0);//默认选第一个

			whvCounty.setOffset(OFFSET);
			whvCounty.setItems(county);
			whvCounty.setSeletion(0);//默认选第一个
			// Seeds the selection so that confirming without scrolling returns the first entry of
			// each wheel.
			address[0] = pros.get(0);
			address[1] = cities.get(0);
			address[2] = county.get(0);

			whvProvince.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					//点击省份联动市
					cities = map.get(item);

					whvCity.setOffset(OFFSET);
					whvCity.setItems(cities);
					whvCity.setSeletion(0);//默认选第一个

					county = countrymap.get(cities.get(0));
					whvCounty.setOffset(OFFSET);
					whvCounty.setItems(county);
					whvCounty.setSeletion(0);//默认选第一个

					address[0] = item;
					address[1] = cities.get(0);
					// A null or empty county list clears address[2].
					if (county!=null&&county.size()>0) {
						address[2] = county.get(0);
					} else {
						address[2] = "";
					}
				}
			});
			whvCity.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					//点击市联动县
					county = countrymap.get(item);
					whvCounty.setOffset(OFFSET);
					whvCounty.setItems(county);
					whvCounty.setSeletion(0);//默认选第一个
					address[1] = item;
					if (county!=null&&county.size()>0) {
						address[2] = county.get(0);
					} else {
						address[2] = "";
					}
				}
			});


			whvCounty.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					// Picking a county touches only the last slot, because the upper two wheels
					// are unchanged.
					address[2] = item;
				}
			});
		}

		addressDialog.show();
	}





	/**
	 * The wheel view is inflated with no parent. It must exist before ShowDialog passes it to
	 * DialogUtils.addressDialog.
	 */
	private void initDialog(){
		addressView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wheel_address, null);
		whvProvince = (WheelView) addressView.findViewById(R.id.whv_wheel_province);
		whvCity = (WheelView) addressView.findViewById(R.id.whv_wheel_city);
		whvCounty = (WheelView) addressView.findViewById(R.id.whv_wheel_area);
		whvCounty.setVisibility(View.VISIBLE);
		addCancel = (TextView) addressView.findViewById(R.id.tv_addcancel);
		addOk = (TextView) addressView.findViewById(R.id.tv_ok);
		addCancel.setOnClickListener(this);
		addOk.setOnClickListener(this);

	}



	public void closeDialog() {
		dismiss();
	}
	
	
	

}
