/*
 * Shows one mall goods item loaded by the id in the launching intent, and lets the user choose
 * attribute variants, a car type, a quantity and a service point before adding it to the modify
 * list, buying it at once, collecting, sharing or contacting customer service. Each server call is
 * a use-case object that reports back through onSuccess or onError with an int request id, and
 * onSuccess routes the body to a parse method by that id. parseDetails fills the page through
 * setDate, which then fires the recommendation, brand-shop and comment-count requests. Parsed
 * details and params are cached in maps keyed by goods id. The fields goodOnlyId, paramsQuestId,
 * carType, carId and indexCartype are shared by the parameter dialog, the purchase buttons and the
 * attribute chip handlers, and pulling the scroll container down reveals a lower tabbed section
 * with graphic details, suite parameters and paged comments.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.EvaluateAdapter;
import com.android.superdrive.adapter.RecommonedAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.BrandShopUseCase;
import com.android.superdrive.common.usecase.CollectGoodsUseCase;
import com.android.superdrive.common.usecase.EvaluateNumUseCase;
import com.android.superdrive.common.usecase.GetCustomerServiceUseCase;
import com.android.superdrive.common.usecase.GoodsAddListUseCase;
import com.android.superdrive.common.usecase.GoodsDetailsUseCase;
import com.android.superdrive.common.usecase.GoodsEvaluateUseCase;
import com.android.superdrive.common.usecase.GoodsParamsUseCase;
import com.android.superdrive.common.usecase.NowShoppingUseCase;
import com.android.superdrive.common.usecase.RecommonGoodsUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.EvaluateDto;
import com.android.superdrive.dtos.GarPointDto;
import com.android.superdrive.dtos.GoodsDetailsDto;
import com.android.superdrive.dtos.GoodsParamsDto;
import com.android.superdrive.dtos.MallGoodsListDto;
import com.android.superdrive.dtos.ServiceDto;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.ui.carsquare.NewChatActivity;
import com.android.superdrive.ui.carsquare.RealModifyActivity;
import com.android.superdrive.ui.customview.AScrollView;
import com.android.superdrive.ui.customview.CustomListView;
import com.android.superdrive.ui.customview.CustomTextView;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.customview.NoScrollGridView;
import com.android.superdrive.ui.customview.ScrollViewContainer;
import com.android.superdrive.ui.customview.XCFlowLayout;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.view.MyAdGallery;
import com.android.superdrive.ui.view.ShopMallSharePopupWindow;
import com.android.superdrive.ui.widget.NoImageViewFrameLayout;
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

/**
 * Acts as its own listener for every use case, for the pull-down and pull-up of
 * ScrollViewContainer and for AScrollView scroll positions, so all asynchronous results and scroll
 * events arrive on this one instance and share its fields.
 */
public class GoodsDetailsActivity extends BaseMallActivity implements
		UseCaseListener, ScrollViewContainer.DownListener, ScrollViewContainer.UpListener,
		AScrollView.ScroListenner {
	/**
	 * 商品详情请求键值
	 */
	private static final int DETAILS_ID = 6;
	/**
	 * 商品参数请求键值
	 */
	private static final int PARAMS_ID = 7;
	/**
	 * 加入改装清单，参数为商品ID，商品数量，车型ID
	 */
	private static final int ADDLIST_ID = 8;
	/**
	 * 推荐商品请求键值
	 */
	private static final int RECOMMON_ID = 9;
	/**
	 * 商品评价请求键值
	 */
	private static final int EVALUATE_ID = 10;
	/**
	 * 所属品牌店，参数为品牌shopId
	 */
	private static final int BRANDSHOP_ID = 11;
	/**
	 * 商品收藏，参数为商品GoodOnlyId；未收藏时传0，已收藏时传1
	 */
	private static final int COLLECT_ID = 12;
	/**
	 * 分享结果键值
	 */
	private static final int SHARETOCSQUARE = 13;
	/**
	 * 选择车型的请求码
	 */
	private static final int REQUESTCODE = 14;
	/**
	 * 选择服务门店的请求码
	 */
	private static final int CODE_ADDRESS = 15;
	/**
	 * 商品评价数量
	 */
	private static final int EVNUM_ID = 16;
	/**
     * 商城-立即购买键值
     */
	private static final int NOWSHOP_ID = 19;
	/**
     * 获取客服
     */
	private static final int GET_SERVICE_ID = 20;
	/**
	 * 登录页面的请求码
	 */
	private static final int LOGIN_REQUEST_CODE = 88;
	/**
	 * 图片资源地址前缀
	 */
	private static final String APP_IMG_URL = "http://resource.mall.example/";

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.iv_shoppingcar)
	private ImageView shoppingCar;
	@ViewInject(R.id.iv_back_top)
	private ImageView back_top;
	@ViewInject(R.id.iv_share)
	private ImageView share;
	@ViewInject(R.id.btn_addmodifylist)
	private Button addModifyList;
	/**
	 * Blocking spinner shown on create and before most follow-up requests; it is not cancelable,
	 * and whether it is still showing is used, together with isComplete, as the sign that details
	 * have not arrived yet.
	 */
	private ProgressDialog pDialog;
	/**
	 * Cancelable spinner shown after an attribute chip click starts reloading params and details;
	 * dismiss() hides it together with pDialog.
	 */
	private ProgressDialog loadDialog;

	@ViewInject(R.id.shop_name)
	private TextView shopName;
	@ViewInject(R.id.tv_name)
	private TextView goodsName;
	@ViewInject(R.id.tv_price)
	private TextView price;
	@ViewInject(R.id.tv_price_2)
	private TextView price2;
	@ViewInject(R.id.tv_isactivity)
	private TextView isActivity;
	@ViewInject(R.id.tv_sale_num)
	private TextView saleNum;
	@ViewInject(R.id.tv_region)
	private TextView region;
	@ViewInject(R.id.all_brand_num)
	private TextView brandNum;
	@ViewInject(R.id.all_suite_num)
	private TextView suiteNum;
	@ViewInject(R.id.tv_workprice)
	private TextView workPrice;
	@ViewInject(R.id.tv_expressfee)
	private TextView expressFee;
	@ViewInject(R.id.brand_view_line)
	private View brandView_line;
	@ViewInject(R.id.shop_headimg)
	private ImageView brandImage;

	@ViewInject(R.id.main_relativelayout)
	private RelativeLayout mainLayout;
	@ViewInject(R.id.all_ev)
	private TextView all_ev;
	@ViewInject(R.id.good_ev)
	private TextView good_ev;
	@ViewInject(R.id.medium_ev)
	private TextView medium_ev;
	@ViewInject(R.id.bad_ev)
	private TextView bad_ev;
	@ViewInject(R.id.rl_bad_ev)
	private RelativeLayout bad_evLayout;
	@ViewInject(R.id.collect)
	private TextView collect;
	@ViewInject(R.id.all_ev_num)
	private TextView all_evnum;
	@ViewInject(R.id.good_ev_num)
	private TextView good_evnum;
	@ViewInject(R.id.bad_ev_num)
	private TextView bad_evnum;
	@ViewInject(R.id.medium_ev_num)
	private TextView medium_evnum;

	/**
	 * Views of the parameter dialog, starting here, are not injected: initDialog looks them up
	 * once when viewDialog is first inflated, so they stay null until the dialog has been opened.
	 */
	private ImageView goodsSmall;
	@ViewInject(R.id.tv_num)
	private TextView num;
	@ViewInject(R.id.tv_size)
	private TextView size;
	@ViewInject(R.id.id_graphic)
	private TextView pic_details;
	@ViewInject(R.id.id_graphic_line)
	private TextView pic_details_line;
	@ViewInject(R.id.id_parts_detail)
	private TextView parts_detail;
	@ViewInject(R.id.id_parts_detail_line)
	private TextView parts_detail_line;
	@ViewInject(R.id.id_evaluate_detail)
	private TextView evaluate;
	@ViewInject(R.id.id_evaluate_detail_line)
	private TextView evaluate_line;
	@ViewInject(R.id.gar_shopname)
	private TextView garName;
	@ViewInject(R.id.tv_gar_address)
	private TextView garAddress;
	@ViewInject(R.id.gar_phone)
	private TextView garPhone;

	private ImageView close;
	private TextView attr1;
	private TextView attr2;
	/**
	 * Shows the chosen car name; updateDates matches this text back against carType to recover
	 * indexCartype.
	 */
	private TextView nowSelectCar;
	private TextView priceDialog;
	/**
	 * Quantity label inside the dialog; while it is null because the dialog was never opened, add
	 * and buy actions send a quantity of "1".
	 */
	private TextView numDialog;
	@ViewInject(R.id.tv_had_selected)
	private TextView hadSelcetd;
	@ViewInject(R.id.tv_findmore)
	private TextView seemore;
	private TextView serialNum;
	private Button addShopCarDialog;
	@ViewInject(R.id.bt_now_pay)
	private Button buynow;
	private XCFlowLayout colorfView;
	private XCFlowLayout sizeFview;
	/**
	 * Shared margins of 7 dp on every side, reused for every chip added to both flow layouts and
	 * built once on first use.
	 */
	private ViewGroup.MarginLayoutParams lp;
	private View viewDialog;
	private MyDialog myDialog;
	private LinearLayout up;
	private LinearLayout down;
	@ViewInject(R.id.ll_brandshop)
	private LinearLayout brandShop;
	@ViewInject(R.id.ll_ev)
	private LinearLayout evaluateLayout;
	private LinearLayout carTypeLayout;
	@ViewInject(R.id.error_network_view)
	private LinearLayout errorView;
	@ViewInject(R.id.consult_layout)
	private LinearLayout consult_layout;
	@ViewInject(R.id.detail_layout)
	private LinearLayout detail_layout;
	@ViewInject(R.id.poptopviewlinear)
	private LinearLayout poptop;
	@ViewInject(R.id.recommoned_gridview)
	private NoScrollGridView gridRecommed;
	@ViewInject(R.id.recommon_view)
	private View recommonView;
	@ViewInject(R.id.pic_webView)
	private WebView pic_webView;

	/**
	 * Chips for the first attribute, in the same order as sizeType and sizeTypeId, so chip i,
	 * value i and id i always belong together; colorViewList does the same for the second
	 * attribute.
	 */
	private ArrayList<TextView> sizeViewList;
	private ArrayList<TextView> colorViewList;

	@ViewInject(R.id.listview_evaluate)
	private CustomListView mEvList;
	@ViewInject(R.id.ascrollview)
	private AScrollView mScro;
	@ViewInject(R.id.scrollViewContainer)
	private ScrollViewContainer scrollViewContainer;
	@ViewInject(R.id.mall_gallery)
	private MyAdGallery mall_gallery;
	@ViewInject(R.id.ovalLayout)
	private LinearLayout ovalLayout;
	@ViewInject(R.id.brand_view)
	private LinearLayout brandView;
	private CollectGoodsUseCase collectCase;
	@ViewInject(R.id.rl_selectparam)
	private RelativeLayout paramSelect;
	private GoodsParamsUseCase paramsCase;
	private GoodsDetailsUseCase detailsUseCase;
	private GoodsAddListUseCase addCase;
	private RecommonedAdapter recommonAdapter;
	private BrandShopUseCase brandCase;
	private RecommonGoodsUseCase recomonCase;
	private GoodsEvaluateUseCase evaluateCase;
	private EvaluateAdapter evAdapter;
	private EvaluateNumUseCase evNumCase;
	private NowShoppingUseCase nowShopCase;
	private ShopMallSharePopupWindow sharePopupWindow;
	private GetCustomerServiceUseCase getCustomerServiceUseCase;
	/**
	 * Car names split from the details' comma list; carId holds the matching ids at the same
	 * indexes, and indexCartype picks the pair sent with add and buy requests.
	 */
	private String[] carType;
	private String[] sizeType;
	/**
	 * Suite row names and values, both split on "##"; suiteDetails pairs suiteText[i] with
	 * suiteText2[i].
	 */
	private String[] suiteText;
	private String[] suiteText2;
	private String[] colorType;
	/**
	 * Slot 0 holds the chosen first-attribute value and slot 1 the second; hadSelected builds the
	 * summary text from both.
	 */
	private String[] selectParams = new String[2];
	private String[] imgDetails;
	private String[] sizeTypeId;
	private String[] carId;
	private String[] colorTypeId;
	private String doorId;
	private String typeId;
	/**
	 * Index of the selected second-attribute chip, and sizeOldIndex of the selected
	 * first-attribute chip; both start at -1 and are recomputed from goodOnlyId whenever chips are
	 * built or recoloured.
	 */
	private int oldIndex = -1;
	private int sizeOldIndex = -1;
	/**
	 * Quantity chosen in the dialog; the up and down buttons keep it between 1 and stock.
	 */
	private int numNow = 1;
	/**
	 * Id of the goods variant now shown; setDate and chip clicks set it, and parseDetails caches
	 * details under it.
	 */
	private String goodOnlyId = null;
	/**
	 * Id sent with params, add and buy requests, and the key of mapParams; chip clicks move it to
	 * the clicked variant.
	 */
	private String paramsQuestId;
	private String brand;
	/**
	 * Id received from the intent; the first load, the timed retry, onResume and the reload button
	 * all use it, while goodOnlyId follows the chosen variant.
	 */
	private String goodsOnluidDetails;

	/**
	 * Params per goods id, so reopening the dialog or revisiting a variant skips the network;
	 * mapCartype does the same for details.
	 */
	private Map<String, GoodsParamsDto> mapParams = new HashMap<String, GoodsParamsDto>();
	private Map<String, GoodsDetailsDto> mapCartype = new HashMap<String, GoodsDetailsDto>();
	/**
	 * Backing list of evAdapter; replaced when a comment filter loads its first page and appended
	 * to when the next page is loaded at the bottom of the scroll.
	 */
	private List<EvaluateDto> evDates = new ArrayList<EvaluateDto>();
	/**
	 * Becomes true the first time the lower section is pulled down; afterwards setDate also
	 * rebuilds the suite rows for each new variant.
	 */
	private boolean isOpen = false;
	private List<MallGoodsListDto> recommonDates = new ArrayList<MallGoodsListDto>();
	@ViewInject(R.id.point_layout)
	private RelativeLayout pointLayout;
	@ViewInject(R.id.rl_select_service_address)
	private RelativeLayout selSerArea;
	@ViewInject(R.id.tv_car_model)
	private TextView tv_model;
	/**
	 * Lower-section tab indexes: 0 graphic details, 1 suite parameters, 2 comments; view_oldIndex
	 * is the tab to un-highlight on the next switch.
	 */
	private int view_index = 0;
	private int view_oldIndex = 0;
	private MySwitchOnClickListener mySwitchOnClickListener;
	@ViewInject(R.id.ll_suitetext)
	private LinearLayout suiteLayout;
	@ViewInject(R.id.top_scrollview)
	private ScrollView topScroView;
	@ViewInject(R.id.reload)
	private TextView reLoad;
	/**
	 * Index into carType and carId for the chosen car; reset to 0 whenever the dialog is built.
	 */
	private int indexCartype = 0;
	@ViewInject(R.id.rl_all_ev)
	private RelativeLayout all_evLayout;
	@ViewInject(R.id.rl_good_ev)
	private RelativeLayout good_evLayout;
	@ViewInject(R.id.rl_medium_ev)
	private RelativeLayout medium_evLayout;
	/**
	 * Service point chosen in MallSelectGarActivity; attached to the settlement screen after a
	 * successful buy-now when it is set.
	 */
	private GarPointDto garPointDto = null;
	/**
	 * Set only after parseDetails has shown the details without an exception; the timed retry and
	 * onResume stop re-requesting once it is true.
	 */
	private boolean isComplete = false;
	/**
	 * Stock from the params response; the up button refuses to go past it, and 0 switches its
	 * toast to the no-stock message.
	 */
	private int stock = 0;
	/**
	 * Comment filter: 0 all, 1 good, 2 medium, 3 bad; evIndex_old is the filter whose labels
	 * evColor un-highlights.
	 */
	private int evIndex = 0;
	private int evIndex_old = 0;
	/**
	 * "0" asks for the first page of comments; paging passes the id of the last loaded comment
	 * instead.
	 */
	private String commentId = "0";
	/**
	 * Filter sent with comment requests: null for all, or "1", "2", "3" as set in evColor.
	 */
	private String praise = null;
	/**
	 * True while a next page is loading, so parseEvaluate appends instead of clearing and reports
	 * an empty page as no more data.
	 */
	private boolean isLoadEv = false;
	@ViewInject(R.id.message_layout)
	private NoImageViewFrameLayout message_layout;
	/**
	 * Latest parsed details, reused when opening the customer service chat.
	 */
	private GoodsDetailsDto dto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accessory_details_contains_new);
		// Injection must run before any injected view is touched, so it comes right after
		// setContentView and before initProgressBar or setOnClick.
		ViewUtils.inject(this);
		initProgressBar(); //初始化进度条
		goodsOnluidDetails = getIntent().getStringExtra("GoodOnlyId");
		// Besides requesting details, initCase creates the recommendation, brand, collect and
		// comment-count use cases that setDate will call when the details arrive.
		initCase(goodsOnluidDetails, DETAILS_ID);
		setOnClick();
		setRecommonedDate();
		sharePopWIndow();
		setMessageNotify();
		// One timed retry: if after 4000 ms the blocking dialog is still up and no details were
		// shown, the details request is sent again; this check is scheduled only once.
		back.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pDialog.isShowing() && !isComplete) {
					initCase(goodsOnluidDetails, DETAILS_ID);
				}
			}
		}, 4000);
	}
	 @Override
	    protected void onRestart() {
	    	super.onRestart();
	    	// Refreshes the unread-message badge when the user comes back from another screen.
	    	setMessageNotify();
	    }
	 @Override
	protected void onResume() {
		 super.onResume();
		 // Sends the details request again whenever the activity resumes while the blocking dialog
		 // is up and details are still incomplete; this also holds for the resume that directly
		 // follows onCreate.
		 if(pDialog!=null && pDialog.isShowing() && !isComplete){
			 initCase(goodsOnluidDetails, DETAILS_ID);
			}
	}

	/**
	 * 隐藏加载进度条
	 */
	private void dismiss() {
		// Waits 700 ms before hiding both spinners; each is checked first, so calling this when
		// neither shows does nothing.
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
		}, 700);
	}

	/**
	 * 初始化加载进度条
	 */
	private void initProgressBar() {
		// Both dialogs are created once and reused; only pDialog is non-cancelable, so the back
		// key cannot close it while details load.
		if (pDialog == null) {
			pDialog = DialogUtils.normalDialog(this);
			pDialog.setCancelable(false);
		}
		if (loadDialog == null) {
			loadDialog = DialogUtils.normalDialog(this);
		}
		pDialog.show();
	}

	/**
	 * 分享的popupwindow
	 * 
	 * @Title: sharePopWIndow
	 */
	private void sharePopWIndow() {
		sharePopupWindow = new ShopMallSharePopupWindow(this);
		// Places the popup's pointer 85 dp in, converted to pixels by ConverUtils.
		sharePopupWindow.setTranglePosition(ConverUtils.translateDP(85));
	}

	/**
	 * 推荐商品
	 * 
	 * @Title: setRecommonedDate
	 */
	private void setRecommonedDate() {
		// The adapter keeps a reference to recommonDates, which parseRecommondate clears and
		// refills in place before notifying, so that list must never be reassigned.
		recommonAdapter = new RecommonedAdapter(this, recommonDates);
		gridRecommed.setAdapter(recommonAdapter);
		// Item clicks open a new instance of this screen for the tapped recommended goods.
		gridRecommed.setOnItemClickListener(new OnClick());
		gridRecommed.setHorizontalSpacing(ConverUtils.translateDP(10));
		gridRecommed.setVerticalSpacing(ConverUtils.translateDP(10));
		gridRecommed.setPadding(ConverUtils.translateDIP(10), 0,
				ConverUtils.translateDIP(10), 0);
	}

	/**
     * 设置点击事件
     */
    private void setOnClick() {
        // One listener instance serves every top-level click; dialog buttons are wired later in
        // initDialog and the tab headers in setDownListener.
        OnClick onClick = new OnClick();
        back.setOnClickListener(onClick);
        shoppingCar.setOnClickListener(onClick);
        buynow.setOnClickListener(onClick);
        all_evLayout.setOnClickListener(onClick);
        good_evLayout.setOnClickListener(onClick);
        medium_evLayout.setOnClickListener(onClick);
        bad_evLayout.setOnClickListener(onClick);
        selSerArea.setOnClickListener(onClick);
        seemore.setOnClickListener(onClick);
        brandShop.setOnClickListener(onClick);
        share.setOnClickListener(onClick);
        collect.setOnClickListener(onClick);
        pointLayout.setOnClickListener(onClick);
        reLoad.setOnClickListener(onClick);
        all_ev.setSelected(true); //全部评论默认选择
        all_evnum.setSelected(true); //全部评论数量默认选择
        // Scroll positions feed getScrollChangeState, which loads the next page of comments at the
        // bottom.
        mScro.setScroListenner(this);
        consult_layout.setOnClickListener(onClick);

    }

    /**
     * 初始化添加改装清单方法
     *
     * @param id    商品详情列表ID
     * @param num   购买的数量
     * @param carid 车型ID
     * @Title: initAddCase
     */
    private void initAddCase(String id, String num, String carid) {
        // The use case is built and bound to ADDLIST_ID once; each call only replaces the id,
        // quantity and car id before posting, and parseAdd handles the reply.
        if (addCase == null) {
            addCase = new GoodsAddListUseCase();
            addCase.setUseCaseListener(this);
            addCase.setRequestId(ADDLIST_ID);
        }
        addCase.setParams(id, num, carid);
        addCase.dpPost();
    }

    /**
     * 商品详情接口
     *
     * @param GoodId 商品详情列表ID
     * @param id     请求键值
     * @Title: initCase
     */
    private void initCase(String GoodId, int id) {
        // Only the details use case takes its request id from the caller, so it is set again on
        // every call.
        if (detailsUseCase == null) {
            detailsUseCase = new GoodsDetailsUseCase();
            detailsUseCase.setUseCaseListener(this);
        }
        detailsUseCase.setRequestId(id);
        if (GoodId != null) {
            // Cached details are shown at once through setDate without going through onSuccess;
            // only uncached ids reach the network and parseDetails.
            if (mapCartype.get(GoodId) == null) {
                detailsUseCase.setParams(GoodId);
                detailsUseCase.dpPost();
            } else {
                setDate(mapCartype.get(GoodId));
            }
        } else {
            // A null id only produces a toast; the other use cases are still created below.
            ToastUtils.showToast("商品id错误!");
        }
        //初始化推荐的商品接口
        if (recomonCase == null) {
            recomonCase = new RecommonGoodsUseCase();
            recomonCase.setRequestId(RECOMMON_ID);
            recomonCase.setUseCaseListener(this);
        }
        //初始化所属品牌店接口
        if (brandCase == null) {
            brandCase = new BrandShopUseCase();
            brandCase.setRequestId(BRANDSHOP_ID);
            brandCase.setUseCaseListener(this);
        }
        //初始化商品收藏接口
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
     * 商品参数接口
     *
     * @param goodOnlyId 商品详情列表ID
     * @param ID         商品接口键值
     * @Title: initparams
     */
    private void initparams(String goodOnlyId, int ID) {
        // Two modes share this use case: id 12345 comes from chip clicks and refreshes an open
        // dialog through updateDates, any other id (PARAMS_ID) builds and shows the dialog through
        // initDialog.
        if (paramsCase == null) {
            paramsCase = new GoodsParamsUseCase();
            paramsCase.setUseCaseListener(this);
        }

        // The cache lookup uses paramsQuestId while the request uses the goodOnlyId argument, so
        // callers set paramsQuestId to the wanted variant first, as the chip handlers do.
        if (ID == 12345) {
            if (mapParams.get(paramsQuestId) == null) {
                paramsCase.setRequestId(ID);
                paramsCase.setParams(goodOnlyId);
                paramsCase.dpPost();
            } else {
                updateDates(mapParams.get(paramsQuestId));
            }
        } else {
            if (mapParams.get(paramsQuestId) == null) {
                paramsCase.setRequestId(ID);
                paramsCase.setParams(goodOnlyId);
                paramsCase.dpPost();
            } else {
                initDialog(mapParams.get(paramsQuestId));
            }
        }
    }

    /**
     * 请求成功的回调，按请求键值分发解析
     */
    @Override
    public void onSuccess(int requestId, String response) {
        // Routes each success body by request id; each id has its own branch, so a reply is parsed
        // once.
        if (requestId == DETAILS_ID) {
            parseDetails(response);
        } else if (requestId == PARAMS_ID) {
            parseParams(response);
        } else if (requestId == 12345) {
            selectParams(response);
        } else if (requestId == ADDLIST_ID) {
            parseAdd(response);
        } else if (requestId != 456) { // 456 不做处理
            if (requestId == RECOMMON_ID) {
                parseRecommondate(response);
            } else if (requestId == EVALUATE_ID) {
                parseEvaluate(response);
            } else if (requestId == BRANDSHOP_ID) {
                parseBrand(response);
            } else if (requestId == COLLECT_ID) {
                parseCollect(response);
            } else if (requestId == SHARETOCSQUARE) {
                parseTranData(response);
            } else if (requestId == EVNUM_ID) {
            	parseEvaluateNum(response);
            } else if (requestId == NOWSHOP_ID) {
              	parseCommit(response);
            } else if (requestId == GET_SERVICE_ID) {
            	parseServiceInfo(response);
            }
        }
        // Runs after every success, including replies whose parser already dismissed pDialog, and
        // also hides loadDialog after a chip-triggered reload.
        dismiss();
    }

    private void parseServiceInfo(String response) {
		Log.i("111", "获取客服中。。。");
		// fastjson maps the body onto ServiceDto, whose service id becomes the chat partner in
		// chat2Service.
		ServiceDto serviceDto = JSONObject.parseObject(response, ServiceDto.class);
		chat2Service(serviceDto);
	}

	private void parseCommit(String response) {
		try {
			org.json.JSONObject object = new org.json.JSONObject(response);
			// getString throws JSONException when "result" is missing, which skips everything
			// below, including the pDialog dismissal at the end of the try.
			String result = object.getString("result");

			// "1" opens settlement with the returned order id and, when a service point was
			// chosen, that point; "10003", "10000" and "4" have their own toasts and any other
			// code a generic one.
			if (result.equals("1")) {
				Intent intent = new Intent(GoodsDetailsActivity.this,SettlementListActivity.class);
				// After starting settlement the "number" preference flag is set to true, as
				// parseCollect also does on a new collection.
				intent.putExtra("GoodOrderIds", object.getString("GoodOrderId"));
				if(garPointDto != null){
				intent.putExtra("dto", garPointDto);
				}
				startActivity(intent);
				// 消息通知
				SharedPreferencesUtils.saveSharedPreferences("number", true);
			} else if (result.equals("10003")) {
				ToastUtils.showToast("商品已经下架");
			}else if (result.equals("10000")) {
				ToastUtils.showToast("操作非法！");
			}else if (result.equals("4")) {
				ToastUtils.showToast("库存不足");
			} else {
				ToastUtils.showToast("购买遇到问题");
			}
			//停止加载进度条
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**
     * 加入改装清单后的回调方法
     *
     * @param response 请求成功之后的数据
     * @Title: parseAdd
     */
    private void parseAdd(String response) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(response);
            String str = object.getString("result");
            // On "1" the "malllist_ch" flag is stored and an "intent_modify_change" broadcast is
            // sent for any receiver of that action; "3", "4" and "5" map to their own toasts and
            // any other code shows the raw body.
            if (str.equals("1")) {
                ToastUtils.showToast("商品已经加入到改装清单!");
                SharedPreferencesUtils.saveSharedPreferences("malllist_ch", true);
                Intent intent = new Intent("intent_modify_change");
                sendBroadcast(intent);
            } else if (str.equals("3")) {
                ToastUtils.showToast("商品不存在");
            } else if (str.equals("4")) {
                ToastUtils.showToast("商品已下架");
            } else if (str.equals("5")) {
                ToastUtils.showToast("库存不足");
            } else {
                ToastUtils.showToast("添加失败,返回码：" + response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析评价列表
     *
     * @Title: parseEvaluate
     */
    private void parseEvaluate(String response) {
        try {
            // A first page for a filter replaces the list, while a page loaded from the scroll
            // bottom (isLoadEv) is appended after the existing comments.
            if(!isLoadEv){
			evDates.clear();
            }
            JSONArray array = new JSONArray(response);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    EvaluateDto dto = JSONObject.parseObject(array.get(i)
                            .toString(), EvaluateDto.class);
                    evDates.add(dto);
                }
            }else {
                // An empty reply only warns when paging; an empty first page just leaves the list
                // empty.
                if (isLoadEv) {
                    ToastUtils.showToast(R.string.no_more_data);
                }
            }

            // The adapter is created on the first reply and bound to evDates, later replies only
            // notify it.
            if (evAdapter == null) {
                evAdapter = new EvaluateAdapter(this, evDates);
                mEvList.setAdapter(evAdapter);
            } else {
                evAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Resets the bottom state of the scroll view so reaching the end again can trigger the
        // next page.
        mScro.onResetBottom();
        if(pDialog.isShowing()){
            pDialog.dismiss();
        }
    }
    /**
     * 	解析评价数量
     */
    private void parseEvaluateNum(String response) {
		try {
			org.json.JSONObject object = new org.json.JSONObject(response);
			// Keys do not follow label order: stat0 is all, stat1 good, stat3 medium and stat2
			// bad.
			all_evnum.setText(object.getString("stat0"));
			good_evnum.setText(object.getString("stat1"));
			medium_evnum.setText(object.getString("stat3"));
			bad_evnum.setText(object.getString("stat2"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * 解析分享的数据
     */
    private void parseTranData(String response) {
        // The share reply is a plain string, not JSON: "1" success, "3" the square no longer
        // exists, anything else busy, and an empty body is reported as a network error.
        if (!TextUtils.isEmpty(response)) {
            if (response.equals("1")) {
                ToastUtils.showToast(R.string.tran_success);
            } else if (response.equals("3")) {
                ToastUtils.showToast(R.string.square_no_exist);
            } else {
                ToastUtils.showToast(R.string.system_busy);
            }
        } else {
            ToastUtils.showToast(R.string.server_net_error);
        }
    }

    /**
     * 收藏成功后的回调方法
     *
     * @param response 请求成功之后的数据
     * @Title: parseCollect
     */
    private void parseCollect(String response) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(response);
            String res = object.getString("result");
            // "1" means the toggle succeeded, and its direction is read from the star's current
            // selected state, which is still the state from before the request was sent.
            if (res.equals("1")) {
                if (collect.isSelected()) {
                    ToastUtils.showToast("收藏已取消。");
                    collect.setSelected(false);
                    // Cancelling lowers the integer preference "20223" by one and sets
                    // "collect_goods_str"; a new collection sets "number" and clears
                    // "collect_goods_str".
                    SharedPreferencesUtils.saveSharedPreferences("20223",
                            SharedPreferencesUtils.getSharedPreferencesInt("20223")
                                    - 1);
                    SharedPreferencesUtils.saveSharedPreferences(
                            "collect_goods_str", true);
                } else {
                    ToastUtils.showToast("收藏成功！");
                    collect.setSelected(true);
                    SharedPreferencesUtils.saveSharedPreferences("number", true);
                    SharedPreferencesUtils.saveSharedPreferences(
                            "collect_goods_str", false);
                }
            } else if (res.equals("3")) {
                // "3" means already collected, so the star is forced to selected; any other code
                // leaves the state unchanged.
                ToastUtils.showToast("你已经收藏过了！");
                collect.setSelected(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析所属品牌店
     *
     * @Title: parseBrand
     */
    private void parseBrand(String response) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(response);
            String allMall = object.getString("AllMall");
            String allBrand = object.getString("BynamicBand");
            // The brand section becomes visible only after AllMall and BynamicBand were both read;
            // a missing key skips it through the catch.
            brandView.setVisibility(View.VISIBLE);
            brandView_line.setVisibility(View.VISIBLE);
            shopName.setText(object.getString("name"));
            String headUrl = object.getString("head");
            // Head paths containing "http" are loaded as they are; others get APP_IMG_URL
            // prepended, so "a.png" becomes APP_IMG_URL + "a.png".
            if (!TextUtils.isEmpty(headUrl) && headUrl.contains("http")) {
                ImageLoader.getInstance().displayImage(headUrl, brandImage);
            } else {
                ImageLoader.getInstance().displayImage(
                        APP_IMG_URL + headUrl, brandImage);
            }
            suiteNum.setText(allMall);
            brandNum.setText(allBrand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析商品参数并弹出参数选择框
     *
     * @Title: parseParams
     */
    private void parseParams(String response) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(response);
            GoodsParamsDto dto = JSONObject.parseObject(object.toString(),
                    GoodsParamsDto.class);
            if (dto != null) {
                try {
                    // The dialog is built before caching, so params that throw while building it
                    // are not cached and the next opening requests them again.
                    initDialog(dto);
                    mapParams.put(paramsQuestId, dto);
                } catch (Exception e) {
                    ToastUtils.showToast("参数数据设置错误");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化商品详情数据
     *
     * @param response
     * @Title: parseDetails
     */
    private void parseDetails(String response) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(response);
            // The body is parsed twice: org.json checks it is an object, then fastjson maps the
            // same text onto GoodsDetailsDto.
            dto = JSONObject.parseObject(object.toString(),
                    GoodsDetailsDto.class);
            if (dto != null) {
                try {
                    // setDate sets goodOnlyId from the response, so the cache key below is the id
                    // the server returned; if setDate throws, isComplete stays false and retries
                    // remain possible.
                    setDate(dto);
                    isComplete = true;
                    mapCartype.put(goodOnlyId, dto);
                } catch (Exception e) {
                    ToastUtils.showToast("数据设置错误");
                }
            }
        } catch (JSONException e) {
            ToastUtils.showToast(R.string.data_parse_error);
            e.printStackTrace();
        }
        // Spinner and error view are cleared even when parsing failed, since some reply did
        // arrive.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化参数数据
     *
     * @param response
     * @Title: selectParams
     */
    public void selectParams(String response) {
        // Same parsing as parseParams, but for the chip-click path: the already open dialog is
        // updated in place instead of being rebuilt.
        try {
            org.json.JSONObject object = new org.json.JSONObject(response);
            GoodsParamsDto dto = JSONObject.parseObject(object.toString(),
                    GoodsParamsDto.class);
            if (dto != null) {
                try {
                    updateDates(dto);
                    mapParams.put(paramsQuestId, dto);
                } catch (Exception e) {
                    ToastUtils.showToast("参数数据设置错误");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置点击参数的显示数据
     *
     * @param dto
     * @Title: updateDates
     */
    public void updateDates(GoodsParamsDto dto) {
        // Arrays are replaced only when both value and id strings are non-empty; otherwise the
        // previous variant's arrays are kept.
        if (dto.getAttrValue_1().length() != 0 && dto.getAttrId_1().length() != 0) {
            sizeType = null;
            sizeTypeId = null;
            sizeType = dto.getAttrValue_1().split("##");
            sizeTypeId = dto.getAttrId_1().split("##");
        }

        if (dto.getAttrValue_2().length() != 0 && dto.getAttrId_2().length() != 0) {
            colorType = null;
            colorTypeId = null;
            colorType = dto.getAttrValue_2().split("##");
            colorTypeId = dto.getAttrId_2().split("##");
        }
        // A second price of "0" means none, so the first price is shown; otherwise the second one
        // is.
        if (dto.getPrice2().equals("0")) {
            priceDialog.setText("￥" + dto.getPrice());
        } else {
            priceDialog.setText("￥" + dto.getPrice2());
        }
        // carId comes from the params, while carType still comes from setDate; the current car
        // stays selected when its name is still listed, else the first car is chosen.
        if (dto.getCarName().length() != 0 && dto.getCarid().length() != 0) {
            carId = dto.getCarid().split(",");
            if (isIncludeNowSelectCar()) {
                indexCartype = getIndexCartype(nowSelectCar.getText().toString());
            } else {
                indexCartype = 0;
                nowSelectCar.setText(carType[indexCartype]);
            }
        } else {
            ToastUtils.showToast("车型获取错误");
        }
        serialNum.setText("商品编号:" + paramsQuestId);
        ImageLoader.getInstance().displayImage(
                APP_IMG_URL + dto.getSource(), goodsSmall,
                DisplayImageOptionUtils.options);
        // Chips are recoloured, not rebuilt, so the chip list built by initColorChildView must
        // hold at least as many entries as the new id list.
        if (colorType != null && colorTypeId != null
                && colorType.length != 0 && colorTypeId.length != 0
                && colorViewList != null) {
            // Example: ids "101", "0", "103" with goodOnlyId "103" give index 2, so chip 2 turns
            // red and selected, chip 1 grey because its id is "0", and chip 0 black.
            oldIndex = forGoodonlyidToIndex(colorTypeId);
            for (int i = 0; i < colorTypeId.length; i++) {
                TextView view = colorViewList.get(i);

                if (i != oldIndex) {
                    if (!colorTypeId[i].equals("0")) {
                        view.setTextColor(getResources().getColor(R.color.black));
                        view.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.shape_for_textview));
                        view.setSelected(false);
                    } else {
                        view.setTextColor(getResources().getColor(R.color.commom_gray));
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_for_textview_gray));
                        view.setSelected(false);
                    }
                } else {
                    view.setTextColor(getResources().getColor(R.color.common_red));
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_for_textview));
                    view.setSelected(true);
                }
            }
        }
        if (sizeType != null && sizeTypeId != null && sizeType.length != 0
                && sizeTypeId.length != 0 && sizeViewList != null) {
            sizeOldIndex = forGoodonlyidToIndex(sizeTypeId);
            for (int i = 0; i < sizeTypeId.length; i++) {
                TextView view = sizeViewList.get(i);
                if (i != sizeOldIndex) {
                    if (!sizeTypeId[i].equals("0")) {
                        view.setTextColor(getResources().getColor(R.color.black));
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_for_textview));
                        view.setSelected(false);
                    } else {
                        view.setTextColor(getResources().getColor(R.color.commom_gray));
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_for_textview_gray));
                        view.setSelected(false);
                    }
                } else {
                        view.setTextColor(getResources().getColor(R.color.common_red));
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_for_textview));
                        view.setSelected(true);
                }
            }
        }
    }
    /**
     * Compares trimmed names, so a stored " X " still matches "X"; false when carType has no such
     * entry.
     */
    private boolean isIncludeNowSelectCar() {
		boolean	value = false;
		String nowCar = nowSelectCar.getText().toString();
		for(int i=0;i<carType.length;i++){
			if(carType[i].trim().equals(nowCar.trim())){
				value  =true;
				break;
			}
		}
		return value;
	}

	/**
     * 初始化参数选择框
     *
     * @Title: initDialog
     */
    @SuppressLint("InflateParams")
    private void initDialog(GoodsParamsDto dto) {
        // Sets the same shared arrays as updateDates, which the chip builders below then read.
        if (dto.getAttrValue_1().length() != 0 && dto.getAttrId_1().length() != 0) {
            sizeType = dto.getAttrValue_1().split("##");
            sizeTypeId = dto.getAttrId_1().split("##");
        }
       // Integer.parseInt throws on a non-numeric stock, which aborts the build; parseParams
       // catches that and shows its toast.
       stock = Integer.parseInt(dto.getStock());
        if (dto.getAttrValue_2().length() != 0 && dto.getAttrId_2().length() != 0) {
            colorType = dto.getAttrValue_2().split("##");
            colorTypeId = dto.getAttrId_2().split("##");
        }
        // Only carId is refreshed here; the split car names are not stored, so carType still comes
        // from setDate.
        if (dto.getCarName().length() != 0 && dto.getCarid().length() != 0) {
            carId = dto.getCarid().split(",");
            dto.getCarName().split(",");
        }
        // The dialog view is inflated and its listeners wired only once; later openings reuse the
        // same views and only refresh their contents.
        if (viewDialog == null) {
            viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_goodsselect_list, null);
            colorfView = (XCFlowLayout) viewDialog.findViewById(R.id.custom_flowlayout);
            sizeFview = (XCFlowLayout) viewDialog.findViewById(R.id.size_flowlayout);
            close = (ImageView) viewDialog.findViewById(R.id.iv_close);
            attr1 = (TextView) viewDialog.findViewById(R.id.tv_attr_1);
            attr2 = (TextView) viewDialog.findViewById(R.id.tv_attr_2);
            priceDialog = (TextView) viewDialog.findViewById(R.id.tv_dialog_price);
            serialNum = (TextView) viewDialog.findViewById(R.id.tv_serial_number);
            goodsSmall = (ImageView) viewDialog.findViewById(R.id.iv_goodsimg);
            down = (LinearLayout) viewDialog.findViewById(R.id.iv_dowm_num);
            up = (LinearLayout) viewDialog.findViewById(R.id.iv_up_num);
            numDialog = (TextView) viewDialog.findViewById(R.id.tv_num_dialog);
            addShopCarDialog = (Button) viewDialog
                    .findViewById(R.id.btn_dialogaddshopcar);
            carTypeLayout = (LinearLayout) viewDialog.findViewById(R.id.ll_cartype);
            nowSelectCar = (TextView) viewDialog.findViewById(R.id.now_selectcar);
            OnClick onClick = new OnClick();
            addShopCarDialog.setOnClickListener(onClick);
            down.setOnClickListener(onClick);
            up.setOnClickListener(onClick);
            close.setOnClickListener(onClick);
            carTypeLayout.setOnClickListener(onClick);
        }
        if (myDialog == null) {
            myDialog = DialogUtils.paramsDialog(this, viewDialog);
        }
        ImageLoader.getInstance().displayImage(
                APP_IMG_URL + dto.getSource(), goodsSmall,
                DisplayImageOptionUtils.options);
        serialNum.setText("商品编号:".concat(paramsQuestId));
        // Every opening resets the car choice to the first entry of carType.
        indexCartype =0;
        nowSelectCar.setText(carType[indexCartype]);

        if (dto.getPrice2().equals("0")) {
            priceDialog.setText("￥" + dto.getPrice());
        } else {
            priceDialog.setText("￥" + dto.getPrice2());
        }

        if (colorType != null && (colorType.length != 0) && colorTypeId != null
                && colorTypeId.length != 0) {
            String attr_2 = dto.getAttr_2();
            // A single blank or "0" value means the attribute has no real options, so its label
            // and chips are hidden; attr1 goes with the second attribute and colour chips, attr2
            // with the first attribute and size chips.
            if ((colorType.length == 1 && colorType[0].trim().length() == 0) ||
                    (colorType.length == 1 && colorType[0].equals("0"))) {
                attr1.setVisibility(View.GONE);
                colorfView.setVisibility(View.GONE);
            } else {
                attr1.setText(attr_2);
                initColorChildView(colorfView);
            }
        } else {
            attr1.setVisibility(View.GONE);
            colorfView.setVisibility(View.GONE);
        }
        if (sizeType != null && sizeType.length != 0 && sizeTypeId != null
                && sizeTypeId.length != 0) {
            String attr_1 = dto.getAttr_1();
            if ( (sizeType.length == 1 && sizeType[0].trim().length() == 0 ) || (sizeType.length == 1 && sizeType[0].equals("0") )) {
                attr2.setVisibility(View.GONE);
                sizeFview.setVisibility(View.GONE);
            } else {
                attr2.setText(attr_1);
                initSizeChildView(sizeFview);
            }
        } else {
            attr2.setVisibility(View.GONE);
            sizeFview.setVisibility(View.GONE);
        }
        // pDialog was shown by the rl_selectparam click that led here, so it is dismissed before
        // the dialog appears.
        myDialog.setContentView(viewDialog);
        pDialog.dismiss();
        myDialog.show();
    }

    /**
     * Returns the position of goodOnlyId in the given id list, or 0 when it is absent, so the
     * first chip is then marked as selected.
     */
    public int forGoodonlyidToIndex(String[] range) {
        for (int i = 0; i < range.length; i++) {
            if (goodOnlyId.equals(range[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 初始化尺寸参数的子视图
     *
     * @param sizeFview
     * @Title: initSizeChildView
     */
    private void initSizeChildView(XCFlowLayout sizeFview) {
        // Rebuilds every first-attribute chip from sizeType: the one matching goodOnlyId is red
        // and selected, id "0" chips are grey and ignore clicks, the rest are black.
        if (lp == null) {
            lp = initMarginLayoutParams();
        }
        if (sizeViewList == null) {
            sizeViewList = new ArrayList<TextView>();
        }
        sizeViewList.clear();
        sizeOldIndex = forGoodonlyidToIndex(sizeTypeId);
        for (int i = 0; i < sizeType.length; i++) {
            CustomTextView view = new CustomTextView(this);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setText(sizeType[i]);

            if (i != sizeOldIndex) {
                if (!sizeTypeId[i].equals("0")) {
                    view.setTextColor(getResources().getColor(R.color.black));
                    view.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.shape_for_textview));
                } else {
                    view.setTextColor(getResources().getColor(R.color.commom_gray));
                    view.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.shape_for_textview_gray));
                }
            } else {
                view.setTextColor(getResources().getColor(R.color.common_red));
                view.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.shape_for_textview));
                view.setSelected(true);
            }
            sizeViewList.add(view);
        }
        // Old chips are removed before adding, so repeated openings do not stack duplicate chips.
        sizeFview.removeAllViews();
        for (int i = 0; i < sizeViewList.size(); i++) {
            final int index = i;
            TextView view = sizeViewList.get(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on a grey chip or on the already selected chip does nothing;
                    // otherwise the chip's id becomes paramsQuestId and goodOnlyId and is used as
                    // the goods id for both the params (12345) and details requests.
                    if (!sizeTypeId[index].equals("0")) {
                        if(index != sizeOldIndex){
                           selectParams[0] = sizeType[index];
                           sizeOldIndex = index;
                           LogUtils.ShowLogE("sizeTypeId", sizeTypeId[index]);
                           // With a single option only the selection index moves; no reload is
                           // sent.
                           if (sizeType.length != 1 && sizeTypeId.length != 1) {
                             paramsQuestId = sizeTypeId[index];
                             goodOnlyId = paramsQuestId;
                             initparams(sizeTypeId[index], 12345);
                             initCase(paramsQuestId, DETAILS_ID);
                             loadDialog.show();
                         }
                        }

                    }
                }
            });
            sizeFview.addView(view, lp);
        }
    }

    /**
     * @return MarginLayoutParams
     * @Title: initMarginLayoutParams
     */
    private ViewGroup.MarginLayoutParams initMarginLayoutParams() {
        // Builds the wrap-content chip layout params with 7 dp margins on each side.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ConverUtils.translateDP(7);
        lp.rightMargin = ConverUtils.translateDP(7);
        lp.topMargin = ConverUtils.translateDP(7);
        lp.bottomMargin = ConverUtils.translateDP(7);
        return lp;
    }

    /**
     * 初始化颜色参数的子视图
     *
     * @param colorfView
     * @Title: initColorChildView
     */
    private void initColorChildView(XCFlowLayout colorfView) {
        // Mirrors initSizeChildView for the second attribute, using colorType, colorTypeId,
        // colorViewList and oldIndex.
        if (lp == null) {
            lp = initMarginLayoutParams();
        }
        if (colorViewList == null) {
            colorViewList = new ArrayList<TextView>();
        }
        colorViewList.clear();
        oldIndex =  forGoodonlyidToIndex(colorTypeId);
        for (int i = 0; i < colorType.length; i++) {
            CustomTextView view = new CustomTextView(this);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setText(colorType[i]);

            if (i != oldIndex) {
                if (!colorTypeId[i].equals("0")) {
                    view.setTextColor(getResources().getColor(R.color.black));
                    view.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.shape_for_textview));

                } else {
                    view.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.shape_for_textview_gray));
                    view.setTextColor(getResources().getColor(R.color.commom_gray));

                }
            } else {
                view.setTextColor(getResources().getColor(R.color.common_red));
                view.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.shape_for_textview));
                view.setSelected(true);
            }
            colorViewList.add(view);
        }
        colorfView.removeAllViews();
        for (int i = 0; i < colorViewList.size(); i++) {
            final int index = i;
            TextView view = colorViewList.get(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!colorTypeId[index].equals("0")) {

                        // Same guards as the size chips: id "0" and a repeat click are ignored,
                        // and a reload happens only when there is more than one option.
                        if (oldIndex != index) {
                            selectParams[1] = colorType[index];
                            oldIndex = index;
                            if (colorType.length != 1 && colorTypeId.length != 1) {

                                paramsQuestId = colorTypeId[index];
                                goodOnlyId = paramsQuestId;
                                initparams(colorTypeId[index], 12345);
                                initCase(paramsQuestId, DETAILS_ID);
                                loadDialog.show();
                            }
                        }
                    }

                }
            });
            colorfView.addView(view, lp);
        }
    }

    /**
     * 各项推荐的商品
     *
     * @param response
     * @Title: parseRecommondate
     */
    private void parseRecommondate(String response) {
        // Cleared first, so each reply replaces the grid contents rather than adding to them.
        recommonDates.clear();
        LogUtils.ShowLogE("AccessoriesGridViewAvtivity", response);
        try {
            JSONArray array = new JSONArray(response);
            if (array.length() != 0) {
                // The section is shown for a non-empty reply and hidden for an empty array.
                if (!recommonView.isShown()) {
                    recommonView.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < array.length(); i++) {
                    // Uses fastjson's static parseObject, reached through its JSONArray class, to
                    // map each element onto MallGoodsListDto.
                    MallGoodsListDto dto = com.alibaba.fastjson.JSONArray.parseObject(
                            array.get(i).toString(), MallGoodsListDto.class);
                    recommonDates.add(dto);
                }
                recommonAdapter.notifyDataSetChanged();
            } else {
                recommonView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_parse_error);
        }
    }

    /**
     * @param name
     * @return int
     * @Title: getIndex
     */
    public int getIndex(String name) {
        // Compares trimmed entries with the untrimmed name and returns 0 when nothing matches, so
        // an unknown name selects the first car.
        int index = 0;
        for (int i = 0; i < carType.length; i++) {
            if (carType[i].trim().equals(name)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void hadSelected() {
        // Both slots must be non-null, since each branch calls trim on them; with quantity 2,
        // ("Red","XL") gives "RedXL,2个", ("Red","") gives "Red,2个", and ("","L") gives "L,2个".
        if ((selectParams[0].trim().length() != 0 && !selectParams[0].equals("0")) || selectParams[1].trim().length() == 0) {
            if (selectParams[0].trim().length() != 0 && (selectParams[1].trim().length() == 0 || selectParams[1].equals("0"))) {
                hadSelcetd.setText(new StringBuilder(selectParams[0]).append(",")
                        .append(numNow).append("个"));
            } else if ((selectParams[0].trim().length() != 0 && !selectParams[0].equals("0")) || (selectParams[1].trim().length() != 0 && !selectParams[1].equals("0"))) {

                hadSelcetd.setText(new StringBuilder(selectParams[0]).append(
                        selectParams[1]).append(",").append(numNow).append("个"));
            } else {
                hadSelcetd.setText(new StringBuilder().append(numNow).append("个"));
            }
        } else {
            hadSelcetd.setText(new StringBuilder(selectParams[1]).append(",")
                    .append(numNow).append("个"));
        }
    }

    /**
     * 显示商品界面
     *
     * @Title: setDate
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setDate(final GoodsDetailsDto dto) {
        // Makes the main layout visible the first time details arrive; it stays visible across
        // variant switches.
        if (mainLayout.getVisibility() != View.VISIBLE) {
            mainLayout.setVisibility(View.VISIBLE);
        }
        goodsName.setText(dto.getGoodName());
        // Both ids follow the shown variant, so later params, add and buy requests target it.
        goodOnlyId = dto.getGoodOnlyId();
        paramsQuestId = goodOnlyId;
        typeId = dto.getType();
        carId = dto.getCarid().split(",");
        // The server marks collected goods with "1"; any other value leaves the star unselected.
        if (dto.getIsCollection().trim().equals("1")) {
            collect.setSelected(true);
        } else {
            collect.setSelected(false);
        }
        //获取推荐商品
        recomonCase.setParams(typeId, "0", "6", goodOnlyId);
        // Sends the recommendation request with the goods type and current id; parseRecommondate
        // fills the grid from the reply.
        recomonCase.dpPost();
        brand = dto.getShopId();
        // A shop id of "0" means no brand shop, so its section and divider are hidden instead of
        // requesting one.
        if (!brand.equals("0")) {
            brandCase.setParams(brand);
            brandCase.dpPost();
        } else {
            if (brandView.getVisibility() != View.GONE) {
                brandView.setVisibility(View.GONE);
                brandView_line.setVisibility(View.GONE);
            }
        }
        // doorId keys both the comment-count request sent next and every comment page request in
        // initEvaluateCase.
        doorId=dto.getDoorId();
        //获取评论数量
        evNumCase.setParams(doorId);
        evNumCase.dpPost();
        // The summary line starts from the variant's own attribute values.
        selectParams[0] = dto.getAttrValue_1();
        selectParams[1] = dto.getAttrValue_2();
        hadSelected();
        // Published "1" shows prices: a first price of "0" shows no quote, a second price of "0"
        // shows the first price alone, and otherwise the second price is the main one with the
        // first passed through SpannableUtils into price2 and the activity tag shown; anything
        // else shows off-shelf.
        if (dto.getPublish().equals("1")) {
            if (dto.getPrice().trim().equals("0")) {
                price.setText("暂无报价");
                isActivity.setVisibility(View.GONE);
            } else {
                if (dto.getPrice2().equals("0")) {
                    price.setText("￥".concat(dto.getPrice()));
                    isActivity.setVisibility(View.GONE);
                } else {
                    price.setText("￥".concat(dto.getPrice2()));
                    SpannableUtils.spannable(
                            "￥".concat(dto.getPrice()),
                            price2);
                    price2.setVisibility(View.VISIBLE);
                    isActivity.setVisibility(View.VISIBLE);
                }
            }
        } else {
            price.setText("已下架");
            isActivity.setVisibility(View.GONE);
            price2.setVisibility(View.GONE);
        }
        if (dto.getCarName().length() != 0 && dto.getCarid().length() != 0) {
            carId = dto.getCarid().split(",");
        }
        saleNum.setText(new StringBuilder("销售").append(dto.getSales())
                .append("件"));
        // Fees of "0" show as free; otherwise ".0" is appended, so "15" shows "快递:￥15.0"; the
        // working price follows the same rule.
        if (!dto.getExpressFee().equals("0")) {
            expressFee.setText(new StringBuilder("快递:￥").append(
                    dto.getExpressFee()).append(".0"));
        } else {
            expressFee.setText("快递:免运费");
        }
        if (!dto.getWorkingPrice().equals("0")) {
            workPrice.setText(new StringBuilder("工时费:￥").append(
                    dto.getWorkingPrice()).append(".0"));
        } else {
            workPrice.setText("工时费:免工时费");
        }
        region.setText(dto.getRegion());
        // Gallery paths get the prefix; String.split drops trailing empty strings, so the loading
        // image is used only when the source holds nothing but commas, while an empty source
        // yields one entry that is the bare prefix.
        final String[] headImg = dto.getSource().split(",");
        if (headImg.length != 0) {
            for (int i = 0; i < headImg.length; i++) {
                headImg[i] = APP_IMG_URL + headImg[i];
            }
            mall_gallery.start(this, headImg, null, 0, ovalLayout,
                    R.drawable.dot_circle_on, R.drawable.dot_circle, false);
        } else {
            mall_gallery.start(this, null, new int[]{R.drawable.loading}, 0,
                    ovalLayout, R.drawable.dot_circle_on,
                    R.drawable.dot_circle, false);
        }
        // imgDetails is only checked for null, by the back-to-top button.
        imgDetails = dto.getGraphic().split(",");
        suiteText = dto.getParam99().split("##");
        suiteText2 = dto.getParams99().split("##");
        // carType is replaced with every variant, and the summary row shows its first car.
        carType = dto.getCarName().split(",");
		if (carType != null && carType.length != 0) {
			tv_model.setText(carType[0]);
		}
        // The pull listeners are registered only once details are shown, so the lower section
        // cannot open before that.
        scrollViewContainer.setDownListener(this);
        scrollViewContainer.setUpListener(this);

        // The share listener is replaced on each setDate and captures this call's dto and headImg;
        // flags 1 and 2 go to WXShareUtils.shareWebUrl with that flag, 3 forwards the goods to
        // RealModifyActivity.
        sharePopupWindow.setOnShopMallShareListener(new ShopMallSharePopupWindow.OnShopMallShareListener() {
            @Override
            public void onShare(int flag) {
                switch (flag) {
                    case 1:
                        WXShareUtils.shareWebUrl(GoodsDetailsActivity.this, headImg[0], dto.getDes(), dto.getShareUrl(), 1);
                        break;
                    case 2:
                        WXShareUtils.shareWebUrl(GoodsDetailsActivity.this, headImg[0], dto.getDes(), dto.getShareUrl(), 2);
                        break;
                    case 3:
                        if (dto != null) {
                            Intent intent = new Intent(
                                    GoodsDetailsActivity.this,
                                    RealModifyActivity.class);
                            intent.putExtra("istranspond", true);
                            intent.putExtra("GoodsDetailsDto", dto);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Loads the whole graphic string under APP_IMG_URL in the detail web view.
        pic_webView.loadUrl(APP_IMG_URL + dto.getGraphic());
        // When the lower section is already open, the suite rows are rebuilt for the new variant
        // at once.
        if (isOpen) {
            updateParams();
        }
        // JavaScript is enabled, and the client loads every link inside this web view instead of
        // handing it to another app.
        pic_webView.getSettings().setJavaScriptEnabled(true);
        pic_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 请求失败的回调
     *
     * @Title: onError
     */
    @Override
    public void onError(int requestId, VolleyError error) {
        // Any failed request shows the error view, whose reload button sends the details request
        // again, and hides both spinners.
        ToastUtils.showToast(R.string.data_request_error);
		if (errorView.getVisibility() != View.VISIBLE) {
			errorView.setVisibility(View.VISIBLE);
		}
        dismiss();
    }

    private void goCarPointSelectAct() {
		// The chosen service point comes back through onActivityResult under CODE_ADDRESS.
		Intent intent4 = new Intent(this,MallSelectGarActivity.class);
	    intent4.putExtra("from_activity","GoodsDetailA");
	    startActivityForResult(intent4, CODE_ADDRESS);
	}

    private static final int REQUEST_PERMISSION = 66; //权限请求码

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For REQUEST_PERMISSION it opens the same service point selection as goCarPointSelectAct,
        // without reading grantResults.
        switch (requestCode) {
        	case REQUEST_PERMISSION:
				Intent intent4 = new Intent(this,MallSelectGarActivity.class);
			    intent4.putExtra("from_activity","GoodsDetailA");
			    startActivityForResult(intent4, CODE_ADDRESS);
        		break;
        }
    }

    private boolean checkPermissionGranted(String permission) {
        // Uses the support PermissionChecker, true only for PERMISSION_GRANTED.
        if (PermissionChecker.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

     /**
      * 联系客服
      */
    private void chat2Service(ServiceDto serviceDto) {
        // The service id is sent as both user id and display name, together with the current
        // details so the chat can show the goods.
        Intent chatIntent = new Intent(this, NewChatActivity.class);
        chatIntent.putExtra(
                "Goods",true);
		chatIntent.putExtra("userId", serviceDto.getServiceId());
		chatIntent.putExtra("name", serviceDto.getServiceId());
		chatIntent.putExtra("GoodsDetailsDto", dto);
		startActivity(chatIntent);
    }
    private void  initEvaluateCase(String commentId,String praise){
	// Created once and bound to EVALUATE_ID; each call sends doorId, "0", "12", the paging comment
	// id and the filter, and parseEvaluate handles the reply.
	if(evaluateCase==null){
		evaluateCase=new GoodsEvaluateUseCase();
		evaluateCase.setUseCaseListener(this);
		evaluateCase.setRequestId(EVALUATE_ID);
	}
		evaluateCase.setParams(doorId,"0","12",commentId,praise);
		evaluateCase.dpPost();
    }
    /**
     * 评论颜色变化
     */
 private void evColor(){
	 // Acts only when the filter changed: it clears paging, highlights the new filter, requests
	 // its first page and un-highlights the old one; e.g. from all (0) to medium (2), praise
	 // becomes "2" and the all labels are deselected.
	 if(evIndex!=evIndex_old){
		isLoadEv=false;
 	if(evIndex==0){
		all_ev.setSelected(true);
 		all_evnum.setSelected(true);
 		pDialog.show();
 		commentId = "0"; praise = null;
		initEvaluateCase(commentId, praise);
 	}else if(evIndex==1){
		good_ev.setSelected(true);
		good_evnum.setSelected(true);
		pDialog.show();
		commentId = "0";	praise = "1";
		initEvaluateCase(commentId, praise);
 	}else if(evIndex==2){
		medium_ev.setSelected(true);
		medium_evnum.setSelected(true);
		pDialog.show();
		commentId = "0";	praise = "2";
		initEvaluateCase(commentId, praise);
 	}else {
 		pDialog.show();
 		commentId = "0";
		praise = "3";
		initEvaluateCase(commentId, praise);
		bad_ev.setSelected(true);
		bad_evnum.setSelected(true);
 	} 
 	if(evIndex_old==0){
		all_ev.setSelected(false);
 		all_evnum.setSelected(false);
 	}else if(evIndex_old==1){
		good_ev.setSelected(false);
		good_evnum.setSelected(false);
 	}else if(evIndex_old==2){
		medium_ev.setSelected(false);
		medium_evnum.setSelected(false);
 	}else {
		bad_ev.setSelected(false);
		bad_evnum.setSelected(false);
 	}
	 evIndex_old = evIndex;
	 }
 }
   private void viewDetails() { // 切换3个视图
		// Highlights the chosen tab and shows only its panel, then greys the previous tab; callers
		// invoke it only when the index changed, so the old and new tab differ.
		if (view_index == 0) {
			pic_details.setTextColor(getResources().getColor(
					R.color.common_red));
			pic_details_line.setVisibility(View.VISIBLE);
			suiteLayout.setVisibility(View.GONE);
			evaluateLayout.setVisibility(View.GONE);
			pic_webView.setVisibility(View.VISIBLE);

		} else if (view_index == 1) {
			parts_detail.setTextColor(getResources().getColor(
					R.color.common_red));
			pic_webView.setVisibility(View.GONE);
			evaluateLayout.setVisibility(View.GONE);
			suiteLayout.setVisibility(View.VISIBLE);
			parts_detail_line.setVisibility(View.VISIBLE);

		} else if (view_index == 2) {
			evaluate.setTextColor(getResources().getColor(R.color.common_red));
			evaluate_line.setVisibility(View.VISIBLE);
			pic_webView.setVisibility(View.GONE);
			evaluateLayout.setVisibility(View.VISIBLE);
			suiteLayout.setVisibility(View.GONE);
		}
		if (view_oldIndex == 0) {
			pic_details_line.setVisibility(View.INVISIBLE);
			pic_details.setTextColor(getResources().getColor(
					R.color.commom_gray));

		} else if (view_oldIndex == 1) {

			parts_detail.setTextColor(getResources()
					.getColor(R.color.commom_gray));
			parts_detail_line.setVisibility(View.INVISIBLE);
		} else {

			evaluate.setTextColor(getResources()
					.getColor(R.color.commom_gray));
			evaluate_line.setVisibility(View.INVISIBLE);

		}
		view_oldIndex = view_index;
	}

    /**
     * Needs login before adding; the quantity is "1" until the dialog exists, and the car id comes
     * from carId at indexCartype.
     */
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.btn_addmodifylist:
			if (!SharedPreferencesUtils.isLogin()) {
				NewLoginActivity.startThisActivityForResult(
						GoodsDetailsActivity.this, LOGIN_REQUEST_CODE);
			} else {
				if (numDialog == null) {
					initAddCase(paramsQuestId, "1", carId[indexCartype]);
				} else {
					initAddCase(paramsQuestId, numDialog.getText().toString(), carId[indexCartype]);
				}
			}
			break;
		case R.id.rl_selectparam:
			pDialog.show();
			// Shows pDialog, then the reply or the cache reaches initDialog, which dismisses it
			// before showing the dialog.
			initparams(goodOnlyId, PARAMS_ID); // 参数
			break;
		default:
			break;
		}
	}
    private void updateParams() {
		// Suite rows are built only when both arrays are non-empty and the names are not a single
		// blank entry.
		if (suiteText != null && suiteText2 != null && suiteText.length != 0
				&& suiteText2.length != 0) {
			if (!(suiteText.length == 1 && suiteText[0].trim().length() == 0)) {
				suiteDetails();
			}
		}
	}
    @Override
	public void setDownListener() {
		// The first pull-down wires the tab headers and back-to-top once; every pull-down shows
		// back-to-top and, on the comment tab, the comment list.
		if (!isOpen) {
			isOpen = true;
			updateParams();
			back_top.setOnClickListener(new OnClick());
			mySwitchOnClickListener = new MySwitchOnClickListener();
			pic_details.setOnClickListener(mySwitchOnClickListener);
			parts_detail.setOnClickListener(mySwitchOnClickListener);
			evaluate.setOnClickListener(mySwitchOnClickListener);
		}
		back_top.setVisibility(View.VISIBLE);
		if (view_index == 2) {
			mEvList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Switches lower-section tabs; repeated clicks on the current tab do nothing.
	 */
	private class MySwitchOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_graphic:
				view_index = 0;
				if (view_index != view_oldIndex) {
					viewDetails();
				}
				break;
			case R.id.id_parts_detail:
				view_index = 1;
				if (view_index != view_oldIndex) {
					viewDetails();
				}
				break;
			case R.id.id_evaluate_detail:
				view_index = 2;
				if (view_index != view_oldIndex) {
					viewDetails();
					// The comments load only the first time the tab opens, while evaluateCase does
					// not exist yet; later visits reuse the loaded list.
					if(evaluateCase == null){
						pDialog.show();
						initEvaluateCase(commentId,praise);
					}
				}
				break;
			default:
				break;
			}
		}
	}
    @SuppressLint("InflateParams")
	private void suiteDetails() {
		// Rebuilds one row per suite name; suiteText2 must have at least as many entries, since
		// row i reads suiteText2[i].
		suiteLayout.removeAllViews();
		for (int i = 0; i < suiteText.length; i++) {// 套装详情数据View
			View wordView = LayoutInflater.from(this).inflate(
					R.layout.layout_params, null);
			TextView suiteName = (TextView) wordView
					.findViewById(R.id.tv_suitename);

			TextView suiteParams = (TextView) wordView
					.findViewById(R.id.tv_suiteparams);
			suiteName.setText(suiteText[i]);
			suiteParams.setText(suiteText2[i]);
			suiteLayout.addView(wordView);
		}

	}
    @Override
    public void setUpListener() {
    	// Pulling back up hides back-to-top and, on the comment tab, the comment list again.
    	if(view_index == 2 ){
    			mEvList.setVisibility(View.GONE);
    		}
    	back_top.setVisibility(View.GONE);
    }
    public void buyNow(){
    	// Shows pDialog, which parseCommit dismisses; quantity is "1" until the dialog exists.
    	pDialog.show();
    	if (numDialog == null) {
    		initNowShop(paramsQuestId, "1", carId[indexCartype]);
		} else {
			initNowShop(paramsQuestId, numDialog.getText().toString(), carId[indexCartype]);
		}
    }
    private void initNowShop(String goodOnlyId,String Quantity,String carid){
    	// Created once and bound to NOWSHOP_ID; each call sets the variant id, quantity and car id
    	// before posting.
    	if(nowShopCase==null){
    		nowShopCase = new NowShoppingUseCase();
    		nowShopCase.setRequestId(NOWSHOP_ID);
    		nowShopCase.setUseCaseListener(this);
    	}
    	nowShopCase.setParams(goodOnlyId, Quantity,carid);
    	nowShopCase.dpPost();
    }

	@Override
	public void getScrollChangeState(int x, int y, int oldx, int oldy) {
		if (evaluateLayout.getVisibility() == View.VISIBLE) {
			View contentView = mScro.getChildAt(0);
			// Paging runs only while the comment panel is visible; the bottom is where y equals
			// content height minus view height, e.g. 3000 − 1200 gives 1800.
			int offset = contentView.getMeasuredHeight() - mScro.getHeight();
			// 滑到底部时加载更多评价
			if (y == offset && !evDates.isEmpty()) {
				// The next page starts after the last loaded comment with the current filter and
				// is appended; with no comments loaded nothing is requested.
				isLoadEv = true;
				pDialog.show();
				initEvaluateCase(evDates.get(evDates.size() - 1).getCommentId(), praise);
				mScro.onBottomComplete();
			}
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are read only for RESULT_OK; a car picked in CartypeDialogActivity maps back to
		// its index, or 0 if the name is not found.
		if (RESULT_OK == resultCode) {
			if (requestCode == REQUESTCODE) {
				String result = data.getStringExtra("result");
				indexCartype = getIndexCartype(result);
				nowSelectCar.setText(result);

			} else if (requestCode == CODE_ADDRESS) {
				// A chosen service point fills the address row, shows it and hides the select row,
				// and is kept for buy-now.
				GarPointDto point = (GarPointDto) data.getSerializableExtra("point");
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
	 public void setMessageNotify() {
			// The badge shows when the mall or the HXUtils conversations have unread messages;
			// hideText runs first in every case.
			message_layout.hideText();
				if(CommonUtils.isMallHasUnreadMessage()){
		    		message_layout.showNotify();
		    	}else if(HXUtils.hasUnreadConversion(1)){
					message_layout.showNotify();
				}else {
					message_layout.hideNotify();
				}
		}
	 /**
	  * Trims both sides before comparing, and returns 0 when no car matches.
	  */
	 private int getIndexCartype(String carname) {
			int index = 0;
			for (int i = 0; i < carType.length; i++) {
				 if (carType[i].trim().equals(carname.trim())) {
					index = i;
					break;
				}
			}
			return index;
		}
	@Override
	protected void onDestroy() {
		// Cancels the queued requests under each tag listed here, then clears image memory caches
		// and stops the gallery timer before the superclass call.
		SuperdriveApplication.getRequestQueue().cancelAll("goodsdetails_str");
		SuperdriveApplication.getRequestQueue().cancelAll("goodsparams_str");
		SuperdriveApplication.getRequestQueue().cancelAll("goodsaddlist_str");
		SuperdriveApplication.getRequestQueue().cancelAll("recommongoods_str");
		SuperdriveApplication.getRequestQueue().cancelAll("goodsevaluate_str");
		SuperdriveApplication.getRequestQueue().cancelAll("brandshop_str");
		SuperdriveApplication.getRequestQueue().cancelAll("req_square_publish");
		SuperdriveApplication.getRequestQueue().cancelAll(
				"collect_goods_str");
		SuperdriveApplication.getRequestQueue().cancelAll("evaluate_num_str");
		SuperdriveApplication.getRequestQueue().cancelAll("nowshoping_str");
		ImageLoader.getInstance().clearMemoryCache();
		FinalBitmap.create(this).clearMemoryCache();
		mall_gallery.stopTimer();
		super.onDestroy();
	}

	/**
	 * The "GoodOnlyId" extra is the only input this screen needs.
	 */
	public static void startThisActivity(Context context,String goodsId) {
		Intent intent = new Intent(context, GoodsDetailsActivity.class);
		intent.putExtra("GoodOnlyId", goodsId);
		context.startActivity(intent);
	}

	/**
	 * Handles all top-level, dialog and recommended-grid clicks; actions that change user data
	 * first require login.
	 */
	class OnClick implements View.OnClickListener,AdapterView.OnItemClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back:
					finish();
					break;
				case R.id.iv_shoppingcar:
					// 判断是否登录
					if (!SharedPreferencesUtils.isLogin()) {
						NewLoginActivity.startThisActivityForResult(
								GoodsDetailsActivity.this, LOGIN_REQUEST_CODE);
					} else {
						Intent intent = new Intent(GoodsDetailsActivity.this,
								ModifyListActivity.class);
						startActivity(intent);

					}
					break;
				case R.id.iv_share:
					sharePopupWindow.showPopUpWindow(share);
					break;
				case R.id.iv_back_top:
					if (imgDetails != null) {
						scrollViewContainer.returnTop();
						back_top.setVisibility(View.GONE);
					}
					break;
				case R.id.collect:
					// 判断是否登录
					if (!SharedPreferencesUtils.isLogin()) {
						NewLoginActivity.startThisActivityForResult(
								GoodsDetailsActivity.this, LOGIN_REQUEST_CODE);
					} else {
						if (goodOnlyId != null) {
							if (!collect.isSelected()) {
								// "0" asks to collect and "1" to cancel, chosen by the star's
								// current state; parseCollect flips it when the reply says "1".
								collectCase.setParams(goodOnlyId, "0");
							} else {
								collectCase.setParams(goodOnlyId, "1");
							}
							collectCase.dpPost();
						}
					}
					break;
				case R.id.consult_layout:
					// 判断是否登录
					if (!SharedPreferencesUtils.isLogin()) {
						NewLoginActivity.startThisActivityForResult(GoodsDetailsActivity.this, LOGIN_REQUEST_CODE);
					} else {
						pDialog.show();
						// The customer service use case and its params are set up once; each later
						// click just posts again.
						if (getCustomerServiceUseCase == null) {
							getCustomerServiceUseCase = new GetCustomerServiceUseCase();
							getCustomerServiceUseCase.setUseCaseListener(GoodsDetailsActivity.this);
							getCustomerServiceUseCase.setRequestId(GET_SERVICE_ID);
							getCustomerServiceUseCase.setParams();
						}
						getCustomerServiceUseCase.doPost();
					}
					break;
				case R.id.bt_now_pay:
					if (!SharedPreferencesUtils.isLogin()) {
						NewLoginActivity.startThisActivityForResult(GoodsDetailsActivity.this, LOGIN_REQUEST_CODE);
					} else {
						buyNow();
					}
					break;
				case R.id.rl_all_ev:
					evIndex=0;
					evColor();
					break;
				case R.id.rl_good_ev:
					evIndex=1;
					evColor();
					break;
				case R.id.rl_medium_ev:
					evIndex=2;
					evColor();
					break;
				case R.id.rl_bad_ev:
					evIndex=3;
					evColor();
					break;
				case R.id.ll_brandshop:
					Intent intent3 = new Intent(GoodsDetailsActivity.this,
							BrandShopActivity.class);
					intent3.putExtra("brand", brand);
					startActivity(intent3);
					break;
				case R.id.point_layout:
					goCarPointSelectAct();
					break;
				case R.id.rl_select_service_address:
					if (!SharedPreferencesUtils.isLogin()) {
						NewLoginActivity.startThisActivityForResult(GoodsDetailsActivity.this, LOGIN_REQUEST_CODE);
					} else {
						goCarPointSelectAct();
					}
					break;
				case R.id.tv_findmore:
					Intent intent2 = new Intent(GoodsDetailsActivity.this,
							RecommonSuiteActivity.class);
					intent2.putExtra("type", typeId);
					intent2.putExtra("goodOnlyId", goodOnlyId);
					startActivity(intent2);
					break;
				case R.id.iv_close:
					// Closing the dialog syncs goodOnlyId to the variant picked in it.
					if (myDialog.isShowing()) {
						myDialog.dismiss();
						if (paramsQuestId != null) {
							goodOnlyId = paramsQuestId;
						}
					}
					break;
				case R.id.ll_cartype:
					// The car picker opens only when there is more than one car to choose from.
					if (carType.length > 1) {
						Intent intent1 = new Intent(GoodsDetailsActivity.this,
								CartypeDialogActivity.class);
						intent1.putExtra("cartype", carType);
						startActivityForResult(intent1, REQUESTCODE);
					} else {
						ToastUtils.showToast("已无更多车型");
					}
					break;
				case R.id.iv_dowm_num:
					// Lower bound is 1, so the down button does nothing at one item.
					if (numNow > 1) {
						numNow = numNow - 1;
						numDialog.setText(String.valueOf(numNow));
						hadSelected();
					}
					break;
				case R.id.iv_up_num:
					// With stock 3 and quantity 3 the toast says maximum reached; with stock 0 it
					// says no stock.
					if (numNow < stock) {
						numNow = numNow + 1;
						numDialog.setText(String.valueOf(numNow));
						hadSelected();
					} else {
						if (stock != 0) {
							ToastUtils.showToast("已达到最大库存！");
						} else {
							ToastUtils.showToast("已无库存！");
						}
					}
					break;
				case R.id.btn_dialogaddshopcar:
					// 判断是否登录
					if (!SharedPreferencesUtils.isLogin()) {
						NewLoginActivity.startThisActivityForResult(
								GoodsDetailsActivity.this,
								LOGIN_REQUEST_CODE);
					} else {
						// Adds the dialog's variant and quantity with the chosen car id; parseAdd
						// handles the reply.
						LogUtils.ShowLogE("paramsQuestId", paramsQuestId);
						//初始化添加改装清单方法
						initAddCase(paramsQuestId, numDialog.getText()
								.toString(),
								//传递当前的车型ID
								carId[indexCartype]);
					}
					break;
				case R.id.reload:
					// Restarts the load from the intent's id, not the currently shown variant.
					pDialog.show();
					initCase(goodsOnluidDetails, DETAILS_ID);
					break;
				default:
					break;
			}
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			//点击推荐商品后跳转商品详情页
			Intent intent = new Intent(GoodsDetailsActivity.this,
					GoodsDetailsActivity.class);
			// Opens a fresh details screen for the tapped recommendation instead of reusing this
			// one.
			intent.putExtra("GoodOnlyId", recommonDates.get(position)
					.getGoodOnlyId());
			startActivity(intent);

		}
	}
}
