/*
 * Shows a car's interior one part at a time, lets the user swap parts chosen from server-supplied
 * types and brands in a bottom popup, and saves the result. onCreate reads the car from the
 * intent, splits its trims into one ModelPart per tab, and sends the type request. Each reply
 * comes back through onSuccess, keyed by request id: types fill the tab list and ask for the first
 * type's brands, a two-brand reply asks for that brand's parts, and the parts feed the popup list,
 * where a tap replaces the matching part. Saving posts the car; a successful reply starts a
 * background task that composes and stores a thumbnail, then either opens the save summary or
 * closes the screen. The flags which, isModifyPart, isModifyPartConfirmed and isModify decide
 * whether saving or leaving the screen prompts, finishes the screen or returns a result.
 */
package com.android.superdrive.ui.garagesys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.ProductsAdapter;
import com.android.superdrive.adapter.TabNameAdapter;
import com.android.superdrive.adapter.TypePartsAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.colorutils.ColorMatrixFilterUtils;
import com.android.superdrive.common.usecase.GetModifyTypeBPUseCase;
import com.android.superdrive.common.usecase.GetModifyTypeBrandUseCase;
import com.android.superdrive.common.usecase.GetModifyTypeUseCase;
import com.android.superdrive.common.usecase.SaveOutSuiteUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.ModelPart;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.dtos.NewTypeBrandPartDto;
import com.android.superdrive.dtos.TypeBrandDto;
import com.android.superdrive.dtos.TypeNameDto;
import com.android.superdrive.translate.dto.NewTranslateUtils;
import com.android.superdrive.ui.view.CarShotDialog;
import com.android.superdrive.ui.view.HorizontalListView;
import com.android.superdrive.ui.view.SpringLayout;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 内饰显示界面
 */
public class InteriorSuiteActivity extends Activity implements
		TabNameAdapter.onItemSelect, UseCaseListener{

	/**
	 * Car passed in as the "carModel" extra; saveCarModel writes the chosen parts back into it,
	 * and refreshCarModel returns it to the caller.
	 */
	private NewCarModel carModel;
	@ViewInject(R.id.car_tap)
	private ImageView car_tap;

	/**
	 * Created once in initPopwindow; most tap handlers treat a showing popup as "close it first",
	 * so the tap only dismisses the list and does nothing else.
	 */
	private PopupWindow popupWindow;
	@ViewInject(R.id.iv_save)
	private ImageView iv_save;
	@ViewInject(R.id.car_name)
	private TextView car_name;
	@ViewInject(R.id.iv_insite)
	private ImageView iv_insite;// 内饰

	/**
	 * Built in initTypeData from typeNameDto; it reports tab taps back through onNotify.
	 */
	private TabNameAdapter tabNameAdapter;
	/**
	 * Rebuilt on every parts reply; its first entry's parts are indexed by the click position in
	 * the popup list.
	 */
	private TypePartsAdapter typePartsAdapter;
	/**
	 * Rebuilt on every brand reply; parseTypeBrandData and parseTypeBrandParts both use its count
	 * to detect the two-brand case.
	 */
	private ProductsAdapter productsAdapter;

	private HorizontalListView tabList;// 底部一级分类列表
	private HorizontalListView proListView;// 底部品牌列表
	/**
	 * Shows the icon of the selected type, loaded in parseTypeBrandData.
	 */
	private ImageView parts_logo;

	/**
	 * Made visible only when a type has no brands.
	 */
	private LinearLayout join_layout;

	/**
	 * Request ids that onSuccess switches on to pick a parser, so the four values must stay
	 * distinct.
	 */
	private final int REQ_GETINSITEID = 0;
	private final int REQ_MODTYPEBRANDId = 1;
	private final int REQ_MODTYPEBRANDPARTSID = 2;
	private final int REQ_SAVE_INSITEID = 3;
	// ****************************接口请求参数类对象****************************************//
	private GetModifyTypeUseCase getModifyTypeUseCase;
	private GetModifyTypeBrandUseCase getModifyTypeBrandUseCase;
	private GetModifyTypeBPUseCase getModifyTypeBPUseCase;
	private SaveOutSuiteUseCase saveOutSuiteUseCase;
	private LinearLayout radio_color_layout;
	private TextView tv_all_brand;
	/**
	 * Taken from carModel in initInsite; initUseCase sends it with the first request, so
	 * initInsite must run before initUseCase.
	 */
	private String carid;
	/**
	 * Original part string of the first brand entry; parseTypeBrandParts turns it into the restore
	 * part at the head of the list.
	 */
	private String origin;

	private String upTime;// 保存车辆的返回UpTime
	private String total_money;// 保存的时候返回回来的总价

	/**
	 * Parsed from the first element of the type reply; getTypes() and getTypenames() are both
	 * indexed by the same tab index, so they must be parallel arrays.
	 */
	private TypeNameDto typeNameDto;
	// ****************************接口请求参数类对象****************************************//

	private String brandsID;

	private ImageLoadingListener imLoadingListener;// 加载内饰图片监听器;
	@ViewInject(R.id.pb_imageLoading)
	private ProgressBar pb_imageLoading;

	/**
	 * One part per comma-separated trims element; its index matches the tab index used in
	 * onNotify.
	 */
	private List<ModelPart> modelParts;
	/**
	 * Starts at 0 to match the first type that initTypeData loads; onNotify reloads only when a
	 * different tab is chosen.
	 */
	private int tabIndex = 0;
	/**
	 * Set only after a successful save; refreshCarModel returns a result to the caller only when
	 * it is true.
	 */
	private boolean isModify = false;

	private ProgressDialog progressDialog;
	private CarShotDialog carShotDialog;
	private ImageView pop_car_tap;

	private String type;
	/**
	 * With 1, a finished save opens SaveListTipActivity; with 0, it closes the screen, but only
	 * when the save came from the confirm dialog.
	 */
	private int which = 0;// 区分是保存按钮还是列表修改按钮连接的接口事件回调
	private String downLoadPath = SuperdriveApplication.getDownLoadPath();// 下载的资源在手机内存卡的路径
	/**
	 * Replaced in initInsite by the value from AppManagerUtils; the local image path of
	 * SaveAsyncTask passes it to getScaleBitmap.
	 */
	private int largeHeap = 128;
	private boolean isModifyPart = false;// 当前是否修改了车辆模型
	private boolean isModifyPartConfirmed = false;// 当前是否点击确定弹窗或者修改列表
	private String MallColorOnlyIDS = ""; // 内饰的颜色id
	/**
	 * Used for the delayed re-show of car_tap after the popup closes.
	 */
	private Handler handler = new Handler();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interior_suite);
		// Created before initUseCase, which shows it right away.
		progressDialog = DialogUtils.getProGressDialog(this, false);
		// Binds the @ViewInject fields; initInsite writes to car_name and iv_insite, so injection
		// must come first.
		ViewUtils.inject(this);
		// Creates tabList, tv_all_brand, parts_logo and proListView, which the response parsers
		// fill later.
		initPopwindow();
		initInsite();
		initUseCase();
	}

	/**
	 * 初始化接口请求类对象
	 */
	private void initUseCase() {
		// Stays up through the type and brand replies; parseTypeBrandData, onError or a type parse
		// failure dismisses it.
		progressDialog.show();
		getModifyTypeUseCase = new GetModifyTypeUseCase();
		getModifyTypeUseCase.setUseCaseListener(this);
		getModifyTypeUseCase.setParams("1", carid);
		getModifyTypeUseCase.setRequestId(REQ_GETINSITEID);
		// Only the type request is sent here; the other use cases get their parameters later, when
		// a tab is chosen or a save is made.
		getModifyTypeUseCase.doGet();

		getModifyTypeBrandUseCase = new GetModifyTypeBrandUseCase();
		getModifyTypeBrandUseCase.setUseCaseListener(this);
		getModifyTypeBrandUseCase.setRequestId(REQ_MODTYPEBRANDId);

		getModifyTypeBPUseCase = new GetModifyTypeBPUseCase();
		getModifyTypeBPUseCase.setUseCaseListener(this);
		getModifyTypeBPUseCase.setRequestId(REQ_MODTYPEBRANDPARTSID);

		saveOutSuiteUseCase = new SaveOutSuiteUseCase();

		saveOutSuiteUseCase.setRequestId(REQ_SAVE_INSITEID);
		saveOutSuiteUseCase.setUseCaseListener(this);

		// Shared by every interior image load, so the spinner follows whichever load is running.
		imLoadingListener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				pb_imageLoading.setVisibility(View.VISIBLE);

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason failReason) {
				// Picks a toast text from the failure type before the spinner is hidden.
				String message = null;
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "下载错误";
					break;
				case DECODING_ERROR:
					message = "图片无法显示";
					break;
				case NETWORK_DENIED:
					message = "网络有问题，无法下载";
					break;
				case OUT_OF_MEMORY:
					message = "图片太大无法显示";
					break;
				case UNKNOWN:
					message = "未知的错误";
					break;
				}
				pb_imageLoading
						.setVisibility(View.GONE);

				ToastUtils.showToast(message);
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				pb_imageLoading.setVisibility(View.GONE);

			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				pb_imageLoading.setVisibility(View.GONE);

			}
		};
	}

	/**
	 * 初始化内饰信息
	 */
	private void initInsite() {
		// Overwrites the field default before any image is composed.
		largeHeap = AppManagerUtils.getInstance().getLargeMemorySize(this);
		// The intent must carry a NewCarModel under "carModel" whose getTrims() is not null,
		// because the split below runs with no check.
		carModel = (NewCarModel) getIntent().getSerializableExtra("carModel");

		String trims = carModel.getTrims();
		carid = carModel.getCarid();

		MallColorOnlyIDS = getIntent().getStringExtra("MallColorOnlyIDS");
		car_name.setText(carModel.getName());
		// For example, trims "a,b,c" gives three ModelParts, one per tab, in that order.
		String[] insiteParts = trims.split(",");
		modelParts = new ArrayList<>(insiteParts.length);
		for (String str : insiteParts) {
			ModelPart part = NewTranslateUtils.translateMP(str);
			modelParts.add(part);
		}
		// 使用网络图片显示第一个内饰配件
		if (modelParts != null && modelParts.size() > 0) {
			// Shows the first part, which matches the starting tabIndex of 0.
			ImageLoader.getInstance().displayImage(
					NewTranslateUtils.getInsitePartsUrl(carid, modelParts.get(0)),
					iv_insite, DisplayImageOptionUtils.options_dis,
					imLoadingListener);
		}

	}

	/**
	 * 截屏
	 */
	public void onScreenShot(View view) {

		// While the popup is showing, a tap only closes it; otherwise the screenshot task runs.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				new CarShotAsyncTask().execute();
			}
		}
	}

	/**
	 * 车型弹窗
	 */
	public void initPopwindow() {
		// 设置监听器
		MClickListener listener = new MClickListener();
		// The popup's own layout holds the tab list, the parts list, the type icon and the
		// no-parts layout.
		View view = LayoutInflater.from(this).inflate(
				R.layout.popwindow_car_tab, null);
		tabList = (HorizontalListView) view
				.findViewById(R.id.listview_tab_name);
		tv_all_brand = (TextView) view.findViewById(R.id.tv_all_brand);
		view.findViewById(R.id.all_brand_layout).setVisibility(View.VISIBLE);
		parts_logo = (ImageView) view.findViewById(R.id.parts_logo);
		join_layout = (LinearLayout) view.findViewById(R.id.join_layout);
		proListView = (HorizontalListView) view
				.findViewById(R.id.listview_hor_products);
		pop_car_tap = (ImageView) view.findViewById(R.id.pop_car_tap);
		pop_car_tap.setOnClickListener(listener);

		// The window is not focusable and ignores outside touches, so only the code's own dismiss
		// calls close it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.popup_style);

		// Acts only once proListView holds a TypePartsAdapter; when the restore entry is present,
		// position 0 maps to the original part.
		proListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 切换车型配件部分
						// 车型配件
						if (proListView.getAdapter() instanceof TypePartsAdapter) {
							// 替换车型配件
							NewTranslateUtils.replaceMp(
									InteriorSuiteActivity.this.modelParts,
									typePartsAdapter.getTypepList().get(0)
											.getModelParts().get(position));
							// Marks an unsaved change so that leaving the screen asks whether to
							// save.
							isModifyPart = true;
							ImageLoader.getInstance().displayImage(
									NewTranslateUtils.getInsitePartsUrl(
											InteriorSuiteActivity.this.carid,
											typePartsAdapter.getTypepList()
													.get(0).getModelParts()
													.get(position)),
									iv_insite, DisplayImageOptionUtils.options_dis,
									imLoadingListener);
						}
					}
				});
		// Brings the tap button back 500 ms after the popup closes, whichever handler closed it.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						car_tap.setVisibility(View.VISIBLE);
					}
				}, 500);
			}
		});

	}

	/**
	 * Handles the tap button and the save button; opening the popup hides car_tap until the
	 * dismiss listener restores it.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.car_tap:
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					car_tap.setVisibility(View.INVISIBLE);
				}
			}
			break;

		case R.id.iv_save:// 保存按钮
			// Reset before saving so that a finished save from this button does not open the
			// summary screen.
			which = 0;
			// 如果是打开状态，就直接关闭列表，否则，调用保存接口
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				saveCarModel();
			}

			break;

		}

	}

	/**
	 * 打开修改列表
	 */
	public void onOpenModifyList(View view) {
		// Set before the check, so a later save completes into SaveListTipActivity even if this
		// tap only closed the popup.
		which = 1;
		// 如果pop窗口打开，直接关闭pop窗口
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// 否则保存当前车辆模型
			saveCarModel();
		}

	}

	/**
	 * 保存当前车辆模型
	 */
	private void saveCarModel() {

		// Copies modelParts into carModel first, so getTrims() and getParts() below reflect the
		// current choices.
		NewTranslateUtils.insite2CarModel(carModel, modelParts);
		// 调用保存用户配置的车辆的服务
		saveOutSuiteUseCase.setParams(carModel.getBrandid(),
				carModel.getCarid(), carModel.getParts(), carModel.getTrims(),
				getIntent().getStringExtra("order_id"), carModel.getName(),
				null, "0", MallColorOnlyIDS, null, "1");
		// The reply arrives in onSuccess as REQ_SAVE_INSITEID and goes to parseSaveCarData.
		saveOutSuiteUseCase.doPost();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; for other keys the method returns false.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				// Sets the result before any finish, so a car saved earlier is handed back even
				// when the screen closes at once.
				refreshCarModel();
				if (isModifyPart) {// 弹出弹窗
					showSaveModeDialog();

				} else {// 直接返回
					ActivityControllerUtils.getInstance().finish(this);
				}
			}
			flag = true;
		}

		return flag;
	}

	/**
	 * 返回
	 */
	public void onBack(View view) {
		// Same flow as the back key: close the popup, otherwise set the result and then prompt or
		// finish.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			refreshCarModel();
			if (isModifyPart) {// 弹出弹窗
				showSaveModeDialog();
			} else {
				ActivityControllerUtils.getInstance().finish(this);
			}
		}

	}

	@Override
	public void onNotify(int index) {
		// 显示当前选中的类型名称
		if (!TextUtils.isEmpty(typeNameDto.getTypename())) {
			tv_all_brand.setText(typeNameDto.getTypenames()[index]);
		}
		// 切换到新的类型时重新加载
		if (tabIndex != index) {
			// Clears the old type's lists so stale brands or parts are not shown while the new
			// ones load.
			if (productsAdapter != null) {
				productsAdapter.clearData();
			}
			if (typePartsAdapter != null) {
				typePartsAdapter.clearData();
			}
			tabIndex = index;
			// 加载当前index的内饰图片
			ImageLoader.getInstance().displayImage(
					NewTranslateUtils.getInsitePartsUrl(carid, modelParts.get(index)),
					iv_insite, DisplayImageOptionUtils.options_dis,
					imLoadingListener);
			tabNameAdapter.notifyDataSetChanged();
			// For example, tapping tab 2 shows modelParts.get(2) and asks for the brands of
			// getTypes()[2].
			getModifyTypeBrandUseCase.setParmas(carModel.getCarid(),
					tabNameAdapter.gettDto().getTypes()[index]);
			getModifyTypeBrandUseCase.doGet();
		}
	}

	@Override
	public void onSuccess(int requestId, String data) {
		// Sends each reply to its parser by the request id set in initUseCase.
		switch (requestId) {
		case REQ_GETINSITEID:
			parseTypeData(data);
			break;

		case REQ_MODTYPEBRANDId:
			parseTypeBrandData(data);
			break;
		case REQ_MODTYPEBRANDPARTSID:
			parseTypeBrandParts(data);
			break;
		case REQ_SAVE_INSITEID:
			parseSaveCarData(data);
			break;
		}

	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Any failed request ends with the same dialog dismissal and toast; nothing is retried.
		progressDialog.dismiss();
		ToastUtils.showToast(R.string.server_net_error);
	}

	// 解析类型数据
	private void parseTypeData(String data) {
		try {
			// Only the first element of the reply array is read as the type list.
			JSONArray array = new JSONArray(data);
			typeNameDto = JSONObject.parseObject(array.get(0).toString(),
					TypeNameDto.class);
			initTypeData();

		} catch (JSONException e) {
			e.printStackTrace();
			progressDialog.dismiss();
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}

	// 解析查找配件数据(品牌数据)
	private void parseTypeBrandData(String data) {
		// Dismissed first because this reply ends the initial loading chain, even when parsing
		// fails below.
		progressDialog.dismiss();
		List<TypeBrandDto> brList = null;
		try {
			JSONArray array = new JSONArray(data);

			brList = new ArrayList<TypeBrandDto>();
			for (int i = 0; i < array.length(); i++) {
				TypeBrandDto dto = null;
				dto = JSONObject.parseObject(array.get(i).toString(),
						TypeBrandDto.class);
				brList.add(dto);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
			return;
		}
		productsAdapter = null;
		if (brList != null && brList.size() > 0) {
			// The first brand entry supplies the original part later used for the restore entry.
			origin = brList.get(0).getOriginal();
		}
		productsAdapter = new ProductsAdapter(this, brList);
		// 设置选中类型Logo图标
		type = typeNameDto.getTypes()[tabIndex];
		ImageLoader.getInstance().displayImage(
				String.format("http://modify.example/Icon/PartsType/%1$s.png",
						type), parts_logo,
				DisplayImageOptionUtils.options_dis);

		// An empty brand list shows a no-parts text and the join layout in place of the parts
		// list.
		if (brList.size() == 0) {
			tv_all_brand.setText("暂无配件");
			join_layout.setVisibility(View.VISIBLE);
			productsAdapter.gettDtos().clear();
			productsAdapter.notifyDataSetChanged();
		} else {
			join_layout.setVisibility(View.GONE);
			// Exactly two brands trigger a parts request with element 1 of the first brand's
			// brands_array; proListView gets an adapter only from that parts reply.
			if (productsAdapter.getCount() == 2) {// 只有两个品牌的情况下
				brandsID = productsAdapter.gettDtos().get(0).getBrands_array()[1];
				getModifyTypeBPUseCase.setParmas(carModel.getCarid(), type,
						brandsID);
				getModifyTypeBPUseCase.dpPost();
			}
		}
	}

	private void parseTypeBrandParts(String data) {
		// One element per part; a parse failure keeps the elements read so far.
		List<NewTypeBrandPartDto> typepList = new ArrayList<NewTypeBrandPartDto>();
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {// 多少个配件就有多少个元素
				NewTypeBrandPartDto dto = null;
				dto = JSONObject.parseObject(array.get(i).toString(),
						NewTypeBrandPartDto.class);
				NewTranslateUtils.NewCarModelTranslate(dto);
				typepList.add(dto);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		boolean isHuanYuan = false;
		// With two brands, the first entry gets a restore name in front and the original part at
		// index 0. For example, names "A,B" become three names, and the parts list gains origin as
		// its first item, so name and part indices stay paired.
		if (productsAdapter.getCount() == 2 && typepList.size() > 0) {// 只有两个品牌,显示还原配置
			isHuanYuan = true;
			NewTypeBrandPartDto dto = typepList.get(0);
			dto.setPartsname("还原," + dto.getPartsname());
			dto.setPartsnames(dto.getPartsname().split(","));
			ModelPart part = NewTranslateUtils.translateMP(origin);
			dto.getModelParts().add(0, part);
		}

		typePartsAdapter = null;
		typePartsAdapter = new TypePartsAdapter(typepList);
		typePartsAdapter.setIsHuanYuan(isHuanYuan);
		// The popup's click listener now finds a TypePartsAdapter and starts replacing parts.
		proListView.setAdapter(typePartsAdapter);
	}

	// 初始化类型数据
	private void initTypeData() {
		if (typeNameDto != null) {
			// 显示第一个类型名称
			tv_all_brand.setText(typeNameDto.getTypenames()[0]);

			tabNameAdapter = new TabNameAdapter(typeNameDto);
			tabNameAdapter.setOnItemSelect(this);
			tabList.setAdapter(tabNameAdapter);

			// With no types, no brand request is sent and the loading chain stops here.
			if (tabNameAdapter.gettDto().getTypes().length > 0) {// type数组中有内容
				getModifyTypeBrandUseCase.setParmas(carModel.getCarid(),
						tabNameAdapter.gettDto().getTypes()[0]);
				getModifyTypeBrandUseCase.doGet();
			}
		}
	}

	// 解析服务器返回到保存处理数据
	private void parseSaveCarData(String data) {
		progressDialog.dismiss();
		try {
			org.json.JSONObject jsonObject;
			jsonObject = new org.json.JSONObject(data);
			// "1" means success, "0" gives the busy toast, and any other value gives the
			// save-failed toast.
			String result = jsonObject.getString("result");

			if (result.equals("1")) {// 操作成功
				upTime = jsonObject.getString("UpTime");
				total_money = jsonObject.getString("total_money");
				// 删除当前车辆原有的缩略图，重新保存
				File imageFile = new File(FileUtils.CARIMG_PATH
						+ SharedPreferencesUtils
								.getSharedPreferences("user_account")
						+ getIntent().getStringExtra("UpTime") + ".png");
				if (imageFile.exists()) {
					imageFile.delete();
				}
				// Cleared on each of the three result branches, so leaving the screen no longer
				// prompts after a reply.
				isModifyPart = false;
				// Only a successful save makes refreshCarModel hand the car back.
				isModify = true;
				new SaveAsyncTask(upTime).execute();

			} else if (result.equals("0")) {
				isModifyPart = false;
				ToastUtils.showToast(R.string.system_busy);
			} else {
				isModifyPart = false;
				ToastUtils.showToast(R.string.save_fail);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 设置监听器
	 */
	private class MClickListener implements View.OnClickListener {

		/**
		 * The popup's own tap button closes it, and the dismiss listener then restores car_tap.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_car_tap:
				popupWindow.dismiss();
				break;
			}
		}
	}

	/**
	 * 截取屏幕
	 */
	private class CarShotAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			// Hides the top bar and the tap button so they are left out of the capture.
			carShotDialog = null;
			findViewById(R.id.top_layout).setVisibility(View.INVISIBLE);
			car_tap.setVisibility(View.INVISIBLE);

			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Returns the saved file path, or null when the capture fails.
			return FileUtils.takeScreenShot(InteriorSuiteActivity.this);
		}

		@Override
		protected void onPostExecute(String path) {
			super.onPostExecute(path);
			progressDialog.dismiss();
			// On failure the hidden views come back at once; on success they come back only when
			// the preview dialog closes.
			if (path == null) {
				findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
				car_tap.setVisibility(View.VISIBLE);
				ToastUtils.showToast(R.string.save_fail);
				return;
			}
			ToastUtils.showToast(String.format(
					getResources().getString(R.string.shot_success), path));
			carShotDialog = new CarShotDialog(InteriorSuiteActivity.this,
					R.style.loading_dialog, path);
			carShotDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							findViewById(R.id.top_layout).setVisibility(
									View.VISIBLE);
							car_tap.setVisibility(View.VISIBLE);
						}
					});
			carShotDialog.show();
		}
	}

	/**
	 * 保存
	 */
	private class SaveAsyncTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The UpTime returned by the save reply, used to name the new thumbnail.
		 */
		private String UpTime;

		public SaveAsyncTask(String upTime) {
			UpTime = upTime;
		}

		@Override
		protected void onPreExecute() {
			// Shown again because parseSaveCarData has already dismissed it.
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			ToastUtils.showToast(R.string.save_succes);
			// The summary screen opens on top and this activity stays; flag 1 marks the data as
			// interior.
			if (which == 1) {
				Intent intent = new Intent(InteriorSuiteActivity.this,
						SaveListTipActivity.class);

				intent.putExtra("total_money", total_money);
				intent.putExtra("car_name", carModel.getName());
				intent.putExtra("modelParts",
						(Serializable) InteriorSuiteActivity.this.modelParts);
				intent.putExtra("carid", carModel.getCarid());
				intent.putExtra("flag", 1); // 内饰(保存时使用)
				startActivity(intent);
			} else {
				// A plain save-button save leaves the screen open; only a save confirmed in the
				// dialog sets the result and finishes.
				if (isModifyPartConfirmed) {
					refreshCarModel();
					ActivityControllerUtils.getInstance().finish(
							InteriorSuiteActivity.this);
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Holds the composite as each layer is drawn over the one before.
			Bitmap bitmap = null;
			// 获取配色信息
			String tempColor = getIntent().getStringExtra("color");
			String sus_level = getIntent().getStringExtra("suspension");// 获取悬挂等级

			// Used only by the download path; the local path uses the largeHeap field.
			int largeHeapSize = AppManagerUtils.getInstance()
					.getLargeMemorySize(InteriorSuiteActivity.this);
			// 本地临时图片合成
			List<String> springUri;
			List<String> colorUri;
			try {
				// Per-layer flags, where "1" marks a spring layer or a recolorable layer; index i
				// runs over these lists and over getOrder_urls() together.
				springUri = NewTranslateUtils.getSpringUri(carModel);
				colorUri = NewTranslateUtils.getColorUri(carModel.getModelParts());
				try {
					for (int i = 0; i < carModel.getLoadCount(); i++) {
						// Layer 0 is the chassis and starts the composite; each later layer is
						// laid over it in order. Every file path is the download path plus the
						// layer's order url plus "3.png".
						if (i == 0) {// 车底盘
							bitmap = ImageUtils
									.getInstance()
									.getScaleBitmap(
											downLoadPath
													+ carModel
															.getOrder_urls()
															.get(i) + "3.png",
											largeHeap);
						} else {
							// Recoloring applies only when a color extra was passed in; without
							// one, only the spring offset can change a layer.
							if (!TextUtils.isEmpty(tempColor)) {
								// 免抠部分图片，改变颜色
								if (colorUri.get(i).equals("1")) {
									// A recolorable spring layer is turned to grayscale, tinted
									// with an HSL filter built from the color, and shifted down by
									// the suspension level.
									if (springUri.get(i).equals("1")
											&& !TextUtils.isEmpty(sus_level)) {
										// For example, sus_level "2" places the layer 2 ×
										// SpringLayout.DISTANCE lower, with no horizontal shift.
										bitmap = ImageUtils
												.getInstance()
												.toConformBitmap(
														bitmap,
														ImageUtils
																.getInstance()
																.toGrayscale(
																		ImageUtils
																				.getInstance()
																				.getScaleBitmap(
																						downLoadPath
																								+ carModel
																										.getOrder_urls()
																										.get(i)
																								+ "3.png",
																						largeHeap),
																		ColorMatrixFilterUtils
																				.createHSLFilter(NewTranslateUtils
																						.translateColor(tempColor))),
														0.0F,
														Integer.parseInt(sus_level)
																* SpringLayout.DISTANCE);
									} else {
										// A recolorable layer that is not a shifted spring is
										// tinted and laid at the origin.
										bitmap = ImageUtils
												.getInstance()
												.toConformBitmap(
														bitmap,
														ImageUtils
																.getInstance()
																.toGrayscale(
																		ImageUtils
																				.getInstance()
																				.getScaleBitmap(
																						downLoadPath
																								+ carModel
																										.getOrder_urls()
																										.get(i)
																								+ "3.png",
																						largeHeap),
																		ColorMatrixFilterUtils
																				.createHSLFilter(NewTranslateUtils
																						.translateColor(tempColor))));
									}
								} else {
									// 如果是弹簧部分
									if (springUri.get(i).equals("1")
											&& !TextUtils.isEmpty(sus_level)) {
										// 根据悬挂等级合成弹簧
										bitmap = ImageUtils
												.getInstance()
												.toConformBitmap(
														bitmap,
														ImageUtils
																.getInstance()
																.getScaleBitmap(
																		downLoadPath
																				+ carModel
																						.getOrder_urls()
																						.get(i)
																				+ "3.png",
																		largeHeap),
														0.0F,
														Integer.parseInt(sus_level)
																* SpringLayout.DISTANCE);
									} else {
										// 直接合成配件图片
										bitmap = ImageUtils
												.getInstance()
												.toConformBitmap(
														bitmap,
														ImageUtils
																.getInstance()
																.getScaleBitmap(
																		downLoadPath
																				+ carModel
																						.getOrder_urls()
																						.get(i)
																				+ "3.png",
																		largeHeap));
									}
								}
							} else {
								// 如果是弹簧部分
								if (springUri.get(i).equals("1")
										&& !TextUtils.isEmpty(sus_level)) {
									// 根据悬挂等级合成弹簧
									bitmap = ImageUtils
											.getInstance()
											.toConformBitmap(
													bitmap,
													ImageUtils
															.getInstance()
															.getScaleBitmap(
																	downLoadPath
																			+ carModel
																					.getOrder_urls()
																					.get(i)
																			+ "3.png",
																	largeHeap),
													0.0F,
													Integer.parseInt(sus_level)
															* SpringLayout.DISTANCE);
								} else {
									// 直接合成配件图片
									bitmap = ImageUtils
											.getInstance()
											.toConformBitmap(
													bitmap,
													ImageUtils
															.getInstance()
															.getScaleBitmap(
																	downLoadPath
																			+ carModel
																					.getOrder_urls()
																					.get(i)
																			+ "3.png",
																	largeHeap));
								}
							}
						}
					}
					// 保存本地车辆图片
					FileUtils.saveCarBitmap(bitmap, SharedPreferencesUtils
							.getSharedPreferences("user_account")
							+ UpTime);
				} finally {
					// Frees the composite once it is saved or once an error breaks out of the
					// loop.
					ImageUtils.getInstance().recycleBitmap(bitmap);
				}
			} catch (IOException e1) {
				// 本地图片合成失败，下载网络配件图片合成
				List<Bitmap> bitmaps = new ArrayList<Bitmap>();
				// Composite built from downloaded layers when a local file cannot be read.
				Bitmap temp_bmp = null;
				// Every part url must download; the first null frees what was fetched so far and
				// ends the task without a thumbnail.
				for (String urlString : carModel.getCars_parts_url()) {
					Bitmap bitmap2 = downloadImage(urlString);
					if (bitmap2 == null) {
						ImageUtils.getInstance().recycleBitmap(bitmaps);
						return null;
					}
					bitmaps.add(bitmap2);
				}
				// The same flags as the local path, so layer i of bitmaps matches layer i of the
				// flag lists.
				springUri = NewTranslateUtils.getSpringUri(carModel);
				// 颜色配件url
				colorUri = NewTranslateUtils.getColorUri(carModel.getModelParts());
				try {
					// bitmaps is indexed by layer, so getCars_parts_url() must hold at least
					// getLoadCount() images.
					for (int i = 0; i < carModel.getLoadCount(); i++) {
						if (i == 0) {// 车底盘
							// The downloaded chassis is scaled with the size from AppManagerUtils
							// and starts the composite.
							temp_bmp = ImageUtils.getInstance()
									.getScaleNetBitmap(bitmaps.get(i),
											largeHeapSize);
						} else {
							if (!TextUtils.isEmpty(tempColor)) {
								// 免抠部分图片，改变颜色
								if (colorUri.get(i).equals("1")) {
									// Same rules as the local path: grayscale plus tint for
									// recolorable layers, and a drop of level × DISTANCE for
									// spring layers.
									if (!TextUtils.isEmpty(sus_level)
											&& springUri.get(i).equals("1")) {
										temp_bmp = ImageUtils
												.getInstance()
												.toConformBitmap(
														temp_bmp,
														ImageUtils
																.getInstance()
																.toGrayscale(
																		ImageUtils
																				.getInstance()
																				.getScaleNetBitmap(
																						bitmaps.get(i),
																						largeHeapSize),
																		ColorMatrixFilterUtils
																				.createHSLFilter(NewTranslateUtils
																						.translateColor(tempColor))),
														0.0F,
														Integer.parseInt(sus_level)
																* SpringLayout.DISTANCE);
									} else {
										// A recolorable layer that is not a shifted spring is
										// tinted and laid at the origin.
										temp_bmp = ImageUtils
												.getInstance()
												.toConformBitmap(
														temp_bmp,
														ImageUtils
																.getInstance()
																.toGrayscale(
																		ImageUtils
																				.getInstance()
																				.getScaleNetBitmap(
																						bitmaps.get(i),
																						largeHeapSize),
																		ColorMatrixFilterUtils
																				.createHSLFilter(NewTranslateUtils
																						.translateColor(tempColor))));
									}
								} else {
									// 如果是弹簧部分
									if (!TextUtils.isEmpty(sus_level)
											&& springUri.get(i).equals("1")) {
										// 根据悬挂等级合成弹簧
										temp_bmp = ImageUtils
												.getInstance()
												.toConformBitmap(
														temp_bmp,
														ImageUtils
																.getInstance()
																.getScaleNetBitmap(
																		ImageUtils
																				.getInstance()
																				.getScaleNetBitmap(
																						bitmaps.get(i),
																						largeHeapSize),
																		largeHeapSize),
														0.0F,
														Integer.parseInt(sus_level)
																* SpringLayout.DISTANCE);
									} else {
										// 直接合成配件图片
										temp_bmp = ImageUtils
												.getInstance()
												.toConformBitmap(
														temp_bmp,
														ImageUtils
																.getInstance()
																.getScaleNetBitmap(
																		ImageUtils
																				.getInstance()
																				.getScaleNetBitmap(
																						bitmaps.get(i),
																						largeHeapSize),
																		largeHeapSize));
									}

								}
							} else {
								// 如果是弹簧部分
								if (!TextUtils.isEmpty(sus_level)
										&& springUri.get(i).equals("1")) {
									// 根据悬挂等级合成弹簧
									temp_bmp = ImageUtils
											.getInstance()
											.toConformBitmap(
													temp_bmp,
													ImageUtils
															.getInstance()
															.getScaleNetBitmap(
																	ImageUtils
																			.getInstance()
																			.getScaleNetBitmap(
																					bitmaps.get(i),
																					largeHeapSize),
																	largeHeapSize),
													0.0F,
													Integer.parseInt(sus_level)
															* SpringLayout.DISTANCE);
								} else {
									// 直接合成配件图片
									temp_bmp = ImageUtils
											.getInstance()
											.toConformBitmap(
													temp_bmp,
													ImageUtils
															.getInstance()
															.getScaleNetBitmap(
																	ImageUtils
																			.getInstance()
																			.getScaleNetBitmap(
																					bitmaps.get(i),
																					largeHeapSize),
																	largeHeapSize));
								}
							}
						}
					}
					// 保存本地车辆图片
					FileUtils.saveCarBitmap(temp_bmp,
							SharedPreferencesUtils
									.getSharedPreferences("user_account")
									+ UpTime);
				} catch (IOException e) {
					// A failed save of the downloaded composite is only logged; the summary screen
					// or finish still follows in onPostExecute.
					e.printStackTrace();
				} finally {
					// Frees both the composite and every downloaded layer, whether or not the save
					// worked.
					ImageUtils.getInstance().recycleBitmap(temp_bmp);
					ImageUtils.getInstance().recycleBitmap(bitmaps);

				}

			} finally {
				ImageUtils.getInstance().recycleBitmap(bitmap);
			}
			// The task passes no result; onPostExecute uses only which and isModifyPartConfirmed.
			return null;
		}

	}

	// 网络图片下载
	private Bitmap downloadImage(String urlString) {
		// Returns null on any exception or when the bytes are not an image, and downloadImage's
		// callers treat null as a failed download.
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			URL url = new URL(urlString);
			url.openConnection().getContentLength();

			in = new BufferedInputStream(url.openStream());
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream);
			// Reads the body in 1024-byte chunks into memory before decoding.
			byte[] data = new byte[1024];
			long total = 0;
			int count = 0;
			while ((count = in.read(data)) != -1) {
				total += count;
				out.write(data, 0, count);
			}
			out.flush();
			byte[] bytes = dataStream.toByteArray();
			// decodeByteArray returns null for data that is not a decodable image.
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the input stream on both success and failure.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		// Requests still queued under these tags are cancelled on destroy, so Volley delivers
		// no callback to this screen afterwards.
		SuperdriveApplication.getRequestQueue().cancelAll("req_modtype");
		SuperdriveApplication.getRequestQueue().cancelAll("req_modtypebrand");// 取消type请求
		SuperdriveApplication.getRequestQueue().cancelAll(
				"req_modtypebrandparts");// 取消请求
		SuperdriveApplication.getRequestQueue().cancelAll("cave_outsuite");// 取消请求
		super.onDestroy();
	}

	// 保存车辆提示
	private void showSaveModeDialog() {
		// 初始化需要提示的对话框
		new EaseAlertDialog(this, null, "当前车型内饰尚未保存，是否确认保存？", null,
				new EaseAlertDialog.AlertDialogUser() {
					@Override
					public void onResult(boolean confirmed, Bundle bundle) {

						// Confirming saves with which 0 and sets the confirmed flag, so the
						// finished save closes the screen; declining closes it without saving.
						if (confirmed) {
							isModifyPartConfirmed = true;
							which = 0;
							saveCarModel();

						} else {
							ActivityControllerUtils.getInstance().finish(
									InteriorSuiteActivity.this);
						}

					}

				}, true).show();
	}

	// 刷新车型并设置返回结果
	private void refreshCarModel() {

		// Without a successful save, no result is set and the caller gets the default one when the
		// screen finishes.
		if (isModify) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("carModel", carModel);
			resultIntent.putExtra("upTime", upTime);// 车辆标识符(唯一)
			resultIntent.putExtra("total_money", total_money);// 车辆价钱
			setResult(RESULT_OK, resultIntent);

		}
	}

}
