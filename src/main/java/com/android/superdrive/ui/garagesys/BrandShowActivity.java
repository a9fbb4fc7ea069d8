/*
 * Shows car brands in a grid that is filled by GetCarBrandUseCase when the screen is created and
 * again on each pull-to-refresh. Search text sent by the keyboard's search key or the search
 * button fires CarModelSearchUseCase, and both responses come back to onSuccess, where the request
 * id decides which parser runs. Tapping a brand opens CartypeActivity with that brand's id and
 * path; a search that finds models opens it with the parsed list instead. A broadcast with the
 * finish action closes the screen, and onDestroy unregisters that receiver.
 */
package com.android.superdrive.ui.garagesys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.ShowBrandAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.CarModelSearchUseCase;
import com.android.superdrive.common.usecase.GetCarBrandUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.KeyBoardUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.CarBrandDto;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.translate.dto.NewTranslateUtils;
import com.android.superdrive.ui.views.ptr.AnimationHeader;
import com.android.superdrive.ui.views.ptr.PtrDefaultHandler;
import com.android.superdrive.ui.views.ptr.PtrFrameLayout;
import com.android.superdrive.ui.views.ptr.PtrHandler;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 车型品牌
 */
public class BrandShowActivity extends Activity implements UseCaseListener,PtrHandler,AdapterView.OnItemClickListener {

	/**
	 * Found by id in init rather than injected like the other views.
	 */
	private GridView mBrandGridview;
	@ViewInject(R.id.et_searchModel)
	private EditText et_searchModel;
	@ViewInject(R.id.rel_searchLayout)
	private RelativeLayout rel_searchLayout;
	private ProgressDialog progressDialog;

	/**
	 * The adapter holds this same list, so parseCarBrandData refills it in place and then only
	 * needs to notify the adapter.
	 */
	private List<CarBrandDto> brandDtolist = new ArrayList<CarBrandDto>();
	private List<NewCarModel> newCarModels=new ArrayList<>();
	private ShowBrandAdapter adapter;
	@ViewInject(R.id.ptrFrame)
	private PtrFrameLayout ptrFrame;
	private Receiver r;

	/**
	 * Both use cases report to this activity, and these ids tell their responses apart in
	 * onSuccess and onError.
	 */
	private static final int BRAND_REQUESTID = 0;
	private static final int SEARCH_CARMODEL_REQUESTID = 1;
	private GetCarBrandUseCase getCarBrandUseCase;
	private CarModelSearchUseCase carModelSearchUseCase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_brand);
		// Must run before init, because initClickListener uses the injected et_searchModel.
		ViewUtils.inject(this);
		// Created before initUseCase, which shows it right away.
		progressDialog= DialogUtils.getProGressDialog(this,false);
		init();
		initUseCase();
		initReceiver();

		AnimationHeader header = new AnimationHeader(this);
		ptrFrame.setDurationToCloseHeader(700);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setPtrHandler(this);

	}
	private void initReceiver() {
		r = new Receiver();
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action finishes the activity, whoever sends it.
		filter.addAction("com.android.superdrive.finish.activity");
		registerReceiver(r, filter);
	}

	private void initUseCase() {
		progressDialog.show();
		getCarBrandUseCase = new GetCarBrandUseCase(null);
		getCarBrandUseCase.setUseCaseListener(this);
		getCarBrandUseCase.setRequestId(BRAND_REQUESTID);
		// The brand fetch starts at once; the search use case is only set up here and fires on a
		// search.
		getCarBrandUseCase.doGet();

		carModelSearchUseCase = new CarModelSearchUseCase();
		carModelSearchUseCase.setUseCaseListener(this);
		carModelSearchUseCase.setRequestId(SEARCH_CARMODEL_REQUESTID);

	}
	private void init() {
		mBrandGridview = (GridView) findViewById(R.id.gridview_brand);

		mBrandGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mBrandGridview.setVerticalSpacing(ConverUtils.translateDP(10));

		adapter = new ShowBrandAdapter(this, brandDtolist);
		mBrandGridview.setAdapter(adapter);

		initClickListener();
	}

	private void initClickListener() {
		mBrandGridview.setOnItemClickListener(this);

		et_searchModel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Handles both the soft keyboard's search action and a hardware search key; the
				// event is consumed even when the text is blank and no search is sent.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {

					KeyBoardUtils.getInstance().hideKeyBoard(BrandShowActivity.this);
					if (!TextUtils.isEmpty(et_searchModel.getText().toString().trim())) {
						progressDialog.show();
						carModelSearchUseCase.setParams(et_searchModel.getText().toString().trim());
						carModelSearchUseCase.doPost();
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Back, toggling the search bar, and the search button; the search button follows the same
	 * path as the keyboard search.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		case R.id.iv_searchModel:
			if (rel_searchLayout.getVisibility() == View.GONE) {
				rel_searchLayout.setVisibility(View.VISIBLE);
			} else {
				rel_searchLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_search:
			if (!TextUtils.isEmpty(et_searchModel.getText().toString().trim())) {
				progressDialog.show();
				carModelSearchUseCase.setParams(et_searchModel.getText().toString().trim());
				carModelSearchUseCase.doPost();

			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onSuccess(int requestId, String response) {
		// Two separate checks route the response by id; an unknown id is ignored.
		if(requestId==BRAND_REQUESTID){
			parseCarBrandData(response);
		}
		if(requestId==SEARCH_CARMODEL_REQUESTID){
			parseCarModelData(response);
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Used for either request: the refresh header closes and the error toast shows 1500 ms
		// later, while the progress dialog closes at once.
		ptrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame.refreshComplete();
				ToastUtils.showToast(R.string.server_net_error);

			}
		}, 1500);
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	private void parseCarModelData(String response){
		// Old search results are dropped and the dialog closed before parsing, so a parse failure
		// leaves the list empty.
		newCarModels.clear();
		progressDialog.dismiss();
		try {
			JSONArray array = new JSONArray(response);
			// An empty result shows a toast and does not open the next screen.
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					// Each element is turned back into a string, parsed by fastjson into
					// NewCarModel, and then passed through NewCarModelTranslate.
					NewCarModel newCarModel = NewTranslateUtils.NewCarModelTranslate(JSONObject.parseObject(array.get(i).toString(), NewCarModel.class));
					newCarModels.add(newCarModel);
				}
				Intent intent =new Intent(BrandShowActivity.this,CartypeActivity.class);
				// The field is an ArrayList, so the cast to Serializable holds for the extra.
				intent.putExtra("SearchModels", (Serializable) newCarModels);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			} else {
				ToastUtils.showToast("没有相关车型！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}

	private void parseCarBrandData(String response) {
		// Cleared first: if parsing fails partway, the brands parsed before the failure stay in
		// the list and are still shown.
		brandDtolist.clear();
		try {
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				CarBrandDto carBrandDto = JSONObject.parseObject(array.get(i).toString(),
						CarBrandDto.class);
				brandDtolist.add(carBrandDto);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);

		}
		// The adapter is notified at once; the refresh header ends after the 1500 ms delay.
		adapter.notifyDataSetChanged();
		ptrFrame.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrFrame.refreshComplete();
			}
		}, 1500);
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,View header) {
		// Set on every check, so the frame keeps touch events while a refresh is running.
		ptrFrame.setInterceptEventWhileWorking(true);
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Uses the same use case and request id as the first load, so the result goes through
		// parseCarBrandData, which ends the refresh.
		getCarBrandUseCase.doGet();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		HashMap<String,String> map = new HashMap<>();
		// The grid position indexes brandDtolist directly, because the adapter shows that same
		// list.
		map.put("brandid", brandDtolist.get(position).getBrandid());
		map.put("path", brandDtolist.get(position).getPath());
		ActivityControllerUtils.getInstance().start_Activity(BrandShowActivity.this, CartypeActivity.class, map);
	}

	public class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BrandShowActivity.this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		// Cancels requests tagged car_brand in the application's shared Volley queue; the receiver
		// is unregistered before super.onDestroy.
		SuperdriveApplication.getRequestQueue().cancelAll("car_brand");
		unregisterReceiver(r);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// The controller's finish runs first, then the default back handling.
		ActivityControllerUtils.getInstance().finish(this);
		super.onBackPressed();
	}
}
