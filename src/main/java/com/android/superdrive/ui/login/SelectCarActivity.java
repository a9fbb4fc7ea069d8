/*
 * Lets a user pick a car in three steps (brand, model, configuration) and returns the choice to
 * the calling activity. Brands load when the activity starts and fill the main list, which a side
 * letter bar indexes. Tapping a brand requests its models, and the reply fills and opens the model
 * dialog; tapping a model requests its configurations and opens the config dialog. All three
 * requests share one listener and are told apart by request ID. Tapping a configuration returns
 * "brand,model,config" with RESULT_OK and closes the activity.
 */
package com.android.superdrive.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.CarBrandsAdapter;
import com.android.superdrive.adapter.CarConfigsAdapter;
import com.android.superdrive.adapter.CarModelsAdapter;
import com.android.superdrive.application.BaseLoginActivity;
import com.android.superdrive.common.usecase.GetCarBrandsUsecase;
import com.android.superdrive.common.usecase.GetCarConfigsUsecase;
import com.android.superdrive.common.usecase.GetCarModelsUsecase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.CarBrandYearDto;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.view.SideBar;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SelectCarActivity extends BaseLoginActivity implements
		UseCaseListener {

	@ViewInject(R.id.listView)
	private ListView listView;

	private Button model_back;
	private TextView tv_brand, tv_model, empty_carmodel, empty_carconfig;
	private Button config_back;
	private ListView lv_carmodel;
	private ListView lv_carconfig;

	/**
	 * Request IDs routed in onSuccess; initUseCase gives one to each use case.
	 */
	private final int GETCARBRAND_ID = 1;
	private final int GETCARMODEL_ID = 2;
	private final int GETCARCONFIG_ID = 3;

	private ProgressDialog progressDialog;

	/**
	 * Backing lists shared with the adapters; they are cleared and refilled in place rather than
	 * replaced, so the adapters keep seeing them and notifyDataSetChanged is enough.
	 */
	private List<CarBrandYearDto> lBrands = new ArrayList<CarBrandYearDto>();
	private List<CarBrandYearDto> lModels = new ArrayList<CarBrandYearDto>();
	private List<CarBrandYearDto> lConfigs = new ArrayList<CarBrandYearDto>();

	private MyDialog carModelDialog, carConfigDialog;

	private CarBrandsAdapter carBrandsAdapter;// 品牌
	private CarModelsAdapter carModelsAdapter;// 车型
	private CarConfigsAdapter carConfigsAdapter;// 配置

	private GetCarBrandsUsecase getCarBrandsUsecase;
	private GetCarModelsUsecase getCarModelsUsecase;
	private GetCarConfigsUsecase getCarConfigsUsecase;

	/**
	 * Brand picked last; kept because the config request needs it together with the model.
	 */
	private String brand;

	@ViewInject(R.id.sideBar)
	private SideBar indexBar;// 字母选择栏
	/**
	 * Letter overlay shown by the side bar; it is attached to the window manager directly, not to
	 * the layout.
	 */
	private TextView mDialogText;
	private WindowManager mWindowManager;

	/**
	 * Picks by step: brand at 0, model at 1, configuration at 2; they are joined with commas for
	 * the result.
	 */
	private String[] selectCars = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car);
		ViewUtils.inject(this);
		init();
		initUseCase();
	}

	@Override
	protected void onDestroy() {
		// The overlay was added to the window manager in init, so it must be removed here or its
		// window would outlive the activity.
		if (mWindowManager != null && mDialogText != null) {
			mWindowManager.removeView(mDialogText);
		}
		super.onDestroy();
	}

	private void init() {
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBar.setListView(listView);
		// Not focusable and not touchable, so the overlay never takes input from the list beneath
		// it; translucent so its background can be see-through.
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);

		// A hidden header makes ListView positions one higher than indices in lBrands, which is
		// why the brand click reads id.
		View layout_head = new View(this);
		layout_head.setVisibility(View.GONE);
		listView.addHeaderView(layout_head);

		progressDialog = DialogUtils.getProGressDialog(this, false);

		View carModelView = LayoutInflater.from(this).inflate(
				R.layout.dialog_carmodel_layout, null, false);
		View carConfigView = LayoutInflater.from(this).inflate(
				R.layout.dialog_carconfig_layout, null, false);

		tv_brand = (TextView) carModelView.findViewById(R.id.tv_brand);
		tv_model = (TextView) carConfigView.findViewById(R.id.tv_model);
		empty_carmodel = (TextView) carModelView.findViewById(R.id.empty_carmodel);
		empty_carconfig = (TextView) carConfigView.findViewById(R.id.empty_carconfig);
		model_back = (Button) carModelView.findViewById(R.id.model_back);
		config_back = (Button) carConfigView.findViewById(R.id.config_back);
		lv_carmodel = (ListView) carModelView.findViewById(R.id.lv_carmodel);
		lv_carconfig = (ListView) carConfigView
				.findViewById(R.id.lv_carconfig);
		// Both dialogs are built once here and reused; each reply only refreshes the list and
		// shows its dialog again.
		carModelDialog = DialogUtils.CarModelDialog(this, carModelView);
		carConfigDialog = DialogUtils.CarConfigDialog(this, carConfigView);

		carBrandsAdapter = new CarBrandsAdapter(this, lBrands);
		listView.setAdapter(carBrandsAdapter);

		carModelsAdapter = new CarModelsAdapter(this, lModels);
		lv_carmodel.setAdapter(carModelsAdapter);

		carConfigsAdapter = new CarConfigsAdapter(this, lConfigs);
		lv_carconfig.setAdapter(carConfigsAdapter);

		setonclick();
	}

	private void setonclick() {
		MyClick myClick = new MyClick();
		model_back.setOnClickListener(myClick);
		config_back.setOnClickListener(myClick);
		lv_carmodel.setOnItemClickListener(myClick);
		lv_carconfig.setOnItemClickListener(myClick);
		listView.setOnItemClickListener(myClick);
	}

	private void initUseCase() {
		// Only the brand request is sent now; the model and config use cases are just set up and
		// get their parameters when the user taps.
		progressDialog.show();
		getCarBrandsUsecase = new GetCarBrandsUsecase();
		getCarBrandsUsecase.setParams();
		getCarBrandsUsecase.setRequestId(GETCARBRAND_ID);
		getCarBrandsUsecase.setUseCaseListener(this);
		getCarBrandsUsecase.doGet();

		getCarModelsUsecase = new GetCarModelsUsecase();
		getCarModelsUsecase.setRequestId(GETCARMODEL_ID);
		getCarModelsUsecase.setUseCaseListener(this);

		getCarConfigsUsecase = new GetCarConfigsUsecase();
		getCarConfigsUsecase.setRequestId(GETCARCONFIG_ID);
		getCarConfigsUsecase.setUseCaseListener(this);
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int requestID, String response) {
		switch (requestID) {
		case GETCARBRAND_ID:
			parseCarBrandsData(response);
			break;
		case GETCARMODEL_ID:
			parseCarModelsData(response);
			break;
		case GETCARCONFIG_ID:
			parseCarConfigsData(response);
			break;
		}
		// Dismissed after any reply, so the dialog shown before each request closes even for an
		// unknown ID.
		progressDialog.dismiss();
	}

	@Override
	public void onError(int requestID, VolleyError error) {
		progressDialog.dismiss();

		ToastUtils.showToast(R.string.server_net_error);

	}

	private void parseCarBrandsData(String response) {
		lBrands.clear();
		// Gson returns null for an empty response, so the null check leaves the list empty instead
		// of failing.
		Gson gson = new Gson();
		List<CarBrandYearDto> templist = gson.fromJson(response,
				new TypeToken<List<CarBrandYearDto>>() {
				}.getType());
		if (templist != null && templist.size() > 0) {
			lBrands.addAll(templist);
		}
		carBrandsAdapter.notifyDataSetChanged();
	}

	private void parseCarModelsData(String response) {
		lModels.clear();
		Gson gson = new Gson();
		List<CarBrandYearDto> templist = gson.fromJson(response,
				new TypeToken<List<CarBrandYearDto>>() {
				}.getType());
		// An empty or null model list shows the empty label but still opens the dialog, so the
		// user sees that the brand has no models.
		if (templist != null && templist.size() > 0) {
			empty_carmodel.setVisibility(View.GONE);
			lModels.addAll(templist);
		} else {
			empty_carmodel.setVisibility(View.VISIBLE);
		}
		carModelsAdapter.notifyDataSetChanged();
		carModelDialog.show();
	}

	private void parseCarConfigsData(String response) {
		lConfigs.clear();
		Gson gson = new Gson();
		List<CarBrandYearDto> templist = gson.fromJson(response,
				new TypeToken<List<CarBrandYearDto>>() {
				}.getType());
		// Same rule as for models: an empty result shows the empty label inside the config dialog.
		if (templist != null && templist.size() > 0) {
			empty_carconfig.setVisibility(View.GONE);
			lConfigs.addAll(templist);
		} else {
			empty_carconfig.setVisibility(View.VISIBLE);
		}
		carConfigsAdapter.notifyDataSetChanged();
		carConfigDialog.show();
	}

	private class MyClick implements android.view.View.OnClickListener,
			AdapterView.OnItemClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each back button closes only its own dialog; the model dialog stays open under the
			// config one.
			case R.id.model_back:
				carModelDialog.dismiss();
				break;
			case R.id.config_back:
				carConfigDialog.dismiss();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
			switch (adapter.getId()) {
			// Reads id rather than position: position counts the hidden header, so the first brand
			// is at position 1, while id comes from the brand adapter with the header skipped.
			case R.id.listView:
				// 品牌
				brand = lBrands.get((int) id).getBrand();
				progressDialog.show();

				// 请求车型数据
				selectCars[0] = brand;
				tv_brand.setText(brand);
				// The brand goes into the model dialog title and is the only parameter of the
				// model request.
				getCarModelsUsecase.setParams(brand);
				getCarModelsUsecase.doGet();
				break;
			case R.id.lv_carmodel:
				// 车型
				progressDialog.show();
				// The model list has no header, so position indexes lModels directly.
				selectCars[1] = lModels.get(position).getModel();
				tv_model.setText(lModels.get(position).getModel());
				getCarConfigsUsecase.setParams(brand, lModels.get(position)
						.getModel());
				getCarConfigsUsecase.doGet();
				break;
			case R.id.lv_carconfig:
				// Both dialogs close before finishing, so none stays attached to the closing
				// activity.
				carModelDialog.dismiss();
				carConfigDialog.dismiss();
				// 配置
				selectCars[2] = lConfigs.get(position).getConfigure();
				Intent intent = new Intent();
				// The three picks are joined in step order; for example brand A, model B and
				// config C give "A,B,C".
				intent.putExtra("selectCars", selectCars[0] + "," + selectCars[1]
						+ "," + selectCars[2]);
				SelectCarActivity.this.setResult(RESULT_OK, intent);
				ActivityControllerUtils.getInstance().finish(
						SelectCarActivity.this);
				break;
			}
		}
	}

}
