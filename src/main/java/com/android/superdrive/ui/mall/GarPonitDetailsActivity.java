/*
 * Shows one modification point's details, chosen by the id in the "GarPointDto" intent extra, and
 * helps the user navigate to it. onCreate starts a location fix and fires three requests (details,
 * evaluations, labels); each use case calls back onSuccess or onError with its request id, and the
 * matching parse method fills the views. The destination comes from the details reply and the
 * start point from the location handler. Navigation needs both: it either shows the point on the
 * embedded AMap view or opens an installed map app with a route URI. The hosted MapView gets the
 * activity lifecycle calls forwarded to it.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.superdrive.R;
import com.android.superdrive.adapter.EvaluateLabelAdapter;
import com.android.superdrive.adapter.EvaluateListAdapter;
import com.android.superdrive.common.usecase.EvaluateLabelUseCaseStore;
import com.android.superdrive.common.usecase.EvaluateListUseCase;
import com.android.superdrive.common.usecase.GarPointDetailsUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LocationPositionUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.EvaluateItemDto;
import com.android.superdrive.dtos.EvaluateLabelDto;
import com.android.superdrive.dtos.ResultDto;
import com.android.superdrive.ui.customview.CustomListView;
import com.android.superdrive.ui.customview.NoScrollGridView;
import com.android.superdrive.ui.view.MyAdGallery;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 改装点点详情
 */
public class GarPonitDetailsActivity extends Activity implements
		UseCaseListener, AMap.OnMapLoadedListener {

	/**
	 * Request ids that onSuccess uses to tell the three replies apart, so they must stay distinct.
	 */
	private static final int DETAILS_ID = 6;
	private static final int REQ_EVALUATE_LIST = 0X7;
	private static final int REQ_LABEL = 0X8;
	private GarPointDetailsUseCase garUseCase;
	private EvaluateListUseCase evaluateListUseCase;
	private EvaluateLabelAdapter labelAdapter;

	@ViewInject(R.id.mall_gallery)
	private MyAdGallery mall_gallery;
	@ViewInject(R.id.ovalLayout)
	private LinearLayout ovalLayout;

	@ViewInject(R.id.tv_title)
	private TextView title;

	@ViewInject(R.id.tv_more_label)
	private TextView tv_more_label;

	@ViewInject(R.id.tv_more_evaluate)
	private TextView tv_more_evaluate;

	@ViewInject(R.id.tv_address)
	private TextView address;

	@ViewInject(R.id.tv_phone)
	private TextView phone;

	@ViewInject(R.id.phone_img)
	private ImageView phoneImg;

	@ViewInject(R.id.web)
	private TextView web;

	@ViewInject(R.id.mes)
	private TextView mes;

	@ViewInject(R.id.back)
	private ImageView back;


	@ViewInject(R.id.tv_nav)
	private TextView tv_nav;
	@ViewInject(R.id.nav_rel)
	private RelativeLayout nav_rel;

	@ViewInject(R.id.headimg)
	private ImageView headimg;

	@ViewInject(R.id.gv_modify_labels)
	private NoScrollGridView gv_modify_labels;

	@ViewInject(R.id.lv_evaluate)
	private CustomListView lv_evaluate;

	private ListAdapter evaluateAdapter;

	@ViewInject(R.id.ll_store_evaluate)
	private LinearLayout ll_store_evaluate;

	/********************* 地图导航部分 *********************/
	/**
	 * 定位信息
	 */
	private LatLng latLng; // 终点
	/**
	 * Stays null until the location handler gets its first fix, and each later fix overwrites it;
	 * both navigation entry points refuse to run while it or latLng is null.
	 */
	private LatLng staLatLng; // 起点

	private PopupWindow popupWindow;
	private OnClick onClick = new OnClick();
	/**
	 * Set to true in initPop when at least one of the three map-app packages is detected; tv_nav
	 * uses it only to warn, not to block the popup.
	 */
	boolean isInstallMapNav = false;

	/**
	 * Shown in onCreate and dismissed after the details reply, after any request error, or at once
	 * when the id extra is missing.
	 */
	private ProgressDialog pDialog;

	// 地图定位
	@ViewInject(R.id.map_layout)
	private LinearLayout map_layout;
	@ViewInject(R.id.map)
	private MapView mMapView; // 地图
	private AMap aMap; // 用于操作地图

	/**
	 * Created on the main thread, so location messages are handled there. Only what == 1 with an
	 * AMapLocation in obj is used; other messages are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				AMapLocation amapLocation = (AMapLocation) msg.obj;
				staLatLng = new LatLng(amapLocation.getLatitude(), amapLocation
						.getLongitude());
			}
		};
	};
	private String mModifyId;
	/**
	 * Passed unchanged as the third evaluation-list parameter; nothing in this class reassigns it.
	 */
	private String mLabelId = "";

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag exists only from API 19, so older devices keep the
		// default bar.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_garpoint_details);
		// Binds the @ViewInject fields, so it has to follow setContentView; every later step here
		// uses those fields.
		ViewUtils.inject(this);
		pDialog = DialogUtils.normalDialog(this);
		pDialog.show();
		LocationPositionUtils.getInstance().initLocation(this, handler);
		LocationPositionUtils.getInstance().startLocation();
		mModifyId = getIntent().getStringExtra("GarPointDto");
		// A missing id only toasts and hides the dialog; the activity stays open, and listeners
		// and the map are still set up.
		if (mModifyId != null) {
			initCase(mModifyId);
		} else {
			ToastUtils.showToast("地址id错误");
			dismiss();
		}
		setListener();
		initMap(savedInstanceState);
	}

	/**
	 * 初始化地图
	 */
	private void initMap(Bundle savedInstanceState) {
		// The MapView must get onCreate with the saved state before getMap is used.
		mMapView.onCreate(savedInstanceState); // 此方法必须重写
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		aMap.setOnMapLoadedListener(this);
		// The popup is built once here, so it exists before tv_nav can be tapped.
		initPop();
	}

	private void initPop() {
		View view = LayoutInflater.from(GarPonitDetailsActivity.this).inflate(
				R.layout.navi_pop_layout, null);
		// Width is the screen width minus 20 px; for example, a 1080 px screen gives 1060.
		popupWindow = new PopupWindow(view,
				ScreenUtils.getScreenWidth(this) - 20, LayoutParams.WRAP_CONTENT);

		LinearLayout gaodeMapLayout = (LinearLayout) view
				.findViewById(R.id.gaodeMapLayout);
		LinearLayout baiduMapLayout = (LinearLayout) view
				.findViewById(R.id.baiduMapLayout);
		LinearLayout qqMapLayout = (LinearLayout) view
				.findViewById(R.id.qqMapLayout);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(onClick);

		// 判断并默认显示
		if (CommonUtils.isInstallByread("com.autonavi.minimap")) {
			gaodeMapLayout.setVisibility(View.VISIBLE);
			gaodeMapLayout.setOnClickListener(onClick);
			isInstallMapNav = true;
		}

		if (CommonUtils.isInstallByread("com.baidu.BaiduMap")) {
			baiduMapLayout.setVisibility(View.VISIBLE);
			baiduMapLayout.setOnClickListener(onClick);
			isInstallMapNav = true;
		}

		if (CommonUtils.isInstallByread("com.tencent.map")) {
			qqMapLayout.setVisibility(View.VISIBLE);
			qqMapLayout.setOnClickListener(onClick);
			isInstallMapNav = true;
		}

		popupWindow.setOutsideTouchable(true);
		// A background drawable is set with outside-touchable and focusable, so outside taps and
		// Back can close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popup_style);

		// Restores full window opacity after the 0.5 dim that tv_nav applies before showing the
		// popup.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * Needs latLng to be non-null; both callers check it first. The bounds hold a single point,
	 * and the zoomTo(15) that follows fixes the final zoom level.
	 */
	private void initMarker(String title, String snip) {
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng)
				.title(title).snippet(snip).draggable(false));
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		LatLngBounds bounds = builder.include(latLng).build();
		CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 15);
		aMap.moveCamera(update);
		update = CameraUpdateFactory.zoomTo(15);
		aMap.moveCamera(update);

	}

	// --------------地图生命周期方法--------------------

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Besides the map, this stops the gallery timer and location updates, which would
		// otherwise keep running after the activity is gone.
		mMapView.onDestroy();
		mall_gallery.stopTimer();
		LocationPositionUtils.getInstance().stopLocation();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	// -------------地图生命周期方法------------------

	private void initCase(String id) {
		// The details use case is created once and reused if initCase runs again; the evaluation
		// and label use cases are new on every call.
		if (garUseCase == null) {
			garUseCase = new GarPointDetailsUseCase();
			garUseCase.setUseCaseListener(this);
			garUseCase.setRequestId(DETAILS_ID);
		}
		garUseCase.setParams(id);
		// The three posts run independently and their replies can arrive in any order; only the
		// details reply dismisses the progress dialog.
		garUseCase.dpPost();

		// 评论
		evaluateListUseCase = new EvaluateListUseCase();
		evaluateListUseCase.setParams("1", id, mLabelId);
		evaluateListUseCase.setRequestId(REQ_EVALUATE_LIST);
		evaluateListUseCase.setUseCaseListener(this);
		evaluateListUseCase.dpPost();

		// 标签
		EvaluateLabelUseCaseStore labelUsecase = new EvaluateLabelUseCaseStore();
		labelUsecase.setParams(id);
		labelUsecase.setUseCaseListener(this);
		labelUsecase.setRequestId(REQ_LABEL);
		labelUsecase.dpPost();

	}

	private void dismiss() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	private void setListener() {
		back.setOnClickListener(onClick);
		phone.setOnClickListener(onClick);
		phoneImg.setOnClickListener(onClick);
		tv_nav.setOnClickListener(onClick);
		// Same guards as tv_nav, but this shows the in-app map with a marker titled with the shop
		// name instead of opening another app.
		nav_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (latLng == null) {
					ToastUtils.showToast("当前改装点暂无经纬度,无法使用导航功能！");
				} else if (staLatLng == null) {
					ToastUtils.showToast("当前定位失败，无法使用导航功能！");
				} else {
					map_layout.setVisibility(View.VISIBLE);
					initMarker(title.getText().toString(), "");
				}
			}
		});
		tv_more_label.setOnClickListener(onClick);
		tv_more_evaluate.setOnClickListener(onClick);
	}

	@Override
	public void onSuccess(int requestId, String response) {
		// Replies with any other request id are ignored.
		if (requestId == REQ_EVALUATE_LIST) {
			parseEvaluateList(response);
		} else if (requestId == DETAILS_ID) {
			parseDetails(response);
			dismiss();
		} else if (requestId == REQ_LABEL) {
			parseLabels(response);
		}
	}

	/**
	 * 解析标签数据
	 * 
	 * @param response
	 */
	private void parseLabels(String response) {
		try {
			JSONObject reObject = new JSONObject(response);
			// A result other than "1" leaves the label views unchanged. Catching Exception also
			// covers fastjson parse failures.
			if (reObject.getString("result").equals("1")) {
				ResultDto<ArrayList<EvaluateLabelDto>> model = JSON
						.parseObject(
								response,
								new TypeReference<ResultDto<ArrayList<EvaluateLabelDto>>>() {
								});
				if (model != null && model.data != null && model.data.size() >= 1) {
					tv_more_label.setVisibility(View.VISIBLE);
					gv_modify_labels.setVisibility(View.VISIBLE);
					// The "more" toggle appears only from 7 labels up: 5 labels show the grid
					// without it, 8 show both.
					if (model.data.size() < 7) {
						tv_more_label.setVisibility(View.GONE);
					}
					labelAdapter=new EvaluateLabelAdapter(this, model.data);
					labelAdapter.setOnlyShowRed(true);
					gv_modify_labels.setAdapter(labelAdapter);
				} else {
					tv_more_label.setVisibility(View.GONE);
					gv_modify_labels.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseEvaluateList(String response) {
		try {
			JSONObject reObject = new JSONObject(response);
			// A result other than "1" shows a failure toast; an empty list only hides the "more"
			// link.
			if (reObject.getString("result").equals("1")) {
				ResultDto<ArrayList<EvaluateItemDto>> model = JSON
						.parseObject(
								response,
								new TypeReference<ResultDto<ArrayList<EvaluateItemDto>>>() {
								});
				if (model != null && model.data != null && model.data.size() >= 1) {
					tv_more_evaluate.setVisibility(View.VISIBLE);
					// The "more" link needs at least 4 evaluations: 3 give the list only, 4 or
					// more add the link to the full list.
					if (model.data.size() < 4) {
						tv_more_evaluate.setVisibility(View.GONE);
					}
					evaluateAdapter = new EvaluateListAdapter(this, model.data);
					lv_evaluate.setAdapter(evaluateAdapter);
				} else {
					tv_more_evaluate.setVisibility(View.GONE);
				}

			} else {
				ToastUtils.showToast("评价失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * getString throws on a missing key, which ends the parse there. For example, with no
	 * "website" key, address, phone, description and title are set, but latLng stays null and the
	 * gallery is never started.
	 */
	private void parseDetails(String response) {

		try {
			JSONObject object = new JSONObject(response);

			address.setText(object.getString("address"));
			phone.setText(object.getString("phone"));
			mes.setText(object.getString("des"));
			title.setText(object.getString("ModifiedName"));
			web.setText("官网：" + object.getString("website"));
			String[] picUrls = object.getString("pic").split(",");
			String longitude = object.getString("longitude"); // 经度
			String latitude = object.getString("latitude"); // 纬度
			// latLng is built latitude first, though longitude is read first. An empty or
			// non-numeric value leaves latLng null, which disables both navigation paths.
			if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
				try {
					latLng = new LatLng(Double.parseDouble(latitude),
							Double.parseDouble(longitude));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (picUrls != null) {
				for (int i = 0; i < picUrls.length; i++) {
					// Each comma-separated entry of "pic" gets the resource prefix; for example,
					// "a.jpg,b.jpg" gives two full URLs for the gallery.
					picUrls[i] = "http://resource.example/" + picUrls[i];
				}
				mall_gallery.start(this, picUrls, null, 0, ovalLayout,
						R.drawable.dot_circle_on, R.drawable.dot_circle, false);// 无定时器
			} else {
				mall_gallery.start(this, null, new int[] { R.drawable.loading },
						0, ovalLayout, R.drawable.dot_circle_on,
						R.drawable.dot_circle, false);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// The same toast and dialog dismissal happen whatever request failed, so a failed label or
		// evaluation request also hides the spinner while details may still be loading.
		ToastUtils.showToast(R.string.no_more_data);
		dismiss();
	}

	/**
	 * One listener shared by the header, phone, label, evaluation and navigation views and by the
	 * popup rows, dispatching on view id.
	 */
	private class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.tv_phone:
			case R.id.phone_img:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						GarPonitDetailsActivity.this);
				builder.setMessage("是否拨打电话");
				builder.setTitle("提示");
				// The confirm action sits on the negative button slot. ACTION_DIAL opens the
				// dialer with the shown phone text and doesn't place the call.
				builder.setNegativeButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_DIAL,
										Uri.parse("tel:"
												+ phone.getText().toString()));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});
				builder.setNeutralButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				builder.create().show();
				break;
			case R.id.tv_more_label:

				// The label and icon are picked from the state before changeExpand toggles it: an
				// expanded grid switches back to "more" with a down arrow and then collapses.
				// Needs parseLabels to have created labelAdapter.
				if (labelAdapter.isExpand()) {
					tv_more_label.setText(R.string.more);
					tv_more_label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.evaluate_arrow_down_grey,0);
				} else {
					tv_more_label.setText(R.string.collect);
					tv_more_label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.evaluate_arrow_up_grey,0);
				}
				labelAdapter.changeExpand();
				break;
			case R.id.tv_more_evaluate:
				// Opens the full evaluation list for the same id that loaded this page.
				StoreEvaluateListActivity.startThisActivity(GarPonitDetailsActivity.this, mModifyId);
				break;
			case R.id.tv_nav:
				//导航
				if (latLng == null) {
					ToastUtils.showToast("当前改装点暂无经纬度,无法使用导航功能！");
					break;
				} else if (staLatLng == null) {
					ToastUtils.showToast("当前定位失败，无法使用导航功能！");
					break;
				}
				// Dims the window while the popup is up; the popup's dismiss listener restores it.
				// The popup opens even with no map app, showing only cancel next to the warning
				// toast.
				backgroundAlpha(0.5f);
				popupWindow.showAtLocation(mMapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				
				if (!isInstallMapNav) {
					ToastUtils.showToast("手机尚未安装高德、百度或腾讯地图，无法用导航功能！");
				}
				break;
			case R.id.tv_cancel:
				popupWindow.dismiss();
				break;
			case R.id.gaodeMapLayout: {// 打开高德地图
				popupWindow.dismiss();
				// Format slots 1 to 4 are start latitude, start longitude, destination latitude
				// and destination longitude. Both points are non-null here, because the row is
				// reachable only through the popup that tv_nav opens after its null checks.
				StringBuffer stringBuffer1 = new StringBuffer(
						String.format("androidamap://route?sourceApplication=superdrive&slat=%1$s&slon=%2$s&sname=我的位置&dlat=%3$s&dlon=%4$s&dname=终点&dev=0&m=0&t=2",staLatLng.latitude,staLatLng.longitude,latLng.latitude,latLng.longitude));	
				
							
				Intent gdIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(stringBuffer1.toString()));
				// setPackage sends the view intent only to that app, which initPop confirmed as
				// installed before wiring this row.
				gdIntent.setPackage("com.autonavi.minimap");
				startActivity(gdIntent);
			}
				break;
			case R.id.qqMapLayout: {// 打开qq地图
				popupWindow.dismiss();		
				// Same four slots as the first route URI, with each coordinate pair joined by a
				// comma in fromcoord and tocoord.
				StringBuffer stringBuffer2 = new StringBuffer(
						String.format("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=%1$s,%2$s&to=终点&tocoord=%3$s,%4$s&policy=1&referer=myapp", staLatLng.latitude,staLatLng.longitude,latLng.latitude,latLng.longitude));
				
				Intent qqIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(stringBuffer2.toString()));
				qqIntent.setPackage("com.tencent.map");
				startActivity(qqIntent);
			}
				break;
			case R.id.baiduMapLayout:
				popupWindow.dismiss();
				try {
				// Intent.getIntent parses an intent: URI whose scheme and package live after
				// #Intent; a malformed string throws URISyntaxException, which is only logged.
				Intent baiduIntent = Intent
						.getIntent(String.format("intent://map/direction?origin=%1$s,%2$s&destination=%3$s,%4$s&coord_type=gcj02&mode=driving&src=thirdapp.navi.yourCompanyName.yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", staLatLng.latitude,staLatLng.longitude,latLng.latitude,latLng.longitude));

				startActivity(baiduIntent);

				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onBackPressed() {
		 // While the in-app map is open, the first Back only hides it; the next Back leaves the
		 // activity.
		 if(map_layout.getVisibility()==View.VISIBLE){
			 map_layout.setVisibility(View.GONE);  
		 }else{
			 super.onBackPressed();
		 }
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, not of a single view; 1f is fully opaque
		// and 0.5f half transparent.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

}
