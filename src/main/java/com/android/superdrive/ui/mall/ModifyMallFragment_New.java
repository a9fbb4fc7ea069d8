package com.android.superdrive.ui.mall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.GoodSelectAdapter;
import com.android.superdrive.adapter.HotSaleGridViewAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GetAdPicUseCase;
import com.android.superdrive.common.usecase.MallChoicePicUseCase;
import com.android.superdrive.common.usecase.MallOutInsiteParsUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.db.DBHelperUtils;
import com.android.superdrive.dtos.HomePageADDto;
import com.android.superdrive.dtos.MAllHotDto;
import com.android.superdrive.dtos.MallGoodsListDto;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.interfaces.FragmentCallBack;
import com.android.superdrive.ui.carsquare.CarsIMActivity;
import com.android.superdrive.ui.carsquare.ComWebActivity;
import com.android.superdrive.ui.carsquare.ComWebLoadHtmlActivity;
import com.android.superdrive.ui.customview.NoScrollGridView;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.view.MyAdGallery;
import com.android.superdrive.ui.widget.MessageDot;
import com.android.superdrive.ui.widget.NoImageViewFrameLayout;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ModifyMallFragment_New extends Fragment implements UseCaseListener, FragmentCallBack,
		PullToRefreshBase.OnRefreshListener<ScrollView> {
	@ViewInject(R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView pull_to_scrollview;
	@ViewInject(R.id.to_square)
	private TextView toSquare;
	@ViewInject(R.id.reload)
	private TextView reLoad;
	@ViewInject(R.id.to_square)
	private TextView to_square;
	@ViewInject(R.id.message_layout)
	private NoImageViewFrameLayout message_layout;
	@ViewInject(R.id.good_select_view)
	private RelativeLayout goodSelectView;
	@ViewInject(R.id.gridview)
	private NoScrollGridView gridview;
	@ViewInject(R.id.ovalLayout)
	private LinearLayout ovalLayout;
	@ViewInject(R.id.mall_gallery)
	private MyAdGallery mall_gallery;
	@ViewInject(R.id.hotsale_gridview_in)
	private NoScrollGridView hotsaleInner;
	@ViewInject(R.id.tv_search)
	private TextView search;
	@ViewInject(R.id.to_garhome)
	private TextView toGarHome;
	@ViewInject(R.id.outter_id)
	private TextView outMore;
	@ViewInject(R.id.inner_id)
	private TextView inMore;
	@ViewInject(R.id.hotsale_gridview)
	private NoScrollGridView hotsaleOutSide;
	@ViewInject(R.id.nomoredate_view)
	private View noMoreDateView;
	@ViewInject(R.id.hot_in)
	private RelativeLayout hotInView;
	@ViewInject(R.id.hot_out)
	private RelativeLayout hotOutView;
	@ViewInject(R.id.error_network_view)
	private LinearLayout errorView;
	private ShoppingMallActivity activity;
	private GetAdPicUseCase getAdPicUseCase;
	private MallChoicePicUseCase mChoice;
	private List<MAllHotDto> mChoiceList = new ArrayList<MAllHotDto>();
	private MallOutInsiteParsUseCase mallOutsiteParsUseCase;
	private List<MallGoodsListDto> hotSaleListOut = new ArrayList<MallGoodsListDto>();
	private MallOutInsiteParsUseCase mallInsiteParsUseCase;
	private List<MallGoodsListDto> hotSaleListIn = new ArrayList<MallGoodsListDto>();
	private MessageDot messageDot;
	private static final int HOMEPAGEAD_ID = 6;
	private static final int MALL_CHOICE_ID = 8;
	private static final int IN_SHOPMALL_REQUESTID = 11;
	private static final int OUT_SHOPMALL_REQUESTID = 10;
	private String[] titlePagePath;
	private List<HomePageADDto> homePageADDtos = new ArrayList<HomePageADDto>();
	private View rootView;
	private ProgressDialog pDialog;
	private int refCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_modifymall,
					container, false);
			ViewUtils.inject(this, rootView);
			pDialog = DialogUtils.getProGressDialog(getActivity());
			init();
			setOnClick();
			setMessageNotify();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initAdCase();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		messageDot = new MessageDot(getActivity(), to_square);
		messageDot.setMagin(0, ConverUtils.translateDP(1), 0,
				ConverUtils.translateDP(17));
		pull_to_scrollview.setScrollingWhileRefreshingEnabled(false);
	}

	/** 设置 点击监听 **/
	private void setOnClick() {
		OnClick onClick = new OnClick();
		toGarHome.setOnClickListener(onClick);
		toSquare.setOnClickListener(onClick);
		search.setOnClickListener(onClick);
		outMore.setOnClickListener(onClick);
		inMore.setOnClickListener(onClick);
		reLoad.setOnClickListener(onClick);
		gridview.setOnItemClickListener(onClick);
		hotsaleInner.setOnItemClickListener(onClick);
		hotsaleOutSide.setOnItemClickListener(onClick);
		pull_to_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull_to_scrollview.setOnRefreshListener(this);
		mall_gallery.setMyOnItemClickListener(onClick);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity != null)
			activity.setFragmentCallBack(this);

		if (null != message_layout && SharedPreferencesUtils.isLogin())
			setMessageNotify();
	}

	/** 注册为商城页面的回调 **/
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ShoppingMallActivity) {
			this.activity = (ShoppingMallActivity) activity;
			this.activity.setFragmentCallBack(this);
		}
	}

	/*** 图标提示 */
	public void setMessageNotify() {
		message_layout.post(new Runnable() {

			@Override
			public void run() {
				// 显示文字
				message_layout.showText();
				if (CommonUtils.isMallHasUnreadMessage()) {
					// 显示提示
					message_layout.showNotify();
				} else {
					if (HXUtils.hasUnreadConversion(1)) {
						message_layout.showNotify();
					} else {
						message_layout.hideNotify();
					}
				}
				if (CommonUtils.isHasUnreadMessage(30001)) {
					messageDot.setVisibility(View.VISIBLE);
				} else if (HXUtils.hasUnreadConversion(0)) {
					messageDot.setVisibility(View.VISIBLE);
				} else {
					if (DBHelperUtils.saveOrUpdateUserUnReadMsg()
							.getIsAllRead().equals("0")) {
						// 显示提示
						messageDot.setVisibility(View.VISIBLE);
					} else {
						// 隐藏提示
						messageDot.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/***
	 * 请求广告、推荐与热销数据
	 ***/
	private void initAdCase() {
		if (null == getAdPicUseCase) {
			getAdPicUseCase = new GetAdPicUseCase();
			getAdPicUseCase.setUseCaseListener(this);
			getAdPicUseCase.setRequestId(HOMEPAGEAD_ID);
			getAdPicUseCase.setParams("2");
			pDialog.show();
		}
		getAdPicUseCase.dpPost();
		if (null == mChoice) {
			mChoice = new MallChoicePicUseCase();
			mChoice.setUseCaseListener(this);
			mChoice.setRequestId(MALL_CHOICE_ID);
			mChoice.setParams();

		}
		mChoice.doPost();
		if (null == mallOutsiteParsUseCase) {
			mallOutsiteParsUseCase = new MallOutInsiteParsUseCase();
			mallOutsiteParsUseCase.setRequestId(OUT_SHOPMALL_REQUESTID);
			mallOutsiteParsUseCase.setParams(0, 0, 0);
			mallOutsiteParsUseCase.setUseCaseListener(this);

		}
		mallOutsiteParsUseCase.dpPost();

		if (null == mallInsiteParsUseCase) {
			mallInsiteParsUseCase = new MallOutInsiteParsUseCase();
			mallInsiteParsUseCase.setRequestId(IN_SHOPMALL_REQUESTID);
			mallInsiteParsUseCase.setParams(0, 0, 1);
			mallInsiteParsUseCase.setUseCaseListener(this);

		}
		mallInsiteParsUseCase.dpPost();

	}

	/** 数据请求完毕后 **/
	@Override
	public void onSuccess(int requestId, String response) {
		switch (requestId) {
		case HOMEPAGEAD_ID:
			parseDateTitles(response);
			break;
		case MALL_CHOICE_ID:
			parseDateChoice(response);
			break;
		case OUT_SHOPMALL_REQUESTID:
			parseOutData(response);
			break;
		case IN_SHOPMALL_REQUESTID:
			parseInData(response);
			break;
		default:
			break;
		}
		stopRefresh();
		if (errorView.isShown()) {
			errorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		ToastUtils.showToast(R.string.data_request_error);
		if (!errorView.isShown()) {
			errorView.setVisibility(View.VISIBLE);
		}
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
		stopRefresh();
	}

	/** 店铺标题首页广告页 **/
	private void parseDateTitles(String response) {
		if (response != null && response.length() != 0) {
			JSONArray array;
			try {
				array = new JSONArray(response);
				titlePagePath = new String[array.length()];
				homePageADDtos.clear();
				HomePageADDto mHomePageAD;
				for (int i = 0; i < array.length(); i++) {
					mHomePageAD = JSONObject.parseObject(array.get(i).toString(),
							HomePageADDto.class);
					homePageADDtos.add(mHomePageAD);

					titlePagePath[i] = mHomePageAD.getPath();
				}
				if (titlePagePath.length != 0 && titlePagePath != null) {
					mall_gallery.start(getActivity(), titlePagePath, null, 5000,
							ovalLayout, R.drawable.dot_circle_on,
							R.drawable.dot_circle, true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_request_error);
			}

		}
		refreshComplete();
	}

	/** 推荐车店 **/
	private void parseDateChoice(String response) {
		mChoiceList.clear();
		try {
			JSONArray array;
			array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				MAllHotDto mHot = JSONObject.parseObject(array.get(i).toString(),
						MAllHotDto.class);
				mChoiceList.add(mHot);

			}
			GoodSelectAdapter goodSelectAdapter = new GoodSelectAdapter(
					getActivity(), mChoiceList);
			gridview.setHorizontalSpacing(0);
			gridview.setVerticalSpacing(1);
			gridview.setPadding(0, 0, 0, 0);
			gridview.setAdapter(goodSelectAdapter);
			if (!goodSelectView.isShown()) {
				goodSelectView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		refreshComplete();

	}

	@SuppressWarnings({ "unused" })
	private void parseOutData(String response) {
		hotSaleListOut.clear();
		try {
			List<MallGoodsListDto> tempDtos = com.alibaba.fastjson.JSONArray.parseArray(response,
					MallGoodsListDto.class);
			if (null != tempDtos && tempDtos.size() > 0) {
				hotSaleListOut.addAll(tempDtos);
			}
			HotSaleGridViewAdapter hotSaleGridViewAdapter = new HotSaleGridViewAdapter(
					getActivity(), hotSaleListOut);
			hotsaleOutSide
					.setHorizontalSpacing(ConverUtils.translateDP(10));
			hotsaleOutSide.setPadding(ConverUtils.translateDP(10), 0,
					ConverUtils.translateDP(10), 0);
			hotsaleOutSide.setAdapter(hotSaleGridViewAdapter);
			if (!hotOutView.isShown()) {
				hotOutView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			ToastUtils.showToast(R.string.data_parse_error);
		}
		refreshComplete();
	}

	private void parseInData(String response) {
		hotSaleListIn.clear();
		try {
			List<MallGoodsListDto> tempDtos = com.alibaba.fastjson.JSONArray.parseArray(response,
					MallGoodsListDto.class);
			if (null != tempDtos && tempDtos.size() > 0) {
				hotSaleListIn.addAll(tempDtos);
			}
			HotSaleGridViewAdapter hotSaleInGridViewAdapter = new HotSaleGridViewAdapter(
					getActivity(), hotSaleListIn);
			hotsaleInner
					.setHorizontalSpacing(ConverUtils.translateDP(10));
			hotsaleInner.setPadding(ConverUtils.translateDP(10), 0,
					ConverUtils.translateDP(10), 0);
			hotsaleInner.setAdapter(hotSaleInGridViewAdapter);
			if (!hotInView.isShown()) {
				hotInView.setVisibility(View.VISIBLE);
			}
			if (!noMoreDateView.isShown()) {
				noMoreDateView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			ToastUtils.showToast(R.string.data_parse_error);
		}
		refreshComplete();
	}

	@Override
	public void onStop() {
		super.onStop();
		pull_to_scrollview.onRefreshComplete();
	}

	@Override
	public void onCallBack(Bundle bundle) {
		if (null != bundle
				&& !TextUtils.isEmpty(bundle.getString("refresh_complete"))) {
			setMessageNotify();
		}
		if (null != bundle
				&& !TextUtils.isEmpty(bundle.getString("refresh_msg_status"))) {
			setMessageNotify();
		}
	}

	private void stopRefresh() {
		search.postDelayed(new Runnable() {

			@Override
			public void run() {
				pull_to_scrollview.onRefreshComplete();
			}
		}, 700);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		initAdCase();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SuperdriveApplication.getRequestQueue()
				.cancelAll("homepage_mall_title");
		SuperdriveApplication.getRequestQueue().cancelAll("mall_hot");
		SuperdriveApplication.getRequestQueue().cancelAll("20235");
		SuperdriveApplication.getRequestQueue().cancelAll("goods_hotsale_str");
		SuperdriveApplication.getRequestQueue().cancelAll("os_shopmall_req");
		SuperdriveApplication.getRequestQueue().cancelAll("req_ad_picture");
		ImageLoader.getInstance().clearMemoryCache();
		mall_gallery.stopTimer();
	}

	/** 监听 按钮、列表与广告图 点击 **/
	private class OnClick implements View.OnClickListener, AdapterView.OnItemClickListener,
			MyAdGallery.MyOnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_search: // 输入搜索
				startActivity(new Intent(getActivity(),
						SearchGoodsActivity.class));
				break;
			case R.id.to_square:
				ActivityControllerUtils.getInstance().start_Activity(
						getActivity(), CarsIMActivity.class);
				getActivity().finish();
				break;
			case R.id.to_garhome:
				startActivity(new Intent(getActivity(), GarSysHomeActivity.class));
				getActivity().finish();
				break;
			case R.id.outter_id:
				Intent outIntent = new Intent(getActivity(),
						RecommonSuiteActivity.class);
				outIntent.putExtra("trim", 0);
				startActivity(outIntent);
				break;
			case R.id.inner_id:
				Intent inIntent = new Intent(getActivity(),
						RecommonSuiteActivity.class);
				inIntent.putExtra("trim", 1);
				startActivity(inIntent);
				break;
			case R.id.reload:
				pDialog.show();

				reLoad.postDelayed(new Runnable() {

					@Override
					public void run() {
						initAdCase();
					}
				}, 1500);
				break;

			default:
				break;
			}
		}

		/** 热销 选择 点击 **/
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 外层
			if (parent.getId() == R.id.hotsale_gridview) {
				Intent i = new Intent(getActivity(), GoodsDetailsActivity.class);
				i.putExtra("GoodOnlyId",
						hotSaleListOut.get(position).getGoodOnlyId());
				getActivity().startActivity(i);
			}
			// 里层
			else if (parent.getId() == R.id.hotsale_gridview_in) {
				Intent i = new Intent(getActivity(), GoodsDetailsActivity.class);
				i.putExtra("GoodOnlyId",
						hotSaleListIn.get(position).getGoodOnlyId());
				getActivity().startActivity(i);
			}
			// 推荐车门店
			else if (parent.getId() == R.id.gridview) {
				Intent i = new Intent(getActivity(),
						RecommonSuiteActivity.class);
				i.putExtra("type", mChoiceList.get(position).getDoorId());
				getActivity().startActivity(i);
			}
			// 广告站位
			else if (parent.getId() == R.id.mall_gallery) {

			}
		}

		/** 点击广告条 **/
		@Override
		public void onItemClick(int position) {
			if ("4".equals(
					homePageADDtos.get(position % homePageADDtos.size())
							.getType())) {
				Intent intent = new Intent(activity,
						ComWebLoadHtmlActivity.class);
				intent.putExtra("NId", homePageADDtos.get(position
						% homePageADDtos.size()).getId());
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				String linkStr = homePageADDtos.get(position
						% homePageADDtos.size()).getLink();
				String goodsId = homePageADDtos.get(position
						% homePageADDtos.size()).getGoods_onlyid();
				if (!TextUtils.isEmpty(linkStr)) {
					if (!TextUtils.isEmpty(linkStr) && linkStr.contains("http")) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("path", linkStr);
						ActivityControllerUtils.getInstance().start_Activity(
								getActivity(), ComWebActivity.class, map);
					} else if (!TextUtils.isEmpty(goodsId)) {
						GoodsDetailsActivity.startThisActivity(getActivity(),
								goodsId);
					}
				}
			}
		}
	}

	/** 每完成四个请求关闭等待框，首次完成四个请求后显示广告 **/
	private void refreshComplete() {
		refCount++;
		if (refCount%4==0&&pDialog.isShowing()) {
			pDialog.dismiss();
		}
		if (refCount==4&&activity!=null) {
			activity.showAd();
		}
	}
}
