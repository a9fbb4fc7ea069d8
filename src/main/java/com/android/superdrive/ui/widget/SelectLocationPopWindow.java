/*
 * A three-wheel province, city and county picker shown in a dialog. The constructor loads province
 * and city names from the database. It replaces them with parsed local data when that exists, then
 * builds the dialog once. Each wheel selection resets the wheels below it to their first item and
 * updates addressStr, the shared three-slot selection. Confirming joins those slots into one
 * string and passes both the string and the array to AddrSelectEvent.
 */
package com.android.superdrive.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LocalParseUtils;
import com.android.superdrive.db.DialogCityDB;
import com.android.superdrive.dtos.DialogCityItem;
import com.android.superdrive.dtos.LocalParseDto;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.customview.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectLocationPopWindow implements View.OnClickListener {
	/**
	 * The same offset is given to all three wheels whenever their items are set.
	 */
	private static final int OFFSET = 3;
	private MyDialog addressDialog;
	private View addressView;
	private TextView addCancel, addOk;
	private WheelView whvProvince, whvCity, whvCounty;
	private List<String> pros;
	private List<String> cities;
	/**
	 * Starts as an empty list, so the county wheel has items even if no parsed data replaces it.
	 */
	private List<String> county = new ArrayList<String>();
	private Map<String, List<String>> map;
	private Map<String, List<String>> countrymap;
	/**
	 * Holds the current province, city and county. The county slot is an empty string when the
	 * chosen city has no counties.
	 */
	private String[] addressStr = new String[3];

	private AddrSelectEvent addrSelectEvent;

	public SelectLocationPopWindow(Context context,
			AddrSelectEvent addrSelectEvent) {
		this.addrSelectEvent = addrSelectEvent;
		// The database lists stay in use only when LocalParseUtils returns null; otherwise
		// initAddressDates replaces pros, cities and county.
		pros = DialogCityDB.getAllProInfoStr(context);
		initPickCity(context, pros.get(0));
		initAddressDates(context);
		initMyDialog(context);
	}
	

	public void setAddrSelectEvent(AddrSelectEvent addrSelectEvent) {
		this.addrSelectEvent = addrSelectEvent;
	}

	private void initAddressDates(Context context) {
		LocalParseDto dto = LocalParseUtils.getProvince(context);
		if (dto != null) {
			pros = dto.getProvinceList();
			map = dto.getMap();
			// Seeds the city and county lists from the first province and its first city, matching
			// the index 0 selections set in initMyDialog.
			cities = map.get(pros.get(0));
			countrymap = dto.getCountrymap();
			county = countrymap.get(cities.get(0));
		}
	}

	private void initDialog(Context context) {
		addressView = LayoutInflater.from(context).inflate(
				R.layout.dialog_wheel_address, null);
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
	
	private void initPickCity(Context context,String pro) {
		cities = DialogCityDB.getCityInfoStr(context, pro);
		// When the first city is 市辖区, the city list is refilled with that entry's county names, so
		// the city wheel shows them directly.
		if(cities.get(0).equals("市辖区")){
			List<DialogCityItem> temp = DialogCityDB.getCountyInfo(context,pro,cities.get(0));
			cities.clear();
			for(DialogCityItem dCityItem:temp){
				cities.add(dCityItem.getName());
			}
		}
	}
	public void initMyDialog(Context context) {
		// This guard makes the setup run at most once per instance; it runs from the constructor,
		// so later calls do nothing.
		if (addressDialog == null) {
			initDialog(context);
			addressDialog = DialogUtils.addressDialog(context, addressView);
			whvProvince.setOffset(OFFSET);
			whvProvince.setItems(pros);
			whvProvince.setSeletion(0);
			whvCity.setOffset(OFFSET);
			whvCity.setSeletion(0);
			whvCity.setItems(cities);

			whvCounty.setOffset(OFFSET);
			whvCounty.setSeletion(0);
			whvCounty.setItems(county);
			addressStr[0] = pros.get(0);
			addressStr[1] = cities.get(0);
			// An empty string is used instead of null so that ok() can trim every slot.
			addressStr[2] = county != null && county.size() > 0 ? county.get(0) : "";

			whvProvince
					.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
						public void onSelected(int selectedIndex, String item) {
							super.onSelected(selectedIndex, item);
							// A new province reloads cities from map and counties from countrymap,
							// then resets both lower wheels to index 0.
							cities = map.get(item);
							whvCity.setOffset(OFFSET);
							whvCity.setItems(cities);
							whvCity.setSeletion(0);

							county = countrymap.get(cities.get(0));
							whvCounty.setOffset(OFFSET);
							whvCounty.setItems(county);
							whvCounty.setSeletion(0);

							addressStr[0] = item;
							addressStr[1] = cities.get(0);
							// When the new city has no counties, addressStr[2] is cleared.
							if (county != null && county.size() > 0)
								addressStr[2] = county.get(0);
							else
								addressStr[2] = "";

						}
					});

			whvCity.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				public void onSelected(int selectedIndex, String item) {
					super.onSelected(selectedIndex, item);
					// county may be null for a city with no entry, and addressStr[2] then falls
					// back to an empty string.
					county = countrymap.get(item);
					whvCounty.setOffset(OFFSET);
					whvCounty.setItems(county);
					whvCounty.setSeletion(0);
					addressStr[1] = item;
					if (county != null && county.size() > 0)
						addressStr[2] = county.get(0);
					else
						addressStr[2] = "";
				}
			});

			whvCounty
					.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
						public void onSelected(int selectedIndex, String item) {
							super.onSelected(selectedIndex, item);
							addressStr[2] = item;

						}
					});
			
			// Because this runs during construction, only the listener passed to the constructor
			// receives onLoadEnd.
			if (null != addrSelectEvent) {
				addrSelectEvent.onLoadEnd();
			}
		}
	}

	public void showDialog() {
		if (addressDialog != null && !addressDialog.isShowing())
			addressDialog.show();
	}

	public void disDialog() {
		if (addressDialog != null && addressDialog.isShowing())
			addressDialog.dismiss();
	}

	private void ok() {
		String result;
		// Repeated names collapse, and the county is compared with the city, not the province. For
		// {P,P,D} the result is "PD", for {P,C,C} it is "PC", and for {P,C,D} it is "PCD".
		if (addressStr[0].trim().equals(addressStr[1].trim())) {
			result = addressStr[0];
		} else {
			result = addressStr[0] + addressStr[1];
		}

		if (!addressStr[1].trim().equals(addressStr[2].trim())) {
			result = result + addressStr[2];
		}

		if (null != addrSelectEvent) {
			addrSelectEvent.onSure(result, addressStr);
		}
		// The dialog is dismissed only after the callback has run.
		addressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addcancel:
			disDialog();
			break;

		case R.id.tv_ok:
			ok();
			break;

		default:
			break;
		}
	}

	public interface AddrSelectEvent {
		public void onSure(String address, String[] addresses);

		public void onLoadEnd();
	}

}
