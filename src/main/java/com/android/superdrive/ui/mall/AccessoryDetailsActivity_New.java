/*
 * Shows the detail screen for one mall product. It opens a parameter dialog for picking a variant
 * and quantity, and lets the user add the product to the list, buy it now, collect it or share it.
 * onCreate reads the "GoodOnlyId" extra and requests the details; every use case reports back
 * through onSuccess or onError, and onSuccess routes each response to a parser by request id.
 * setDate fills the header and starts follow-up requests for recommended goods, the brand shop and
 * review counts, keeping goodOnlyId and paramsQuestId pointed at the product shown. Picking a size
 * or color chip switches both ids to that variant and reloads details and parameters, with parsed
 * responses cached per id in mapCartype and mapParams. The lower pages (pictures web page, parts
 * specs, reviews) get their listeners the first time the container is pulled down.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.EvaluateAdapter;
import com.android.superdrive.adapter.RecommonedAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.BrandShopUseCase;
import com.android.superdrive.common.usecase.CollectGoodsUseCase;
import com.android.superdrive.common.usecase.EvaluateNumUseCase;
import com.android.superdrive.common.usecase.GoodsAddListUseCase;
import com.android.superdrive.common.usecase.GoodsDetailsUseCase;
import com.android.superdrive.common.usecase.GoodsEvaluateUseCase;
import com.android.superdrive.common.usecase.GoodsParamsUseCase;
import com.android.superdrive.common.usecase.NowShoppingUseCase;
import com.android.superdrive.common.usecase.RecommonGoodsUseCase;
import com.android.superdrive.common.usecase.UploadCarSquareUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.AnimUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.EvaluateDto;
import com.android.superdrive.dtos.SysinfoItemBean.Extra;
import com.android.superdrive.dtos.GarPointDto;
import com.android.superdrive.dtos.GoodsDetailsDto;
import com.android.superdrive.dtos.GoodsListDto;
import com.android.superdrive.dtos.GoodsParamsDto;
import com.android.superdrive.dtos.MallGoodsListDto;
import com.android.superdrive.ui.customview.AScrollView;
import com.android.superdrive.ui.customview.AScrollView.ScroListenner;
import com.android.superdrive.ui.customview.NoScrollGridView;
import com.android.superdrive.ui.customview.CustomListView;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.customview.ScrollViewContainer;
import com.android.superdrive.ui.customview.ScrollViewContainer.DownListener;
import com.android.superdrive.ui.customview.ScrollViewContainer.UpListener;
import com.android.superdrive.ui.customview.XCFlowLayout;
import com.android.superdrive.ui.view.MyAdGallery;
import com.android.superdrive.ui.view.ShopMallSharePopupWindow;
import com.android.superdrive.ui.view.ShopMallSharePopupWindow.OnShopMallShareListener;
import com.android.superdrive.wxapi.WXShareUtils;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UseCaseListener so that every use case created here calls back into onSuccess or
 * onError. ScroListenner takes scroll events from mScro, and DownListener and UpListener take open
 * and close events from scrollViewContainer.
 */
public class AccessoryDetailsActivity_New extends BaseMallActivity implements
		UseCaseListener, ScroListenner, DownListener, UpListener {
	/**
	 * Color values split from a "##"-joined string; colorType[i] is the label for the variant id
	 * colorTypeId[i].
	 */
	String[] colorType;
	TextView numDialog;
	private ImageView goodsSmall;
	private EvaluateNumUseCase evNumCase;
	/**
	 * Request id for posting to the square, routed in onSuccess to parseTranData.
	 */
	private static final int SHARETOCSQUARE = 13;
	private NowShoppingUseCase nowShopCase;
	private GoodsParamsUseCase paramsCase;
	GoodsEvaluateUseCase evaluateCase;
	private RecommonGoodsUseCase recomonCase;
	private BrandShopUseCase brandCase;
	CollectGoodsUseCase collectCase;
	/**
	 * Flow layouts inside the parameter dialog that hold one chip TextView per color or size
	 * value.
	 */
	private XCFlowLayout colorfView, sizeFview;
	private TextView attr1, attr2, priceDialog, serialNum, nowSelectCar;
	private Button addShopCarDialog;
	private LinearLayout down, up, carTypeLayout;
	private GoodsDetailsUseCase detailsUseCase;
	private ImageView close;
	private View viewDialog;
	@ViewInject(R.id.collect)
	TextView collect;
	/**
	 * oldIndex and sizeOldIndex are the highlighted chip positions, -1 until a chip list is built.
	 * numNow is the purchase quantity; it starts at 1 and the up and down buttons keep it between
	 * 1 and stock.
	 */
	int oldIndex = -1, sizeOldIndex = -1, numNow = 1;
	/**
	 * Id of the product currently shown. setDate replaces it with the id in the details response,
	 * and a chip click sets it to the chosen variant's id.
	 */
	String goodOnlyId = null;
	/**
	 * Parsed GoodsParamsDto keyed by paramsQuestId; a hit lets initparams skip the network
	 * request.
	 */
	private Map mapParams = new HashMap();
	/**
	 * Parsed GoodsDetailsDto keyed by the product id; initCase serves a cached entry through
	 * setDate without posting a request.
	 */
	private Map mapCartype = new HashMap();
	/**
	 * Review rows backing evAdapter; replaced when a filter tab changes and appended when the next
	 * page is loaded.
	 */
	private List evDates = new ArrayList();
	@ViewInject(R.id.xListView)
	private CustomListView mEvList;
	private EvaluateAdapter evAdapter;
	String typeId;
	/**
	 * carId and carType are parallel arrays split on commas, and indexCartype selects the same
	 * position in both.
	 */
	String[] carId, carType;
	ShopMallSharePopupWindow sharePopupWindow;
	/**
	 * Review filter tab currently highlighted: 0 all, 1 good, 2 medium, 3 bad.
	 */
	private int evIndex_old = 0;
	/**
	 * Paging cursor for reviews: "0" asks for the first page, and later pages pass the last shown
	 * review's comment id. praise is the filter value: null for all, or "1", "2", "3".
	 */
	String commentId = "0";
	String praise = null;
	/**
	 * When true, the next review response is appended to evDates instead of replacing it.
	 */
	private boolean isLoadEv = false;

	/**
	 * Request codes for onActivityResult: REQUESTCODE returns a car type name, CODE_ADDRESS
	 * returns a service point.
	 */
	private static final int REQUESTCODE = 14;
	private static final int CODE_ADDRESS = 15;
	private MySwitchOnClickListener mySwitchOnClickListener;
	@ViewInject(R.id.scroll)
	private AScrollView mScro;
	@ViewInject(R.id.ad_gallery)
	private MyAdGallery mall_gallery;
	@ViewInject(R.id.ovalLayout)
	private LinearLayout ovalLayout;
	@ViewInject(R.id.suiteLayout)
	private LinearLayout suiteLayout;
	@ViewInject(R.id.pic_details)
	private TextView pic_details;
	@ViewInject(R.id.pic_details_line)
	private TextView pic_details_line;
	@ViewInject(R.id.pic_detailsmain)
	private TextView pic_detailsmain;
	@ViewInject(R.id.pic_details_linemain)
	private TextView pic_details_linemain;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.parts_detail)
	private TextView parts_detail;
	@ViewInject(R.id.parts_detailmain)
	private TextView parts_detailmain;
	@ViewInject(R.id.tv_baseInfo)
	private TextView evaluate;
	@ViewInject(R.id.evaluate_line)
	private TextView evaluate_line;
	@ViewInject(R.id.parts_detail_line)
	private TextView parts_detail_line;
	@ViewInject(R.id.parts_detail_linemain)
	private TextView parts_detail_linemain;

	@ViewInject(R.id.evaluatemain)
	private TextView evaluatemain;
	@ViewInject(R.id.evaluate_linemain)
	private TextView evaluate_linemain;

	@ViewInject(R.id.evaluateLayout)
	private LinearLayout evaluateLayout;
	@ViewInject(R.id.lv_bigImg)
	private LinearLayout detail_top_layout;
	@ViewInject(R.id.detail_layout)
	private LinearLayout detail_layout;
	@ViewInject(R.id.shoppingCar)
	private ImageView shoppingCar;
	@ViewInject(R.id.addlist)
	private Button addModifyList;
	@ViewInject(R.id.buynow)
	private Button buynow;
	@ViewInject(R.id.back_top)
	ImageView back_top;
	// 销售评价
	@ViewInject(R.id.all_evnum)
	private TextView all_evnum;
	@ViewInject(R.id.all_evlayout)
	private RelativeLayout all_evLayout;
	@ViewInject(R.id.all_ev)
	private TextView all_ev;

	@ViewInject(R.id.good_evnum)
	private TextView good_evnum;
	@ViewInject(R.id.good_evlayout)
	private RelativeLayout good_evLayout;
	@ViewInject(R.id.good_ev)
	private TextView good_ev;

	@ViewInject(R.id.medium_evnum)
	private TextView medium_evnum;
	@ViewInject(R.id.medium_evlayout)
	private RelativeLayout medium_evLayout;
	@ViewInject(R.id.medium_ev)
	private TextView medium_ev;

	@ViewInject(R.id.bad_evnum)
	private TextView bad_evnum;
	@ViewInject(R.id.bad_evlayout)
	private RelativeLayout bad_evLayout;
	@ViewInject(R.id.bad_ev)
	private TextView bad_ev;
	@ViewInject(R.id.pic_webView)
	private WebView pic_webView;

	// 商品GridView
	@ViewInject(R.id.gridRecommed)
	private NoScrollGridView gridRecommed;

	// 品牌店
	@ViewInject(R.id.iv_brand)
	private ImageView brandImage;
	@ViewInject(R.id.shopName)
	private TextView shopName;
	@ViewInject(R.id.brandNum)
	private TextView brandNum;
	@ViewInject(R.id.suiteNum)
	private TextView suiteNum;
	@ViewInject(R.id.brandShop)
	private LinearLayout brandShop;
	@ViewInject(R.id.brandView)
	private LinearLayout brandView;
	@ViewInject(R.id.brandView_line)
	private View brandView_line;
	@ViewInject(R.id.seemore)
	private TextView seemore;

	// 商品详情
	@ViewInject(R.id.goodsName)
	private TextView goodsName;
	@ViewInject(R.id.price)
	private TextView price;
	// 原价
	@ViewInject(R.id.price2)
	private TextView price2;
	@ViewInject(R.id.saleNum)
	private TextView saleNum;
	@ViewInject(R.id.expressFee)
	private TextView expressFee;
	@ViewInject(R.id.workingPrice)
	private TextView workPrice;
	@ViewInject(R.id.size)
	private TextView size;
	@ViewInject(R.id.region)
	private TextView region;
	@ViewInject(R.id.load_error)
	private LinearLayout errorView;
	@ViewInject(R.id.reload)
	private TextView reLoad;
	@ViewInject(R.id.topScroView)
	private ScrollView topScroView;
	@ViewInject(R.id.tv_model)
	private TextView tv_model;

	@ViewInject(R.id.scrollViewContainer)
	ScrollViewContainer scrollViewContainer;

	@ViewInject(R.id.pop_top)
	private LinearLayout poptop;
	@ViewInject(R.id.num)
	private TextView num;
	@ViewInject(R.id.tv_addCar)
	private TextView hadSelcetd;
	@ViewInject(R.id.selSerArea)
	private RelativeLayout selSerArea;
	// 地址
	@ViewInject(R.id.garName)
	private TextView garName;
	@ViewInject(R.id.phone)
	private TextView garPhone;
	@ViewInject(R.id.address)
	private TextView garAddress;
	@ViewInject(R.id.pointLayout)
	private RelativeLayout pointLayout;
	@ViewInject(R.id.paramSelect)
	private RelativeLayout paramSelect;
	String[] sizeType;
	/**
	 * goodsOnluidDetails holds the id from the launching intent and is used for retries (reload
	 * button, onResume). paramsQuestId is the id whose parameters are requested and shown.
	 */
	String goodsOnluidDetails, paramsQuestId;
	String[] sizeTypeId;
	String[] colorTypeId;
	private RecommonedAdapter recommonAdapter;
	/**
	 * Chip views in the same order as the value and id arrays, so colorViewList.get(i) belongs to
	 * colorTypeId[i].
	 */
	private ArrayList colorViewList, sizeViewList;
	private TranslateAnimation upAnim_;
	private TranslateAnimation downAnim_;
	/**
	 * 已选规格
	 */
	String[] selectParams = new String[2];
	@ViewInject(R.id.testView)
	LinearLayout testView;
	@ViewInject(R.id.ad)
	ImageView share;
	// 是否已展开底部详情
	private boolean isOpen = false;
	/**
	 * Backing list shared with recommonAdapter; parseRecommondate refills it in place so the
	 * adapter sees the new rows.
	 */
	List recommonDates = new ArrayList();
	/**
	 * view_index and view_oldIndex are the lower-page tabs (0 pictures, 1 parts, 2 reviews);
	 * indexCartype is the chosen car's position in carType and carId.
	 */
	int view_index = 0, view_oldIndex = 0, indexCartype = 0;
	private ViewGroup.MarginLayoutParams lp;
	String brand;
	/**
	 * Service point returned by MallSelectGarActivity; parseCommit passes it on to the settlement
	 * screen when it is set.
	 */
	private GarPointDto garPointDto = null;
	/**
	 * pDialog is the main progress dialog. loadDialog is the transparent one shown while a variant
	 * switch reloads.
	 */
	ProgressDialog loadDialog, pDialog;
	MyDialog myDialog;
	private String doorId;
	private String[] suiteText, suiteText2;
	/**
	 * Set only after a details response has been parsed and bound; onResume retries the details
	 * request while it is false.
	 */
	private boolean isComplete = false;
	/**
	 * Upper bound for numNow, parsed from the parameters response.
	 */
	int stock = 0;

	UploadCarSquareUseCase uploadCarSquareUseCase;
	/**
	 * Request ids that onSuccess uses to pick a parser.
	 */
	private static final int DETAILS_ID = 6;
	private static final int PARAMS_ID = 7;
	private static final int ADDLIST_ID = 8;
	private static final int RECOMMON_ID = 9;
	private static final int EVALUATE_ID = 10;
	private static final int BRANDSHOP_ID = 11;
	private static final int COLLECT_ID = 12;
	private static final int NOWSHOP_ID = 19;
	private static final int EVNUM_ID = 16;
	private GoodsAddListUseCase addCase;

	/**
	 * Review filter tab just requested; evColor compares it with evIndex_old.
	 */
	int evIndex = 0;

	/**
	 * 根据id数组获取当前商品的索引
	 *
	 * @param sb
	 * @return
	 */
	public int forGoodonlyidToIndex(String[] sb) {
		// Linear search for goodOnlyId, which must be non-null since equals is called on it.
		// Returns the first match, or 0 when nothing matches, so the first chip is highlighted as
		// a fallback. Example: {"21","22"} with goodOnlyId "22" returns 1.
		int index = 0;
		for (int i = 0; i < sb.length; i++) {
			if (goodOnlyId.equals(sb[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 根据车型获取索引
	 *
	 * @param name
	 *            车型名子
	 * @return
	 */
	public int getIndex(String name) {
		// Trims each car name but not the argument, and returns 0 when nothing matches;
		// getIndexCartype trims both sides.
		int index = 0;
		for (int i = 0; i < carType.length; i++) {
			if (carType[i].trim().equals(name)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 属性初始化
	 *
	 * @param gpd
	 */
	@SuppressLint("InflateParams")
	private void initDialog(final GoodsParamsDto gpd) {
		// Values and ids are "##"-joined and split only when both are non-empty; otherwise the
		// arrays from an earlier call stay. Example: "S##M" gives {"S","M"}.
		if (gpd.getAttrValue_1().length() != 0
				&& gpd.getAttrId_1().length() != 0) {
			sizeType = gpd.getAttrValue_1().split("##");
			sizeTypeId = gpd.getAttrId_1().split("##");
		}
		// A non-numeric stock throws here, and parseParams turns that into a toast without showing
		// the dialog.
		stock = Integer.parseInt(gpd.getStock());
		if (gpd.getAttrValue_2().length() != 0
				&& gpd.getAttrId_2().length() != 0) {
			colorType = gpd.getAttrValue_2().split("##");
			colorTypeId = gpd.getAttrId_2().split("##");
		}
		if (gpd.getCarName().length() != 0 && gpd.getCarid().length() != 0) {
			carId = gpd.getCarid().split(",");
			String[] carNames = gpd.getCarName().split(",");
		}
		// The dialog view is inflated once and reused; later calls only refresh its contents.
		if (viewDialog == null) {
			viewDialog = LayoutInflater.from(AccessoryDetailsActivity_New.this)
					.inflate(R.layout.activity_params, null);

			colorfView = (XCFlowLayout) viewDialog
					.findViewById(R.id.color_FLayout);
			sizeFview = (XCFlowLayout) viewDialog
					.findViewById(R.id.size_FLayout);
			close = (ImageView) viewDialog.findViewById(R.id.close);
			attr1 = (TextView) viewDialog.findViewById(R.id.attr_1);
			attr2 = (TextView) viewDialog.findViewById(R.id.attr_2);
			priceDialog = (TextView) viewDialog.findViewById(R.id.priceDialog);
			serialNum = (TextView) viewDialog.findViewById(R.id.serialNum);
			goodsSmall = (ImageView) viewDialog.findViewById(R.id.goodsSmall);
			down = (LinearLayout) viewDialog.findViewById(R.id.down);
			up = (LinearLayout) viewDialog.findViewById(R.id.up);
			numDialog = (TextView) viewDialog.findViewById(R.id.tv_num);
			addShopCarDialog = (Button) viewDialog
					.findViewById(R.id.addCarDialog);
			carTypeLayout = (LinearLayout) viewDialog
					.findViewById(R.id.carTypeLayout);
			nowSelectCar = (TextView) viewDialog
					.findViewById(R.id.nowSelectCartype);
			// A single OnClick handles the add button, the quantity buttons, close and the car
			// type row.
			OnClick click = new OnClick(AccessoryDetailsActivity_New.this);
			addShopCarDialog.setOnClickListener(click);
			down.setOnClickListener(click);
			up.setOnClickListener(click);
			close.setOnClickListener(click);
			carTypeLayout.setOnClickListener(click);
		}
		// The dialog wrapper is built once around the shared viewDialog.
		if (myDialog == null) {
			myDialog = DialogUtils.paramsDialog(
					AccessoryDetailsActivity_New.this, viewDialog);
		}
		ImageLoader.getInstance().displayImage(
				"http://res.shop.example/" + gpd.getSource(), goodsSmall,
				DisplayImageOptionUtils.options);
		serialNum.setText("商品编号:" + paramsQuestId);
		// Each open through this path selects the first car again. carType must already be filled
		// by setDate.
		indexCartype = 0;
		nowSelectCar.setText(carType[indexCartype]);
		// A price2 of "0" means there is no second price, so price is shown; otherwise price2 is
		// shown.
		if (gpd.getPrice2().equals("0")) {
			priceDialog.setText("￥" + gpd.getPrice());
		} else {
			priceDialog.setText("￥" + gpd.getPrice2());
		}

		// An attribute labelled "无" whose first value is "0" has its label and chips hidden;
		// otherwise the label is set and the chips are rebuilt.
		if (colorType != null && colorType.length != 0 && colorTypeId != null
				&& colorTypeId.length != 0) {
			String attr_2 = gpd.getAttr_2();
			if (attr_2.equals("无") && colorType[0].equals("0")) {
				attr1.setVisibility(View.GONE);
				colorfView.setVisibility(View.GONE);
			} else {
				attr1.setText(attr_2);
				initColorChildView(colorfView);
			}
		}
		if (sizeType != null && sizeType.length != 0 && sizeTypeId != null
				&& sizeTypeId.length != 0) {
			String attr_1 = gpd.getAttr_1();
			if (attr_1.equals("无") && sizeType[0].equals("0")) {
				attr2.setVisibility(View.GONE);
				sizeFview.setVisibility(View.GONE);
			} else {
				attr2.setText(attr_1);
				initSizeChildView(sizeFview);
			}
		}
		// pDialog was shown by the paramSelect click, so it is dismissed here just before the
		// dialog appears.
		myDialog.setContentView(viewDialog);
		pDialog.dismiss();
		myDialog.show();

	}

	/**
	 * Handles request id 12345, the refresh issued by a chip click while the dialog is open. The
	 * body is first checked with org.json, then bound with fastjson.
	 */
	public void selectParams(String result) {
		try {
			JSONObject object = new JSONObject(result);
			com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
			GoodsParamsDto gpd = jo.parseObject(object.toString(),
					GoodsParamsDto.class);
			if (gpd != null) {
				try {
					updateDates(gpd);
					// Cached only after updateDates succeeds, so a failure leaves no entry and the
					// next click posts the request again.
					mapParams.put(paramsQuestId, gpd);
				} catch (Exception e) {
					ToastUtils.showToast("参数数据设置错误");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载商品参数
	 *
	 * @param goodOnlyId_p
	 *            商品id
	 * @param id
	 *            数据请求id，12345 时只更新已打开的参数弹窗
	 */
	final void initparams(final String goodOnlyId_p, int id) {
		// The use case is created once; later calls only change its request id and parameter.
		if (paramsCase == null) {
			paramsCase = new GoodsParamsUseCase();
			paramsCase.setUseCaseListener(this);
		}
		// Both branches look up the cache by paramsQuestId, not by the argument. Chip clicks set
		// paramsQuestId to the same id first, and setDate makes it equal goodOnlyId before a
		// paramSelect click. Id 12345 refreshes the open dialog through updateDates; other ids
		// build and show it through initDialog.
		if (id == 12345) {
			if (mapParams.get(paramsQuestId) == null) {
				paramsCase.setRequestId(id);
				paramsCase.setParams(goodOnlyId_p);
				paramsCase.dpPost();
			} else {
				updateDates((GoodsParamsDto) mapParams.get(paramsQuestId));
			}
		} else {
			if (mapParams.get(paramsQuestId) == null) {
				paramsCase.setRequestId(id);
				paramsCase.setParams(goodOnlyId_p);
				paramsCase.dpPost();
			} else {
				initDialog((GoodsParamsDto) mapParams.get(paramsQuestId));
			}
		}
	}

	private boolean isIncludeNowSelectCar() {

		// Checks whether the car shown in the dialog still appears in carType, comparing trimmed
		// names.
		boolean include = false;
		String nowSelectCarType = nowSelectCar.getText().toString();

		for (int i = 0; i < carType.length; i++) {
			if (carType[i].trim().equals(nowSelectCarType.trim())) {
				include = true;
				break;
			}
		}

		return include;
	}

	/**
	 * 更新数据
	 *
	 * @param gpd
	 */
	public void updateDates(GoodsParamsDto gpd) {
		// Replaces the attribute arrays only when both value and id strings are non-empty.
		if (gpd.getAttrValue_1().length() != 0
				&& gpd.getAttrId_1().length() != 0) {
			sizeType = null;
			sizeTypeId = null;
			sizeType = gpd.getAttrValue_1().split("##");
			sizeTypeId = gpd.getAttrId_1().split("##");
		}
		if (gpd.getAttrValue_2().length() != 0
				&& gpd.getAttrId_2().length() != 0) {
			colorType = null;
			colorTypeId = null;
			colorType = gpd.getAttrValue_2().split("##");
			colorTypeId = gpd.getAttrId_2().split("##");
		}
		// 更新
		if (gpd.getPrice2().equals("0")) {
			priceDialog.setText("￥" + gpd.getPrice());
		} else {
			priceDialog.setText("￥" + gpd.getPrice2());
		}
		// Keeps the chosen car when the current carType still lists it; otherwise it falls back to
		// the first car and updates the label.
		if (gpd.getCarName().length() != 0 && gpd.getCarid().length() != 0) {
			carId = gpd.getCarid().split(",");
			String[] carNames = gpd.getCarName().split(",");
			if (isIncludeNowSelectCar()) {
				indexCartype = getIndexCartype(nowSelectCar.getText()
						.toString());
			} else {
				indexCartype = 0;
				nowSelectCar.setText(carType[indexCartype]);
			}
		} else {
			ToastUtils.showToast("车型获取错误");
		}
		serialNum.setText("商品编号:" + paramsQuestId);
		ImageLoader.getInstance().displayImage(
				"http://res.shop.example/" + gpd.getSource(), goodsSmall,
				DisplayImageOptionUtils.options);
		// Recolors the existing chips instead of rebuilding them. The chip whose id matches
		// goodOnlyId turns red and selected, ids of "0" are greyed out, and the rest use the
		// normal style. Example: colorTypeId {"11","0","13"} with goodOnlyId "13" makes chip 2 red
		// and chip 1 grey. colorViewList must have at least as many entries as colorTypeId.
		if (colorType != null && colorTypeId != null
				&& colorType.length != 0 && colorTypeId.length != 0
				&& colorViewList != null) {
			oldIndex = forGoodonlyidToIndex(colorTypeId);
			for (int i = 0; i < colorTypeId.length; i++) {
				TextView tv = (TextView) colorViewList.get(i);
				if (i != oldIndex) {
					if (!colorTypeId[i].equals("0")) {
						tv.setTextColor(getResources().getColor(
								R.color.choose_other2));
						tv.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.flowlayout_other_selector));
						tv.setSelected(false);
					} else {
						tv.setTextColor(getResources().getColor(
								R.color.choose_other2_noteneble));
						tv.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.flowlayout_tv_noteneble));
						tv.setSelected(false);
					}
				} else {
					tv.setTextColor(getResources().getColor(
							R.color.choose_other2_red));
					tv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.flowlayout_other_selector));
					tv.setSelected(true);
				}
			}
		}
		// Same recoloring for the size chips, against sizeTypeId and sizeViewList.
		if (sizeType.length != 0 && sizeTypeId.length != 0
				&& sizeViewList != null) {
			sizeOldIndex = forGoodonlyidToIndex(sizeTypeId);
			for (int i = 0; i < sizeTypeId.length; i++) {
				TextView tv = (TextView) sizeViewList.get(i);
				if (i != sizeOldIndex) {
					if (!sizeTypeId[i].equals("0")) {
						tv.setTextColor(getResources().getColor(
								R.color.choose_other2));
						tv.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.flowlayout_other_selector));
						tv.setSelected(false);
					} else {
						tv.setTextColor(getResources().getColor(
								R.color.choose_other2_noteneble));
						tv.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.flowlayout_tv_noteneble));
						tv.setSelected(false);

					}
				} else {
					tv.setTextColor(getResources().getColor(
							R.color.choose_other2_red));
					tv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.flowlayout_other_selector));
					tv.setSelected(true);
				}
			}

		}
	}

	/**
	 * 颜色子属性初始化
	 *
	 * @param xc
	 */
	private void initColorChildView(XCFlowLayout xc) {
		// One margin object is built once and shared by every chip in both layouts.
		if (lp == null) {
			lp = initMarginLayoutParams();
		}
		if (colorViewList == null) {
			colorViewList = new ArrayList();
		}
		// The chip list is rebuilt on each call so that it stays parallel with the current
		// colorType and colorTypeId.
		colorViewList.clear();
		oldIndex = forGoodonlyidToIndex(colorTypeId);
		int length = colorType.length;
		for (int i = 0; i < length; i++) {
			TextView tv = new TextView(AccessoryDetailsActivity_New.this);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setText(colorType[i]);
			if (i != oldIndex) {
				if (!colorTypeId[i].equals("0")) {
					tv.setTextColor(getResources().getColor(
							R.color.choose_other2));
					tv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.flowlayout_other_selector));
				} else {
					tv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.flowlayout_tv_noteneble));
					tv.setTextColor(getResources().getColor(
							R.color.choose_other2_noteneble));
				}
			} else {
				tv.setTextColor(getResources().getColor(
						R.color.choose_other2_red));
				tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.flowlayout_other_selector));
				tv.setSelected(true);
			}
			colorViewList.add(tv);
		}
		// Old chips are removed first so that reopening the dialog does not duplicate them.
		xc.removeAllViews();
		for (int i = 0; i < colorViewList.size(); i++) {
			TextView tv = (TextView) colorViewList.get(i);
			final int index = i;
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicks on a disabled chip (id "0") or on the chip already selected do
					// nothing.
					if (colorTypeId[index].equals("0") || oldIndex == index) {

					} else {
						selectParams[1] = colorType[index];
						oldIndex = index;
						// With only one option there is nothing to switch to, so the selection is
						// recorded without reloading.
						if (colorType.length == 1 || colorTypeId.length == 1) {

						} else {

							// The chip's id becomes both paramsQuestId and goodOnlyId. Parameters
							// are refreshed with id 12345 so the open dialog is updated, and the
							// details page is reloaded as DETAILS_ID.
							paramsQuestId = colorTypeId[index];
							goodOnlyId = paramsQuestId;
							initparams(colorTypeId[index], 12345);
							initCase(paramsQuestId, DETAILS_ID);
							loadDialog.show();
						}
					}
				}
			});
			xc.addView(tv, lp);
		}
	}

	/**
	 * 尺寸子属性初始化
	 *
	 * @param xc
	 */
	private void initSizeChildView(XCFlowLayout xc) {
		// Same construction as initColorChildView, but for the size values and ids.
		if (lp == null) {
			lp = initMarginLayoutParams();
		}
		if (sizeViewList == null) {
			sizeViewList = new ArrayList();
		}
		sizeViewList.clear();
		sizeOldIndex = forGoodonlyidToIndex(sizeTypeId);
		int length = sizeType.length;
		for (int i = 0; i < length; i++) {
			TextView tv = new TextView(AccessoryDetailsActivity_New.this);
			tv.setText(sizeType[i]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			if (i != sizeOldIndex) {
				if (!sizeTypeId[i].equals("0")) {
					tv.setTextColor(getResources().getColor(
							R.color.choose_other2));
					tv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.flowlayout_other_selector));
				} else {
					tv.setTextColor(getResources().getColor(
							R.color.choose_other2_noteneble));
					tv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.flowlayout_tv_noteneble));
				}
			} else {
				tv.setTextColor(getResources().getColor(
						R.color.choose_other2_red));
				tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.flowlayout_other_selector));
				tv.setSelected(true);
			}
			sizeViewList.add(tv);
		}
		xc.removeAllViews();
		for (int i = 0; i < sizeViewList.size(); i++) {
			TextView tv = (TextView) sizeViewList.get(i);
			final int index = i;
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabled chips and the current chip ignore clicks; a valid click stores the
					// size in selectParams[0].
					if (sizeTypeId[index].equals("0") || index == sizeOldIndex) {

					} else {
						selectParams[0] = sizeType[index];
						sizeOldIndex = index;
						LogUtils.ShowLogE("sizeTypeId", sizeTypeId[index]);
						if (sizeType.length == 1 || sizeTypeId.length == 1) {

						} else {
							// Switches to the size variant's id and reloads both parameters and
							// details, as a color click does.
							paramsQuestId = sizeTypeId[index];
							goodOnlyId = paramsQuestId;
							initparams(sizeTypeId[index], 12345);
							initCase(paramsQuestId, DETAILS_ID);
							loadDialog.show();
						}
					}
				}
			});
			xc.addView(tv, lp);
		}
	}

	/**
	 * 设置 FlowLayout 的 LayoutParams
	 * 
	 * @return ViewGroup.MarginLayoutParams
	 */
	private ViewGroup.MarginLayoutParams initMarginLayoutParams() {
		// Margins are 7 dp on every side, converted to pixels by ConverUtils.translateDP.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = ConverUtils.translateDP(7);
		lp.rightMargin = ConverUtils.translateDP(7);
		lp.topMargin = ConverUtils.translateDP(7);
		lp.bottomMargin = ConverUtils.translateDP(7);
		return lp;
	}

	/**
	 * 查询商品详情
	 *
	 * @param pdId
	 *            商品id
	 * @param Id
	 *            数据请求id
	 */
	final void initCase(final String pdId, int Id) {
		// The square-posting use case is recreated on every call and always carries
		// SHARETOCSQUARE.
		uploadCarSquareUseCase = new UploadCarSquareUseCase();
		uploadCarSquareUseCase.setUseCaseListener(this);
		uploadCarSquareUseCase.setRequestId(SHARETOCSQUARE);
		if (detailsUseCase == null) {
			detailsUseCase = new GoodsDetailsUseCase();
			detailsUseCase.setUseCaseListener(this);
		}
		detailsUseCase.setRequestId(Id);
		// A cached product is bound through setDate without posting a request.
		if (pdId != null) {
			if (mapCartype.get(pdId) == null) {
				detailsUseCase.setParams(pdId);
				detailsUseCase.dpPost();
			} else {
				setDate((GoodsDetailsDto) mapCartype.get(pdId));
			}
		} else {
			ToastUtils.showToast("商品id错误!");
		}
		// These use cases are created once. setDate calls recomonCase, brandCase and evNumCase, so
		// it needs them to exist. On the first call the cache is empty, so the details request is
		// posted and these objects exist by the time its response is bound.
		if (recomonCase == null) {// 初始化推荐商品请求实例
			recomonCase = new RecommonGoodsUseCase();
			recomonCase.setRequestId(RECOMMON_ID);
			recomonCase.setUseCaseListener(this);
		}
		if (brandCase == null) {
			brandCase = new BrandShopUseCase();
			brandCase.setRequestId(BRANDSHOP_ID);
			brandCase.setUseCaseListener(this);
		}

		if (collectCase == null) {
			collectCase = new CollectGoodsUseCase();
			collectCase.setRequestId(COLLECT_ID);
			collectCase.setUseCaseListener(this);
		}
		if (evNumCase == null) {
			evNumCase = new EvaluateNumUseCase();
			evNumCase.setUseCaseListener(this);
			evNumCase.setRequestId(EVNUM_ID);
		}
	}

	/**
	 * 加入购物车
	 *
	 * @param paramsDetailsId
	 *            商品id
	 * @param numberDialog
	 *            购买数量
	 * @param cartype
	 *            车型
	 */
	final void initAddCase(String paramsDetailsId, String numberDialog,
			String cartype) {
		// Created once; a response with ADDLIST_ID is handled by parseAdd.
		if (addCase == null) {
			addCase = new GoodsAddListUseCase();
			addCase.setUseCaseListener(this);
			addCase.setRequestId(ADDLIST_ID);
		}
		addCase.setParams(paramsDetailsId, numberDialog, cartype);
		addCase.dpPost();
	}

	/**
	 * Click handler shared by the page buttons, the dialog controls and the recommended-goods
	 * grid. It keeps the activity passed in and calls back into it.
	 */
	private class OnClick implements View.OnClickListener,
			AdapterView.OnItemClickListener {

		private final AccessoryDetailsActivity_New activity;

		OnClick(AccessoryDetailsActivity_New context) {
			this.activity = context;
		}

		/**
		 * One intent field, rebuilt by each case that starts a screen.
		 */
		Intent intent;

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				activity.finish();
				break;
			case R.id.buynow:
				buyNow();
				break;
			// Closing the dialog points goodOnlyId back at paramsQuestId, the variant last
			// requested in the dialog.
			case R.id.close:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
					if (paramsQuestId != null) {
						goodOnlyId = paramsQuestId;
					}
				}
				break;
			case R.id.up:
				// Quantity cannot pass stock; at the limit only a toast is shown.
				if (numNow < stock) {
					numNow++;
					numDialog.setText("" + numNow);
					hadSelected();
				} else {
					ToastUtils.showToast("已达到最大库存！");
				}
				break;
			case R.id.down:
				// Quantity never drops below 1.
				if (numNow > 1) {
					numNow--;
					numDialog.setText("" + numNow);
					hadSelected();
				}
				break;
			// Adds the variant in paramsQuestId with the dialog's quantity and the car id at
			// indexCartype.
			case R.id.addCarDialog:
				LogUtils.ShowLogE("paramsQuestId", paramsQuestId);
				activity.initAddCase(paramsQuestId, numDialog.getText()
						.toString(), carId[indexCartype]);
				break;
			case R.id.shoppingCar:
				intent = new Intent(AccessoryDetailsActivity_New.this,
						NewModifyList_2.class);
				activity.startActivity(intent);
				break;
			// Each review tab stores its filter index; evColor only reloads when the index
			// changes.
			case R.id.all_evlayout:
				evIndex = 0;
				evColor();
				break;
			case R.id.good_evlayout:
				evIndex = 1;
				evColor();
				break;
			case R.id.medium_evlayout:
				evIndex = 2;
				evColor();
				break;
			case R.id.bad_evlayout:
				evIndex = 3;
				evColor();
				break;
			case R.id.brandShop:
				intent = new Intent(AccessoryDetailsActivity_New.this,
						BrandShopActivity.class);
				intent.putExtra("brand", brand);
				activity.startActivity(intent);
				break;
			case R.id.seemore:
				intent = new Intent(AccessoryDetailsActivity_New.this,
						RecommonSuiteActivity.class);
				intent.putExtra("type", typeId);
				intent.putExtra("goodOnlyId", goodOnlyId);
				activity.startActivity(intent);
				break;
			case R.id.selSerArea:
				intent = new Intent(AccessoryDetailsActivity_New.this,
						MallSelectGarActivity.class);
				startActivityForResult(intent, CODE_ADDRESS);
				break;
			case R.id.pointLayout:
				intent = new Intent(AccessoryDetailsActivity_New.this,
						MallSelectGarActivity.class);
				startActivityForResult(intent, CODE_ADDRESS);
				break;
			// The car picker opens only when there is more than one car; its choice returns
			// through onActivityResult with REQUESTCODE.
			case R.id.carTypeLayout:
				if (carType.length > 1) {
					intent = new Intent(AccessoryDetailsActivity_New.this,
							CartypeDialogActivity.class);
					intent.putExtra("cartype", carType);
					activity.startActivityForResult(intent, REQUESTCODE);
				} else {
					ToastUtils.showToast("已无更多车型");
				}
				break;
			// Sends "0" when the product is not collected and "1" when it is; parseCollect flips
			// the selected state from the reply.
			case R.id.collect:
				if (goodOnlyId != null) {
					if (!collect.isSelected()) {
						collectCase.setParams(goodOnlyId, "0");
					} else {
						collectCase.setParams(goodOnlyId, "1");
					}
					collectCase.dpPost();
				}
				break;
			case R.id.ad:
				sharePopupWindow.showPopUpWindow(share);
				break;
			// Retries with the id from the launching intent, not the current variant.
			case R.id.reload:
				pDialog.show();
				initCase(goodsOnluidDetails, DETAILS_ID);
				break;
			// imgDetails is set by setDate, so back-to-top only acts once details have been bound.
			case R.id.back_top:
				if (imgDetails != null) {
					scrollViewContainer.returnTop();
					back_top.setVisibility(View.GONE);
					testView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Opens a new instance of this screen for the tapped recommended product, by its position
		 * in recommonDates.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(AccessoryDetailsActivity_New.this,
					AccessoryDetailsActivity_New.class);
			MallGoodsListDto mgld = (MallGoodsListDto) recommonDates
					.get(position);
			intent.putExtra("GoodOnlyId", mgld.getGoodOnlyId());
			startActivity(intent);
		}

	}

	/**
	 * 加入清单与参数选择按钮的点击
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addlist:
			// numDialog stays null until the dialog has been built, so the quantity defaults to
			// "1".
			if (numDialog == null) {
				initAddCase(paramsQuestId, "1", carId[indexCartype]);
			} else {
				initAddCase(paramsQuestId, numDialog.getText().toString(),
						carId[indexCartype]);
			}
			break;
		case R.id.paramSelect:
			// pDialog is dismissed by initDialog once the parameters are ready.
			pDialog.show();
			initparams(goodOnlyId, PARAMS_ID);
			break;
		default:
			break;
		}
	}

	String[] imgDetails;

	/**
	 * 页面的选择切换
	 */
	final void viewDetails() {
		// Each tab header appears twice (the inline one and its "main" copy), so both are
		// highlighted, and the matching content is shown while the other two are hidden.
		if (view_index == 0) {
			pic_details.setTextColor(getResources().getColor(
					R.color.choose_other2_red));
			pic_detailsmain.setTextColor(getResources().getColor(
					R.color.choose_other2_red));
			pic_details_line.setVisibility(View.VISIBLE);
			pic_details_linemain.setVisibility(View.VISIBLE);
			suiteLayout.setVisibility(View.GONE);
			evaluateLayout.setVisibility(View.GONE);
			pic_webView.setVisibility(View.VISIBLE);
		} else if (view_index == 1) {
			parts_detail.setTextColor(getResources().getColor(
					R.color.choose_other2_red));
			parts_detailmain.setTextColor(getResources().getColor(
					R.color.choose_other2_red));
			pic_webView.setVisibility(View.GONE);
			evaluateLayout.setVisibility(View.GONE);
			suiteLayout.setVisibility(View.VISIBLE);
			parts_detail_line.setVisibility(View.VISIBLE);
			parts_detail_linemain.setVisibility(View.VISIBLE);
		} else if (view_index == 2) {
			evaluate.setTextColor(getResources().getColor(
					R.color.choose_other2_red));
			evaluatemain.setTextColor(getResources().getColor(
					R.color.choose_other2_red));
			evaluate_line.setVisibility(View.VISIBLE);
			evaluate_linemain.setVisibility(View.VISIBLE);
			pic_webView.setVisibility(View.GONE);
			evaluateLayout.setVisibility(View.VISIBLE);
			suiteLayout.setVisibility(View.GONE);
		}
		// 销毁 上一个点击的 控件的字体颜色设置
		if (view_oldIndex == 0) {
			pic_details_line.setVisibility(View.INVISIBLE);
			pic_details_linemain.setVisibility(View.INVISIBLE);
			pic_details.setTextColor(getResources().getColor(
					R.color.choose_other2_noteneble));
			pic_detailsmain.setTextColor(getResources().getColor(
					R.color.choose_other2_noteneble));
		} else if (view_oldIndex == 1) {
			parts_detail.setTextColor(getResources().getColor(
					R.color.choose_other2_noteneble));
			parts_detailmain.setTextColor(getResources().getColor(
					R.color.choose_other2_noteneble));
			parts_detail_line.setVisibility(View.INVISIBLE);
			parts_detail_linemain.setVisibility(View.INVISIBLE);
		} else {
			evaluate.setTextColor(getResources().getColor(
					R.color.choose_other2_noteneble));
			evaluatemain.setTextColor(getResources().getColor(
					R.color.choose_other2_noteneble));
			evaluate_line.setVisibility(View.INVISIBLE);
			evaluate_linemain.setVisibility(View.INVISIBLE);
		}
		view_oldIndex = view_index;
	}

	/********************* 解析详情数据 ******************************/

	/**
	 * 解析商品详情
	 */
	private void parseDetails(String result) {

		// The body is checked with org.json, then bound to the DTO with fastjson.
		try {
			JSONObject jo = new JSONObject(result);
			com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
			GoodsDetailsDto gdd = object.parseObject(
					jo.toString(), GoodsDetailsDto.class);
			if (gdd != null) {
				try {
					setDate(gdd);
					// isComplete is set and the entry cached only after setDate succeeds; the key
					// is goodOnlyId, which setDate has just set to the returned product's id.
					isComplete = true;
					mapCartype.put(goodOnlyId, gdd);
				} catch (Exception e) {
					ToastUtils.showToast("数据设置错误");
				}
			}
		} catch (JSONException e) {
			ToastUtils.showToast(R.string.load_faild);
			e.printStackTrace();
		}

		// The progress dialog and error view are cleared whether or not parsing succeeded.
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}

		if (errorView.getVisibility() != View.GONE) {
			errorView.setVisibility(View.GONE);
		}

	}

	/**
	 * Trims both sides and returns 0 when the name is not found, so the first car is used as a
	 * fallback.
	 */
	private int getIndexCartype(String name) {
		int index = 0;
		for (int i = 0; i < carType.length; i++) {
			if (carType[i].trim().equals(name.trim())) {
				index = i;
				break;
			}
		}
		return index;
	}

	private void setOnClick() {
		// All page buttons share one OnClick instance.
		OnClick click = new OnClick(this);
		back.setOnClickListener(click);
		shoppingCar.setOnClickListener(click);
		buynow.setOnClickListener(click);
		all_evLayout.setOnClickListener(click);
		good_evLayout.setOnClickListener(click);
		medium_evLayout.setOnClickListener(click);
		bad_evLayout.setOnClickListener(click);
		selSerArea.setOnClickListener(click);
		seemore.setOnClickListener(click);
		brandShop.setOnClickListener(click);
		share.setOnClickListener(click);
		collect.setOnClickListener(click);
		pointLayout.setOnClickListener(click);
		reLoad.setOnClickListener(click);
		// The "all" review tab starts selected, matching evIndex_old of 0.
		all_ev.setSelected(true);
		all_evnum.setSelected(true);
		mScro.setScroListenner(this);
	}

	/**
	 * pDialog is dismissed by parseCommit or by the delayed dismiss in onSuccess.
	 */
	public void buyNow() {
		pDialog.show();
		if (numDialog == null) {
			initNowShop(paramsQuestId, "1", carId[indexCartype]);
		} else {
			initNowShop(paramsQuestId, numDialog.getText().toString(),
					carId[indexCartype]);
		}
	}

	/**
	 * Created once; a response with NOWSHOP_ID is handled by parseCommit.
	 */
	private void initNowShop(String detailsId, String numberDialog,
			String cartype) {
		if (nowShopCase == null) {
			nowShopCase = new NowShoppingUseCase();
			nowShopCase.setRequestId(NOWSHOP_ID);
			nowShopCase.setUseCaseListener(this);
		}
		nowShopCase.setParams(detailsId, numberDialog, cartype);
		nowShopCase.dpPost();
	}

	@Override
	public void onSuccess(int requestId, String json) {
		// Routes each response by request id. 12345 is the in-dialog parameter refresh, and 456 is
		// handled by putDate.
		if (requestId == DETAILS_ID) {// 详情数据
			parseDetails(json);
		} else if (requestId == PARAMS_ID) {// 参数数据
			parseParams(json);
		} else if (requestId == 12345) {
			selectParams(json);
		} else if (requestId == ADDLIST_ID) {// 加入购物车
			parseAdd(json);
		} else if (requestId == 456) {
			putDate(json);
		} else if (requestId == RECOMMON_ID) {
			parseRecommondate(json);
		} else if (requestId == EVALUATE_ID) {// 销售评价
			parseEvaluate(json);
			Log.i("111", json);
		} else if (requestId == BRANDSHOP_ID) {
			parseBrand(json);
		} else if (requestId == COLLECT_ID) {
			parseCollect(json);
		} else if (requestId == SHARETOCSQUARE) {
			parseTranData(json);
		} else if (requestId == EVNUM_ID) {
			parseEvaluateNum(json);
		} else if (requestId == NOWSHOP_ID) {
			parseCommit(json);
		}
		// After any response, both progress dialogs are hidden one second later.
		dismiss();
	}

	/**
	 * A result of "1" opens settlement with the returned order id and the chosen service point,
	 * and sets the "number" flag in shared preferences. Other codes show a toast.
	 */
	private void parseCommit(String json) {
		try {
			JSONObject object = new JSONObject(json);
			String result = object.getString("result");
			if (result.equals("1")) {
				Intent intent = new Intent(this, SettlementListActivity.class);
				intent.putExtra("GoodOrderIds",
						object.getString("GoodOrderId"));
				if (garPointDto != null) {
					intent.putExtra("dto", garPointDto);
				}
				startActivity(intent);
				SharedPreferencesUtils.saveSharedPreferences("number", true);
			} else if (result.equals("10003")) {
				ToastUtils.showToast("商品已经下架");
			} else if (result.equals("10000")) {
				ToastUtils.showToast("操作非法！");
			} else {
				ToastUtils.showToast("购买遇到问题");
			}
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty input gives a toast. Otherwise the details are cached under goodOnlyId and settlement
	 * starts straight from them.
	 */
	private void putDate(String str) {
		if (str == null || str.length() == 0) {
			ToastUtils.showToast("暂无数据");
		} else {
			try {
				JSONObject jo = new JSONObject(str);
				com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
				GoodsDetailsDto gdd = object.parseObject(
						jo.toString(), GoodsDetailsDto.class);
				mapCartype.put(goodOnlyId, gdd);
				startPay(gdd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 结算
	 * 
	 * @param gdd
	 */
	public void startPay(GoodsDetailsDto gdd) {
		// Builds a one-item list from the details. The quantity comes from the dialog, or "1" when
		// reading it fails (for example before the dialog exists). Only the first car name and the
		// first image are kept.
		Intent intent = new Intent(AccessoryDetailsActivity_New.this,
				SettlementListActivity.class);
		ArrayList list = new ArrayList();
		GoodsListDto listDto = new GoodsListDto();
		listDto.setAttr_1(gdd.getAttr_1());
		listDto.setAttr_2(gdd.getAttr_2());
		listDto.setAttrValue_1(gdd.getAttrValue_1());
		listDto.setAttrValue_2(gdd.getAttrValue_2());
		listDto.setDes(gdd.getDes());
		try {

			listDto.setQuantity(numDialog.getText().toString());
		} catch (Exception e) {
			listDto.setQuantity("1");
		}

		listDto.setPrice(gdd.getPrice());
		listDto.setPrice2(gdd.getPrice2());
		listDto.setCarName(gdd.getCarName().split(",")[0]);
		listDto.setGoodOnlyId(gdd.getGoodOnlyId());
		listDto.setSource(gdd.getSource().split(",")[0]);
		list.add(listDto);
		intent.putExtra("goods", list);
		startActivity(intent);
	}

	/**
	 * 车型与服务网点选择返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. A car type result updates the index and label; a service
		// point result fills its views and shows the point row in place of the picker row.
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == REQUESTCODE) {
				String name = data.getStringExtra("result");
				indexCartype = getIndexCartype(name);
				nowSelectCar.setText(name);
			} else if (requestCode == CODE_ADDRESS) {
				GarPointDto point = (GarPointDto) data
						.getSerializableExtra("point");
				if (point != null) {
					garPointDto = point;
					garPhone.setText(garPointDto.getPhone());
					garName.setText(garPointDto.getModifiedName());
					garAddress.setText(garPointDto.getAddress());
					if (pointLayout.getVisibility() != View.VISIBLE) {
						pointLayout.setVisibility(View.VISIBLE);
					}
					if (selSerArea.getVisibility() != View.GONE) {
						selSerArea.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * 设置 数据
	 *
	 * @param gdd
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setDate(final GoodsDetailsDto gdd) {

		// Also resets paramsQuestId, so the next paramSelect asks for this product's parameters.
		goodsName.setText(gdd.getDes());
		goodOnlyId = gdd.getGoodOnlyId();
		// 参数请求id 与当前商品id 保持一致
		paramsQuestId = goodOnlyId;
		typeId = gdd.getType();
		carId = gdd.getCarid().split(",");
		boolean isCollect = false;
		// An isCollection of "1" marks the product as collected.
		if (gdd.getIsCollection().trim().equals("1")) {
			isCollect = true;
		} else {
			isCollect = false;
		}
		collect.setSelected(isCollect);
		recomonCase.setParams(typeId, "0", "6", goodOnlyId);
		recomonCase.dpPost();
		brand = gdd.getShopId();
		// A shopId of "0" means there is no brand shop, so the brand block and its divider are
		// hidden instead of requested.
		if (!brand.equals("0")) {
			brandCase.setParams(brand);
			brandCase.dpPost();
		} else {
			if (brandView.getVisibility() != View.GONE) {
				brandView.setVisibility(View.GONE);
				brandView_line.setVisibility(View.GONE);
			}
		}

		// doorId is the key for both the review counts and the review list requests.
		doorId = gdd.getDoorId();
		evNumCase.setParams(doorId);
		evNumCase.dpPost();
		// The chosen values start as this product's own attribute values.
		selectParams[0] = gdd.getAttrValue_1();
		selectParams[1] = gdd.getAttrValue_2();
		hadSelected();
		// With a second price present, price2 is shown as the main price and the base price
		// appears in price2 through SpannableUtils.
		if (gdd.getPrice2().equals("0")) {
			price.setText("￥" + gdd.getPrice());
		} else {
			price.setText("￥" + gdd.getPrice2());
			SpannableUtils.spannable("￥" + gdd.getPrice(), price2);
			price2.setVisibility(View.VISIBLE);
		}
		if (gdd.getCarName().length() != 0 && gdd.getCarid().length() != 0) {
			carId = gdd.getCarid().split(",");
			String[] carNames = gdd.getCarName().split(",");
		}

		saleNum.setText("销售" + gdd.getSales() + "件");
		// A fee of "0" is shown as free; any other value gets ".00" appended. Example: "8" shows
		// as "快递:￥8.00".
		if (!gdd.getExpressFee().equals("0")) {
			expressFee.setText("快递:￥" + gdd.getExpressFee() + ".00");
		} else {
			expressFee.setText("快递:免运费");
		}
		if (!gdd.getWorkingPrice().equals("0")) {
			workPrice.setText("工时费:￥" + gdd.getWorkingPrice() + ".00");
		} else {
			workPrice.setText("工时费:免工时费");
		}

		region.setText(gdd.getRegion());
		// Image names are comma-separated and get the resource base URL prepended; ss is also
		// captured as the share thumbnail.
		final String[] ss = gdd.getSource().split(",");
		if (ss.length != 0) {
			for (int i = 0; i < ss.length; i++) {
				ss[i] = "http://res.shop.example/" + ss[i];
			}
			mall_gallery.start(AccessoryDetailsActivity_New.this, ss,
					null, 0, ovalLayout, R.drawable.d3_nck_off3x,
					R.drawable.d3_nck_on3x, false);
		} else {
			mall_gallery.start(AccessoryDetailsActivity_New.this,
					null, new int[] { R.drawable.bgimg_03 }, 0,
					ovalLayout, R.drawable.d3_nck_off3x,
					R.drawable.d3_nck_on3x, false);
		}
		// Setting imgDetails enables the back-to-top button.
		imgDetails = gdd.getGraphic().split(",");
		// Spec names and values are parallel "##"-joined lists, later turned into rows by
		// suiteDetails.
		suiteText = gdd.getParam99().split("##");
		suiteText2 = gdd.getParams99().split("##");

		// carType is refilled from this product's car names, and the first name is shown.
		carType = gdd.getCarName().split(",");
		if (carType != null && carType.length != 0) {
			tv_model.setText(carType[0]);
		}

		scrollViewContainer.setDownListener(this);
		scrollViewContainer.setUpListener(this);
		// Options 1 and 2 share the first image, description and share URL through WXShareUtils
		// with that option number. Option 3 posts to the square with an Extra of type "3" as JSON,
		// and its reply goes to parseTranData.
		sharePopupWindow
				.setOnShopMallShareListener(new OnShopMallShareListener() {
					@Override
					public void onShare(int i) {
						switch (i) {
						case 1:
							WXShareUtils.shareWebUrl(getApplicationContext(),
									ss[0], gdd.getDes(), gdd.getShareUrl(), 1);
							break;
						case 2:
							WXShareUtils.shareWebUrl(getApplicationContext(),
									ss[0], gdd.getDes(), gdd.getShareUrl(), 2);
							break;
						case 3:
							if (gdd != null) {
								String sp = null;
								String[] source = gdd.getSource().split(",");
								if (source != null && source.length > 0) {
									sp = source[0];
								}
								Extra extra = new Extra();
								extra.setGoodOnlyId(gdd.getGoodOnlyId());
								extra.setType("3");
								extra.setPrice(gdd.getPrice());
								uploadCarSquareUseCase.setParams(gdd.getDes(),
										"", "0", null, sp,
										com.alibaba.fastjson.JSONObject
												.toJSONString(extra));
								uploadCarSquareUseCase.doPost();
							}
							break;
						default:
							break;
						}
					}
				});

		// JavaScript is enabled and links open inside the same WebView instead of leaving the app.
		pic_webView.loadUrl("http://res.shop.example/" + gdd.getGraphic());
		pic_webView.getSettings().setJavaScriptEnabled(true);
		pic_webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用WebView加载显示url
				view.loadUrl(url);
				return true;
			}
		});
	}

	@SuppressLint("InflateParams")
	private void suiteDetails() {

		// Adds one name/value row per spec; suiteText2 needs at least as many entries as
		// suiteText.
		int len = suiteText.length;
		for (int i = 0; i < len; i++) {

			View view = LayoutInflater.from(this).inflate(
					R.layout.suite_details_item, null);
			TextView name = (TextView) view.findViewById(R.id.suite_name);
			TextView value = (TextView) view.findViewById(R.id.suite_value);
			name.setText(suiteText[i]);
			value.setText(suiteText2[i]);
			suiteLayout.addView(view);
		}
	}

	/**
	 * Fills the brand block (name, logo, goods count, follower count) and makes it visible.
	 */
	private void parseBrand(String json) {

		try {
			JSONObject jo = new JSONObject(json);
			String goodsNum = jo.getString("AllMall");
			String focus = jo.getString("BynamicBand");
			brandView.setVisibility(View.VISIBLE);
			brandView_line.setVisibility(View.VISIBLE);
			shopName.setText(jo.getString("name"));
			ImageLoader.getInstance().displayImage(
					"http://res.shop.example/" + jo.getString("head"),
					brandImage);
			suiteNum.setText(goodsNum);
			brandNum.setText(focus);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void evColor() {
		// Only acts when the tab changes. It clears isLoadEv so the reply replaces the list,
		// resets the cursor to "0", and requests with the new praise value. The old tab is then
		// deselected and evIndex_old updated.
		if (evIndex != evIndex_old) {
			isLoadEv = false;
			if (evIndex == 0) {
				all_ev.setSelected(true);
				all_evnum.setSelected(true);
				pDialog.show();
				commentId = "0";
				praise = null;
				initEvaluateCase(commentId, praise);
			} else if (evIndex == 1) {
				good_ev.setSelected(true);
				good_evnum.setSelected(true);
				pDialog.show();
				commentId = "0";
				praise = "1";
				initEvaluateCase(commentId, praise);
			} else if (evIndex == 2) {
				medium_ev.setSelected(true);
				medium_evnum.setSelected(true);
				pDialog.show();
				commentId = "0";
				praise = "2";
				initEvaluateCase(commentId, praise);
			} else {
				pDialog.show();
				commentId = "0";
				praise = "3";
				initEvaluateCase(commentId, praise);
				bad_ev.setSelected(true);
				bad_evnum.setSelected(true);
			}
			if (evIndex_old == 0) {
				all_ev.setSelected(false);
				all_evnum.setSelected(false);
			} else if (evIndex_old == 1) {
				good_ev.setSelected(false);
				good_evnum.setSelected(false);
			} else if (evIndex_old == 2) {
				medium_ev.setSelected(false);
				medium_evnum.setSelected(false);
			} else {
				bad_ev.setSelected(false);
				bad_evnum.setSelected(false);
			}
			evIndex_old = evIndex;
		}
	}

	/**
	 * 选择后的规格
	 */
	final void hadSelected() {
		// Shows the chosen size, color and quantity, leaving out a part whose value is "0".
		// Example: {"L","0"} with numNow 3 shows "L,3个"; two blank values show "3个".
		hadSelcetd.setText(selectParams[0] + "," + selectParams[1] + ","
				+ numNow + "个");
		if (selectParams[0].equals("0") && !selectParams[1].equals("0")) {
			hadSelcetd.setText(selectParams[1] + "," + numNow + "个");
		} else if (selectParams[1].equals("0") && !selectParams[0].equals("0")) {
			hadSelcetd.setText(selectParams[0] + "," + numNow + "个");
		} else {
			if (selectParams[0].trim().length() == 0
					&& selectParams[1].trim().length() == 0) {
				hadSelcetd.setText(numNow + "个");
			}
		}
	}

	/**
	 * Created once. Each call posts with the current doorId, the cursor and the filter; the reply
	 * goes to parseEvaluate.
	 */
	final void initEvaluateCase(String commentId, String praise) {
		if (evaluateCase == null) {
			evaluateCase = new GoodsEvaluateUseCase();
			evaluateCase.setUseCaseListener(this);
			evaluateCase.setRequestId(EVALUATE_ID);
		}
		evaluateCase.setParams(doorId, "0", "12", commentId, praise);
		evaluateCase.dpPost();
	}

	private void sharePopWIndow() {
		sharePopupWindow = new ShopMallSharePopupWindow(
				AccessoryDetailsActivity_New.this);
	}

	/**
	 * Switches between the lower pages. It is static and keeps the activity it was given.
	 */
	static class MySwitchOnClickListener implements View.OnClickListener {

		private final AccessoryDetailsActivity_New activity;

		MySwitchOnClickListener(AccessoryDetailsActivity_New context) {
			this.activity = context;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pic_details:
			case R.id.pic_detailsmain:
				activity.view_index = 0;
				if (activity.view_index != activity.view_oldIndex) {
					activity.viewDetails();
				}
				break;
			case R.id.parts_detail:
			case R.id.parts_detailmain:
				activity.view_index = 1;
				if (activity.view_index != activity.view_oldIndex) {
					activity.viewDetails();
				}
				break;
			case R.id.evaluatemain:
				activity.view_index = 2;
				if (activity.view_index != activity.view_oldIndex) {
					activity.viewDetails();
				}
				break;
			// The tv_baseInfo header also loads the first review page when no review request has
			// been made yet; evaluatemain only switches the tab.
			case R.id.tv_baseInfo:
				activity.view_index = 2;
				if (activity.view_index != activity.view_oldIndex) {
					activity.viewDetails();
					if (activity.evaluateCase == null) {
						activity.pDialog.show();
						activity.initEvaluateCase(activity.commentId,
								activity.praise);
					}
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * A result of "1" toggles the collected state, and on collecting also sets the "number" flag.
	 * "3" means already collected, so the state is forced on. Other results change nothing.
	 */
	private void parseCollect(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			String result = jo.getString("result");
			if (result.equals("1")) {
				if (collect.isSelected()) {
					ToastUtils.showToast("收藏已取消。");
					collect.setSelected(false);
				} else {
					ToastUtils.showToast("收藏成功！");
					collect.setSelected(true);
					SharedPreferencesUtils
							.saveSharedPreferences("number", true);
				}
			} else if (result.equals("3")) {
				ToastUtils.showToast("你已经收藏过了！");
				collect.setSelected(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析添加
	 */
	private void parseAdd(String json) {
		// Maps the add-to-list result codes to toasts; on success it sets the "malllist_ch" flag
		// in shared preferences.
		try {
			JSONObject jo = new JSONObject(json);
			String resultAddList = jo.getString("result");
			if (resultAddList.equals("1")) {
				ToastUtils.showToast("商品已经加入到改装清单!");
				SharedPreferencesUtils
						.saveSharedPreferences("malllist_ch", true);
			} else if (resultAddList.equals("3")) {
				ToastUtils.showToast("商品不存在");
			} else if (resultAddList.equals("4")) {
				ToastUtils.showToast("商品已下架");
			} else if (resultAddList.equals("5")) {
				ToastUtils.showToast("库存不足");
			} else {
				ToastUtils.showToast("添加失败,返回码：" + json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析 参数
	 */
	private void parseParams(String json) {
		// Handles the first open of the dialog (PARAMS_ID). The DTO is cached under paramsQuestId
		// only after initDialog succeeds.
		LogUtils.ShowLogE("NewAccessoryDetailsActivity——param", json);
		try {
			JSONObject jo = new JSONObject(json);
			com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
			GoodsParamsDto gpd = object.parseObject(
					jo.toString(), GoodsParamsDto.class);
			if (gpd != null) {
				try {
					initDialog(gpd);
					mapParams.put(paramsQuestId, gpd);
				} catch (Exception e) {
					ToastUtils.showToast("参数数据设置错误");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The raw body itself is the status: "1" success, "3" and anything else map to their own
	 * messages, and an empty body is a data error.
	 */
	private void parseTranData(String json) {
		if (!TextUtils.isEmpty(json)) {
			if (json.equals("1")) {
				ToastUtils.showToast(R.string.xq_rep_ok);
			} else if (json.equals("3")) {
				ToastUtils.showToast(R.string.xq_rep_utbl);
			} else {
				ToastUtils.showToast(R.string.xq_rep_err);
			}
		} else {
			ToastUtils.showToast(R.string.data_error);
		}
	}

	/**
	 * 解析推荐商品
	 */
	private void parseRecommondate(String json) {
		// The list is cleared first, then refilled item by item and the adapter notified.
		recommonDates.clear();
		LogUtils.ShowLogE("AccessoriesGridViewAvtivity", json);
		try {
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				MallGoodsListDto mgld = com.alibaba.fastjson.JSONArray
						.parseObject(ja.get(i).toString(),
								MallGoodsListDto.class);
				recommonDates.add(mgld);
			}
			recommonAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// 解析出错
			ToastUtils.showToast(R.string.load_faild);
		}
	}

	private void parseEvaluate(String json) {
		try {
			// A paging reply appends rows; any other reply starts from an empty list.
			if (!isLoadEv) {
				evDates.clear();
			}
			JSONArray ja = new JSONArray(json);
			if (ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					EvaluateDto evd = com.alibaba.fastjson.JSONObject
							.parseObject(ja.get(i).toString(),
									EvaluateDto.class);
					evDates.add(evd);
				}
				// The adapter is created on the first non-empty page and only notified afterwards.
				if (evAdapter == null) {
					evAdapter = new EvaluateAdapter(
							AccessoryDetailsActivity_New.this, evDates);
					mEvList.setAdapter(evAdapter);
				} else {
					evAdapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.showToast(R.string.no_load_more);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Resets the scroll view's bottom state so that the next scroll to the bottom can request
		// another page.
		mScro.onResetBottom();
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	private void setRecommonedDate() {
		// The adapter is bound to recommonDates here in onCreate; parseRecommondate relies on it
		// existing.
		recommonAdapter = new RecommonedAdapter(
				AccessoryDetailsActivity_New.this, recommonDates);
		gridRecommed.setAdapter(recommonAdapter);
		gridRecommed.setOnItemClickListener(new OnClick(this));
		gridRecommed.setHorizontalSpacing(ConverUtils.translateDP(10));
		gridRecommed.setVerticalSpacing(ConverUtils.translateDP(10));
		gridRecommed.setPadding(ConverUtils.translateDIP(10.0F), 0,
				ConverUtils.translateDIP(10.0F), 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are injected before anything touches them. The progress dialogs exist before the
		// first request is posted. The adapter and share window are built in onCreate because
		// later responses use them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_accessory_details_old);
		ViewUtils.inject(this);
		initProgressBar();
		Intent intent = getIntent();
		goodsOnluidDetails = intent.getStringExtra("GoodOnlyId");
		initCase(goodsOnluidDetails, DETAILS_ID);
		setOnClick();
		setRecommonedDate();
		sharePopWIndow();

	}

	/**
	 * Hides both progress dialogs one second later by posting to errorView.
	 */
	private void dismiss() {
		errorView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}

		}, 1000);
	}

	@Override
	public void onError(int requestCode, VolleyError error) {
		ToastUtils.showToast("requestId:" + requestCode + ",VolleyError!");
		if (errorView.getVisibility() != View.VISIBLE) {
			errorView.setVisibility(View.VISIBLE);
		}
		dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pDialog.isShowing()) {
			if (!isComplete) {
				initCase(goodsOnluidDetails, DETAILS_ID);
			}
		}
	}

	private void initProgressBar() {
		// pDialog is shown at once; parseDetails or the delayed dismiss hides it.
		if (pDialog == null) {
			pDialog = DialogUtils.getProGressDialog(this);
		}
		if (loadDialog == null) {
			loadDialog = DialogUtils.getProGressDialog_transparent(this);
		}
		pDialog.show();
	}

	private void parseEvaluateNum(String json) {
		try {
			// Counts come from keys stat0 to stat3: all reads stat0, good stat1, medium stat3, bad
			// stat2.
			JSONObject jo = new JSONObject(json);
			all_evnum.setText(jo.getString("stat0"));
			good_evnum.setText(jo.getString("stat1"));
			medium_evnum.setText(jo.getString("stat3"));
			bad_evnum.setText(jo.getString("stat2"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 收起底部详情时
	@Override
	public void setUpListener() {
		// On collapse, the review list and the back-to-top button are hidden.
		if (view_index == 2) {
			mEvList.setVisibility(View.GONE);
		}
		back_top.setVisibility(View.GONE);
	}

	// 展开底部详情时，首次进入初始化配件详情与切换监听
	@Override
	public void setDownListener() {
		// On the first expand, spec rows are built (skipped when the only entry is blank) and the
		// tab and back-to-top listeners are attached. Later expands only restore visibility.
		if (!isOpen) {
			isOpen = true;
			if (suiteText != null && suiteText2 != null && suiteText.length != 0
					&& suiteText2.length != 0) {

				if (!(suiteText.length == 1 && suiteText[0].trim().length() == 0)) {
					suiteDetails();
				}
			}
			back_top.setOnClickListener(new OnClick(this));
			mySwitchOnClickListener = new MySwitchOnClickListener(this);
			pic_details.setOnClickListener(mySwitchOnClickListener);
			parts_detail.setOnClickListener(mySwitchOnClickListener);
			evaluate.setOnClickListener(mySwitchOnClickListener);
			pic_detailsmain.setOnClickListener(mySwitchOnClickListener);
			parts_detailmain.setOnClickListener(mySwitchOnClickListener);
			evaluatemain.setOnClickListener(mySwitchOnClickListener);
		}
		back_top.setVisibility(View.VISIBLE);
		if (view_index == 2) {
			mEvList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getScrollChangeState(int l, int t, int oldl, int oldt) {
		// Loads the next review page when the reviews are visible, the scroll offset equals the
		// content height minus the viewport, and there are rows already. Example: content 3000 px
		// and viewport 1200 px trigger at t = 1800. The last row's comment id is the cursor, and
		// isLoadEv makes the reply append.
		if (evaluateLayout.getVisibility() == View.VISIBLE) {
			// 滑到底部时加载下一页评价
			if (t == (mScro.getChildAt(0).getMeasuredHeight() - mScro
					.getHeight()) && !evDates.isEmpty()) {
				isLoadEv = true;
				pDialog.show();
				initEvaluateCase(((EvaluateDto) evDates.get(evDates.size() - 1))
						.getCommentId(), praise);
				mScro.onBottomComplete();
			}
		}
		// From 150 px down, testView is shown with the down animation, only when it is not already
		// visible.
		if (t >= 150) {
			if (testView.getVisibility() != View.VISIBLE) {
				testView.setVisibility(View.VISIBLE);
				if (downAnim_ == null) {
					downAnim_ = AnimUtils.toDownAnim_();
				}
				testView.startAnimation(downAnim_);
			}
		} else {
			// Above 150 px the up animation runs and hides testView when it ends; both animations
			// are created once and reused.
			if (upAnim_ == null) {
				upAnim_ = AnimUtils.toUpAnim_();
				upAnim_.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						testView.setVisibility(View.GONE);
					}
				});
			}
			testView.startAnimation(upAnim_);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels pending requests by their tags, clears both image memory caches and stops the
		// gallery timer before the superclass teardown.
		SuperdriveApplication.getRequestQueue().cancelAll("goodsdetails_str");
		SuperdriveApplication.getRequestQueue().cancelAll("goodsparams_str");
		SuperdriveApplication.getRequestQueue().cancelAll("goodsaddlist_str");
		SuperdriveApplication.getRequestQueue().cancelAll("recommongoods_str");
		SuperdriveApplication.getRequestQueue()
				.cancelAll("goodsevaluate_str");
		SuperdriveApplication.getRequestQueue().cancelAll("brandshop_str");
		SuperdriveApplication.getRequestQueue().cancelAll("req_square_publish");
		SuperdriveApplication.getRequestQueue().cancelAll("collect_goods_str");
		SuperdriveApplication.getRequestQueue().cancelAll("evaluate_num_str");
		SuperdriveApplication.getRequestQueue().cancelAll("nowshoping_str");
		ImageLoader.getInstance().clearMemoryCache();
		FinalBitmap.create(this).clearMemoryCache();
		mall_gallery.stopTimer();
		super.onDestroy();
	}

}
