/*
 * Lets the user optionally pick a car (brand, name, year) and a goods category (type, item), then
 * moves on to DoorSelectFirstActivity with both picks. initDB loads the lists from
 * LocalParseUtils: map gives brand to names, countrymap gives name to years, and map1 gives goods
 * type to items. init must run after initDB because it hands those lists to the wheels. Moving a
 * wheel reloads the wheels below it. A confirm button in MyClick reads the wheels and stores a
 * comma-joined choice both here and on the application object. A car can also come back from
 * SelectCarActivity through onActivityResult.
 */
package com.android.superdrive.ui.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseLoginActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LocalParseUtils;
import com.android.superdrive.dtos.LocalParseDto;
import com.android.superdrive.listener.Receiver;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.customview.WheelView;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ClassName:CarAndGoodSelectActivity <br/>
 * Function: 选择车型商品 <br/>
 * 
 */
@SuppressWarnings("deprecation")
public class CarAndGoodSelectActivity extends BaseLoginActivity {

	@ViewInject(R.id.tv_carselect)
	private TextView tv_carselect;
	@ViewInject(R.id.tv_goodsselect)
	private TextView tv_goodsselect;
	/**
	 * Request code passed to SelectCarActivity and matched again in onActivityResult.
	 */
	private final int carRequestCode = 1;
	private WheelView brandWV;
	private WheelView nameWV;
	private WheelView yearWV;

	private WheelView goodTypeWV;
	private WheelView goodWV;

	private MyDialog cBrandDialog;
	private MyDialog goodsDialog;

	private List<String> brands;
	private List<String> names;
	/**
	 * Starts as an empty list. initDB replaces it only when car data loads.
	 */
	private List<String> years = new ArrayList<String>();

	private List<String> types;
	private List<String> typesobject;

	/**
	 * Brand to its car names. countrymap maps a car name to its years, and map1 maps a goods type
	 * to its items.
	 */
	private Map<String, List<String>> map;
	private Map<String, List<String>> countrymap;
	private Map<String, List<String>> map1;
	private Map<String, List<String>> countrymap1;

	private Receiver finishReceiver;

	@SuppressWarnings("unused")
	private String selectCar, selectGoods;
	/**
	 * cBStr holds brand, name and year, and gTStr holds goods type and item. The wheel listeners
	 * fill them, and the confirm buttons overwrite them from the wheels.
	 */
	private String[] cBStr, gTStr;

	private SuperdriveApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_goods_select);
		ViewUtils.inject(this);
		app = (SuperdriveApplication) getApplication();
		initReceiver();
		initDB();
		init();
	}

	/**
	 * Preloads the first chain so the wheels open in a consistent state. For example, if brands is
	 * [A, B], names becomes map.get(A) and years becomes countrymap.get(names[0]). If a dto is
	 * null, its lists stay null, or empty for years.
	 */
	private void initDB() {
		LocalParseDto carDto = LocalParseUtils.getCarList(this);
		if (carDto != null) {
			brands = carDto.getProvinceList();
			map = carDto.getMap();
			names = map.get(brands.get(0));
			countrymap = carDto.getCountrymap();
			years = countrymap.get(names.get(0));
		}

		LocalParseDto goodDto = LocalParseUtils.getGoodList(this);
		if (goodDto != null) {
			types = goodDto.getProvinceList();
			map1 = goodDto.getMap();
			typesobject = map1.get(types.get(0));
			countrymap1 = goodDto.getCountrymap();
			countrymap1.get(typesobject.get(0));
		}
	}

	/**
	 * On cancel the home screen opens instead. On next, selectCar and selectGoods are passed as
	 * extras, and each is null if nothing was confirmed.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			Intent aIntent = new Intent(this, GarSysHomeActivity.class);
			startActivity(aIntent);
			ActivityControllerUtils.getInstance().finish(CarAndGoodSelectActivity.this);
			break;
		case R.id.select_car_layout:
			ActivityControllerUtils.getInstance().start_Activity(this,
					SelectCarActivity.class, carRequestCode);
			break;
		case R.id.select_goods_layout:
			goodsDialog.show();
			break;
		case R.id.next_btn:
			Intent intent = new Intent(this, DoorSelectFirstActivity.class);
			intent.putExtra("selectCar", selectCar);
			intent.putExtra("selectGoods", selectGoods);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			ActivityControllerUtils.getInstance().finish(CarAndGoodSelectActivity.this);
			break;
		default:
			break;
		}
	}

	/**
	 * Listens for the "com.android.superdrive.finish.activity" broadcast. onDestroy unregisters
	 * it.
	 */
	private void initReceiver() {
		finishReceiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.superdrive.finish.activity");
		registerReceiver(finishReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);

		// Clears both choices from the application object, so they last only as long as this
		// screen.
		app.setSelectedCars(null);
		app.setSelectedGoods(null);
	}

	private void init() {
		cBStr = new String[3];
		gTStr = new String[2];
		MyClick myClick = new MyClick();

		View selectCarView = LayoutInflater.from(CarAndGoodSelectActivity.this).inflate(R.layout.dialog_wheel_address, null);
		brandWV = (WheelView) selectCarView.findViewById(R.id.whv_wheel_province);
		nameWV = (WheelView) selectCarView.findViewById(R.id.whv_wheel_city);
		yearWV = (WheelView) selectCarView.findViewById(R.id.whv_wheel_area);
		TextView tv_addcancel = (TextView) selectCarView.findViewById(R.id.tv_addcancel);
		TextView tv_ok = (TextView) selectCarView.findViewById(R.id.tv_ok);
		tv_addcancel.setOnClickListener(myClick);
		tv_ok.setOnClickListener(myClick);
		cBrandDialog = DialogUtils.addressDialog(CarAndGoodSelectActivity.this,selectCarView); // 车型选择dialog
		cBrandDialog.setCanceledOnTouchOutside(true);

		brandWV.setOffset(2);
		brandWV.setItems(brands);
		brandWV.setSeletion(0);

		nameWV.setOffset(2);
		nameWV.setSeletion(0);
		nameWV.setItems(names);

		yearWV.setOffset(2);
		yearWV.setSeletion(0);
		yearWV.setItems(years);
		yearWV.setVisibility(View.VISIBLE);

		// Picking a brand reloads the name wheel and then the year wheel, each set to its first
		// entry, and records that whole chain. For example, choosing B sets names to map.get(B)
		// and cBStr to B, the first name and that name's first year.
		brandWV.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				names = map.get(item);
				years = countrymap.get(names.get(0));

				cBStr[0] = item;
				cBStr[1] = names.get(0);
				cBStr[2] = years.get(0);
				nameWV.setItems(names);
				nameWV.setSeletion(0);

				yearWV.setItems(years);
				yearWV.setSeletion(0);
			}
		});
		// nameWV shows names. Picking one reloads years for yearWV. If the brand wheel was never
		// moved, cBStr[0] falls back to the first brand.
		nameWV.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				cBStr[1] = item;
				years = countrymap.get(item);
				if (cBStr[0] == null) {
					cBStr[0] = brands.get(0);
				}
				cBStr[2] = years.get(0);
				yearWV.setItems(years);
				yearWV.setSeletion(0);
			}
		});

		// Picking a year fills any brand or name that is still empty from the first entries of the
		// current lists.
		yearWV.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				cBStr[2] = item;
				if (cBStr[0] == null) {
					cBStr[0] = brands.get(0);
				}
				if (cBStr[1] == null) {
					cBStr[1] = names.get(0);
				}
			}
		});

		View selectGoodView = LayoutInflater.from(CarAndGoodSelectActivity.this).inflate(R.layout.dialog_wheel_select_goods, null);
		goodTypeWV = (WheelView) selectGoodView.findViewById(R.id.whv_wheel_province);
		goodWV = (WheelView) selectGoodView.findViewById(R.id.whv_wheel_city);
		TextView tv_cancel = (TextView) selectGoodView.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) selectGoodView.findViewById(R.id.tv_sure);
		tv_cancel.setOnClickListener(myClick);
		tv_sure.setOnClickListener(myClick);
		goodsDialog = DialogUtils.addressDialog(CarAndGoodSelectActivity.this,selectGoodView);
		goodsDialog.setCanceledOnTouchOutside(true);

		goodTypeWV.setOffset(1);
		goodTypeWV.setSeletion(0);
		goodTypeWV.setItems(types);

		goodWV.setOffset(1);
		goodWV.setSeletion(0);
		goodWV.setItems(typesobject);

		// Choosing a goods type reloads the item wheel at its first entry and records both values.
		goodTypeWV.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				typesobject = map1.get(item);

				gTStr[0] = item;
				gTStr[1] = typesobject.get(0);

				goodWV.setItems(typesobject);
				goodWV.setSeletion(0);
			}
		});

		// Picking an item falls back to the first type if the type wheel was never moved.
		goodWV.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				gTStr[1] = item;
				if (gTStr[0] == null) {
					gTStr[0] = types.get(0);
				}
			}
		});

	}

	/**
	 * Expects "selectCars" as text split by commas into at least three parts. The label joins the
	 * first three parts with no separator, so "A,B,C" shows as "ABC", while the full text is kept.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case carRequestCode:
				String selectCars = data.getStringExtra("selectCars");
				String[] selects = selectCars.split(",");
				tv_carselect.setText(selects[0] + selects[1] + selects[2]);

				app.setSelectedCars(selectCars);

				selectCar = selectCars;
				break;
			}
		}
	}

	/**
	 * Handles the cancel and confirm buttons of both wheel dialogs.
	 */
	private class MyClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_addcancel:
				cBrandDialog.dismiss();
				break;
			// Confirm reads the wheels directly, so it does not depend on which listeners have
			// fired. If the brand is empty, the label shows the optional hint and selectCar
			// becomes null. Otherwise selectCar becomes "brand,name,year".
			case R.id.tv_ok:
				cBrandDialog.dismiss();
				cBStr[0] = brandWV.getSeletedItem();
				cBStr[1] = nameWV.getSeletedItem();
				cBStr[2] = yearWV.getSeletedItem();
				tv_carselect.setText((TextUtils.isEmpty(cBStr[0])) ? "车型（选填）"
						: cBStr[0] + cBStr[1] + cBStr[2]);
				selectCar = (TextUtils.isEmpty(cBStr[0])) ? null : cBStr[0]
						+ "," + cBStr[1] + "," + cBStr[2];

				app.setSelectedCars(selectCar);
				break;
			case R.id.tv_cancel:
				goodsDialog.dismiss();
				break;
			// Same as the car confirm: an empty type gives the hint label and a null selectGoods,
			// otherwise selectGoods becomes "type,item".
			case R.id.tv_sure:
				goodsDialog.dismiss();
				gTStr[0] = goodTypeWV.getSeletedItem();
				gTStr[1] = goodWV.getSeletedItem();
				tv_goodsselect.setText((TextUtils.isEmpty(gTStr[0])) ? "关注的商品类型（选填）"
						: gTStr[0] + gTStr[1]);

				selectGoods = (!TextUtils.isEmpty(gTStr[0])) ? gTStr[0] + ","
						+ gTStr[1] : null;

				app.setSelectedGoods(selectGoods);

				break;
			default:
				break;
			}
		}
	}
}
