package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.ModifyMallAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GetAdPicUseCase;
import com.android.superdrive.common.usecase.MallChoicePicUseCase;
import com.android.superdrive.common.usecase.MallOutInsiteParsUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.HomePageADDto;
import com.android.superdrive.dtos.MAllHotDto;
import com.android.superdrive.dtos.MallGoodsListDto;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.interfaces.FragmentCallBack;
import com.android.superdrive.ui.carsquare.CarsIMActivity;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.widget.NoImageViewFrameLayout;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView.IXListViewListener;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商城主页的首个视图
 */
@SuppressLint("InflateParams")
public class ModifyMallFragment extends Fragment implements UseCaseListener, FragmentCallBack, IXListViewListener {

    @ViewInject(R.id.shop_mall_xlistview)
    ShoppingMallXListView shop_mall_xlistview;
    ModifyMallAdapter modifyMallAdapter;
    private MallChoicePicUseCase mChoice;
    private List<MAllHotDto> mChoiceList = new ArrayList<>();
    private MallOutInsiteParsUseCase mallOutsiteParsUseCase, mallInsiteParsUseCase;
    private GetAdPicUseCase getAdPicUseCase;
    private List<MallGoodsListDto> hotSaleListOut = new ArrayList<>();
    private List<MallGoodsListDto> hotSaleListIn = new ArrayList<>();
    private int count = 0;
    ProgressDialog pDialog;
    @ViewInject(R.id.search)
    private TextView search;
    @ViewInject(R.id.error_view)
    private LinearLayout errorView;
    @ViewInject(R.id.message_layout)
    private NoImageViewFrameLayout message_layout;
    @ViewInject(R.id.iv_to_square)
    private ImageView toSquare;
    @ViewInject(R.id.iv_to_GarHome)
    private ImageView toGarHome;
    @ViewInject(R.id.reLoad)
    TextView reLoad;
    private List<HomePageADDto> homePageADDtos = new ArrayList<>();
    private boolean isAdd = false;

    static class OnClick implements View.OnClickListener {
        final ModifyMallFragment fragment;

        OnClick(ModifyMallFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.search:
                    fragment.startActivity(new Intent(fragment.getActivity(), SearchGoodsActivity.class));
                    break;
                case R.id.iv_to_GarHome:
                    fragment.startActivity(new Intent(fragment.getActivity(), GarSysHomeActivity.class));
                    // Switching to another section finishes the host activity, so back does not
                    // return to the mall.
                    fragment.getActivity().finish();
                    break;
                case R.id.iv_to_square:
                    ActivityControllerUtils.getInstance().start_Activity(fragment.getActivity(), CarsIMActivity.class);
                    fragment.getActivity().finish();
                    break;
                // Shows the dialog first, then waits 1500 ms before re-issuing all four requests.
                case R.id.reLoad:
                    fragment.pDialog.show();
                    fragment.reLoad.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.initAdCase();
                        }
                    }, 1500);
                    break;
                default:
                    break;
            }
        }
    }

    private void init() {
        OnClick click = new OnClick(this);
        search.setOnClickListener(click);
        toGarHome.setOnClickListener(click);
        toSquare.setOnClickListener(click);
        reLoad.setOnClickListener(click);
        shop_mall_xlistview.setPullLoadEnable(false);
        shop_mall_xlistview.setPullRefreshEnable(true);
        shop_mall_xlistview.setXListViewListener(this);
        pDialog = DialogUtils.getProGressDialog(getActivity());
        pDialog.show();
    }

    private final static int HOMEPAGEAD_ID = 6;
    private final static int MALL_CHOICE_ID = 8;
    private final static int OUT_SHOPMALL_REQUESTID = 10;
    private final static int IN_SHOPMALL_REQUESTID = 11;

    private String[] titlePagePath;

    final void initAdCase() {
        // Each use case is created and configured once, then re-posted on every reload or refresh.
        // The request id is what routes its result in onSuccess.
        if (getAdPicUseCase == null) {
            getAdPicUseCase = new GetAdPicUseCase();
            getAdPicUseCase.setUseCaseListener(this);
            getAdPicUseCase.setRequestId(HOMEPAGEAD_ID);
            getAdPicUseCase.setParams("2");
        }
        getAdPicUseCase.dpPost();
        if (mChoice == null) {
            mChoice = new MallChoicePicUseCase();
            mChoice.setUseCaseListener(this);
            mChoice.setRequestId(MALL_CHOICE_ID);
            mChoice.setParams();
        }
        mChoice.doPost();
        if (mallOutsiteParsUseCase == null) {
            mallOutsiteParsUseCase = new MallOutInsiteParsUseCase();
            mallOutsiteParsUseCase.setRequestId(OUT_SHOPMALL_REQUESTID);
            mallOutsiteParsUseCase.setParams(0, 0, 0);
            mallOutsiteParsUseCase.setUseCaseListener(this);
        }
        mallOutsiteParsUseCase.dpPost();
        if (mallInsiteParsUseCase == null) {
            mallInsiteParsUseCase = new MallOutInsiteParsUseCase();
            mallInsiteParsUseCase.setRequestId(IN_SHOPMALL_REQUESTID);
            // Only the third argument differs from the outside request. It separates the two
            // hot-sale lists.
            mallInsiteParsUseCase.setParams(0, 0, 1);
            mallInsiteParsUseCase.setUseCaseListener(this);
        }
        mallInsiteParsUseCase.dpPost();
        initHotSale();
    }

    private void initHotSale() {
    }

    /**
     * 四个请求都返回后才刷新列表
     */
    private void isRefreshCompleted() {
        // Counts successful responses, not rounds. The adapter is refreshed only when the running
        // total hits a multiple of four (ad, choice, outside list, inside list). onRefresh resets
        // it to 0, and a response that adds nothing leaves the total short until more arrive.
        count++;
        if (count % 4 == 0) {
            pDialog.dismiss();
            // The adapter is built once around these list references. Later rounds clear and
            // refill the same lists in place, so notifyDataSetChanged is enough to show them.
            if (modifyMallAdapter == null) {
                modifyMallAdapter = new ModifyMallAdapter(homePageADDtos, getActivity(), titlePagePath, mChoiceList, hotSaleListOut, hotSaleListIn);
                shop_mall_xlistview.setAdapter(modifyMallAdapter);
            }
            // The 1000 ms delay holds the pull-to-refresh header briefly before it closes and the
            // list redraws.
            shop_mall_xlistview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    modifyMallAdapter.notifyDataSetChanged();
                    shop_mall_xlistview.stopRefresh();
                }
            }, 1000);

        }
    }

    /**
     * 解析精品推荐
     */
    private void parseDateChoice(String date) {
        mChoiceList.clear();
        try {
            JSONArray jsonArray = new JSONArray(date);
            for (int i = 0; i < jsonArray.length(); i++) {
                MAllHotDto entry = JSONObject.parseObject(jsonArray.get(i).toString(), MAllHotDto.class);
                mChoiceList.add(entry);
            }
            // Reached only when every element parsed. A JSONException skips the count.
            isRefreshCompleted();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析首页轮播组件
     */
    private void parseDateTitles(String date) {
        // A null or empty body returns without counting, so this round cannot complete.
        if (date == null || date.length() == 0) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(date);
            this.titlePagePath = new String[jsonArray.length()];
            homePageADDtos.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                HomePageADDto homePageADDto = JSONObject.parseObject(jsonArray.get(i).toString(), HomePageADDto.class);
                homePageADDtos.add(homePageADDto);
                this.titlePagePath[i] = homePageADDto.getPath();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.anan_title_load_error);
        }
        // Unlike the other parsers, this counts even after a JSONException, so a bad ad body still
        // lets the list refresh with the old or empty ads.
        isRefreshCompleted();
    }

    private void parseInDaata(String date) {
        hotSaleListIn.clear();
        try {
            List<MallGoodsListDto> allSellDtoIn = com.alibaba.fastjson.JSONArray.parseArray(date, MallGoodsListDto.class);
            if (allSellDtoIn != null && allSellDtoIn.size() > 0) {
                for (MallGoodsListDto item : allSellDtoIn) {
                    hotSaleListIn.add(item);
                }
            }
            // Fastjson returns null for a null body. That case still counts, leaving the list
            // empty.
            isRefreshCompleted();
        } catch (Exception e) {
            ToastUtils.showToast(R.string.anan_selldata_error);
        }
    }

    private void parseOutData(String date) {
        hotSaleListOut.clear();
        try {
            List<MallGoodsListDto> allSellDtoOut = com.alibaba.fastjson.JSONArray.parseArray(date, MallGoodsListDto.class);
            if (allSellDtoOut != null && allSellDtoOut.size() > 0) {
                for (MallGoodsListDto item : allSellDtoOut) {
                    hotSaleListOut.add(item);
                }
            }
            isRefreshCompleted();
        } catch (Exception e) {
            ToastUtils.showToast(R.string.anan_selldata_error);
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        ToastUtils.showToast(R.string.anan_title_load_error);
        pDialog.dismiss();
        // isAdd ensures the error view is attached as the empty view only once, however many
        // requests fail.
        if (!isAdd) {
            shop_mall_xlistview.setEmptyView(errorView);
            isAdd = !isAdd;
        }
        shop_mall_xlistview.stopRefresh();
    }

    @Override
    public void onSuccess(int requestId, String result) {
        switch (requestId) {
            case OUT_SHOPMALL_REQUESTID:
                parseOutData(result);
                break;
            case IN_SHOPMALL_REQUESTID:
                parseInDaata(result);
                break;
            case HOMEPAGEAD_ID:
                parseDateTitles(result);
                break;
            case MALL_CHOICE_ID:
                parseDateChoice(result);//精品推荐
                break;
            default:
                break;
        }
    }


    private View rootView;

    private ShoppingMallActivity activity;

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // The callback is registered only when the host is a ShoppingMallActivity. Other hosts
        // never call onCallBack.
        if (a instanceof ShoppingMallActivity) {
            this.activity = (ShoppingMallActivity) a;
            activity.setFragmentCallBack(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. Injection, listeners and the first
        // load run only on the first inflate.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shopping_mall_fragment,
                    container, false);
            ViewUtils.inject(this, rootView);
            init();
            initAdCase();
            setMessageNotify();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached view still attached to its old container must be detached before it is
        // returned, or adding it again fails.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelAll drops pending Volley requests by tag. These strings must match the tags the
        // requests were queued with, or nothing is cancelled.
        SuperdriveApplication.getRequestQueue().cancelAll("homepage_mall_title");
        SuperdriveApplication.getRequestQueue().cancelAll("mall_hot");
        SuperdriveApplication.getRequestQueue().cancelAll("20235");
        SuperdriveApplication.getRequestQueue().cancelAll("goods_hotsale_str");
        SuperdriveApplication.getRequestQueue().cancelAll("os_shopmall_req");
        SuperdriveApplication.getRequestQueue().cancelAll("req_ad_picture");
    }

    @Override
    public void onCallBack(Bundle params) {
        if (params != null) {
            String tag = params.getString("refresh_complete");
            if (!TextUtils.isEmpty(tag)) {
                setMessageNotify();
            }
        }
        // The two keys are checked independently; one bundle may carry both.
        if (params != null) {
            String refreshmessagestatus = params.getString("refresh_msg_status");
            if (!TextUtils.isEmpty(refreshmessagestatus)) {
                int flag = params.getInt("refresh_flag", 0);
                EMMessage message = params.getParcelable("refresh_emmessages");
                // When refresh_flag is non-zero, refresh_emmessages must be present, because
                // refreshMessageStatus reads its sender.
                refreshMessageStatus(message, flag);
            }
        }

    }

    public void refreshMessageStatus(EMMessage message, int flag) {
        // Flag 0 always refreshes the badge. Any other flag refreshes it only for messages from
        // customer service.
        if (flag == 0) {
            // Posting through the view runs the badge update on the UI thread, whatever thread
            // delivered the callback.
            message_layout.post(new Runnable() {
                public void run() {
                    setMessageNotify();
                }
            });
        } else {
            if (HXUtils.isCustomerService(message.getFrom())) {
                message_layout.post(new Runnable() {
                    public void run() {
                        setMessageNotify();
                    }
                });
            }
        }

    }

    public void setMessageNotify() {

        // The badge shows if either source reports unread messages, and hides only when both are
        // clear.
        if (CommonUtils.isMallHasUnreadMessage()) {
            message_layout.showNotify();
        } else if(HXUtils.hasUnreadConversion(1)) {
            message_layout.showNotify();
        } else {
            message_layout.hideNotify();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        count = 0;
        initAdCase();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again on every resume so this fragment is the one receiving callbacks when it
        // is visible.
        if (activity != null) {
            activity.setFragmentCallBack(this);
        }
        if (message_layout != null) {
            setMessageNotify();
        }
    }

    @Override
    public void onStop() {
        // Closes any open header or footer so it is not left spinning when the fragment returns.
        shop_mall_xlistview.stopRefresh();
        shop_mall_xlistview.stopLoadMore();

        super.onStop();
    }
}
