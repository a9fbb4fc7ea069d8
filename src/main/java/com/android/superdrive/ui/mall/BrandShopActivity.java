/*
 * Shows one brand's shop page. The page's content is a header inside a pull-to-refresh list: the
 * shop's name, its counts, a logo, a banner gallery, a background image and a grid of the brand's
 * goods. The brand id comes from the "brand" intent extra and is sent with three requests: shop
 * details, one page of goods, and a collect action sent when the collect area is tapped. Each
 * response comes back through onSuccess or onError, keyed by request id, and is handled on the UI
 * thread. The page and isLoadMore fields are shared by onRefresh, onLoadMore and the response
 * handlers to keep the goods paging in step.
 */
package com.android.superdrive.ui.mall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.SuitetypeGridViewAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.BrandGoodsUseCase;
import com.android.superdrive.common.usecase.BrandShopUseCase;
import com.android.superdrive.common.usecase.CollectBrandUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.MallGoodsListDto;
import com.android.superdrive.ui.view.MyAdGallery;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//品牌商的界面
@ContentView(R.layout.activity_brandshop)
public class BrandShopActivity extends BaseMallActivity implements UseCaseListener,
        ShoppingMallXListView.IXListViewListener{

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.listview)
    private ShoppingMallXListView mList;
    @ViewInject(R.id.tv_search)
    private TextView search;

    /**
     * Inflated once in initHeadView; every visible view of the page lives inside this header.
     */
    private View head;
    private ImageView brandImage;
    private ImageView bgBrand;
    private TextView brandNum;
    private TextView shopName;
    private TextView suiteNum;
    private TextView tv_brandCollect;
    private MyAdGallery myAdGallery;
    private LinearLayout ovalLayout;
    private GridView mGrid;
    private LinearLayout brandCollect;

    private SuitetypeGridViewAdapter adapter;
    /**
     * Read from the intent and may be null; the collect click checks for that before posting.
     */
    private String brand;
    /**
     * Zero-based index of the goods page sent to the server as a string.
     */
    private int page = 0;

    /**
     * The list's own adapter reports zero rows and returns no views, so the list body stays empty
     * and everything shown sits in the header view added in initHeadView.
     */
    private BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    };

    /**
     * Filled by parsedate, shown by the grid adapter and indexed by onItemClick, so all three must
     * see the same list instance.
     */
    private List<MallGoodsListDto> dates = new ArrayList<MallGoodsListDto>();
    private ProgressDialog pDialog;

    private BrandShopUseCase brandshopCase;
    private CollectBrandUseCase collectCase;
    private BrandGoodsUseCase brandCase; //商城商品的useCase

    /**
     * These ids route each response in onSuccess and onError, so they must stay distinct.
     */
    private static final int BRANDSHOP_ID = 8;
    private static final int COLLECT_ID   = 9;
    private static final int BRAND_ID     = 7;
    /**
     * True only while a fetch started by onLoadMore is pending; it makes parsedate append rather
     * than replace, and allows the page rollback.
     */
    private boolean isLoadMore            = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before the layout is set, and the first response or error to arrive
        // dismisses it.
        initDialog();
        setContentView(R.layout.activity_brandshop);
        // Injection must follow setContentView so the @ViewInject fields can find their views.
        ViewUtils.inject(this);
        brand = getIntent().getStringExtra("brand");
        initView();
        initHeadView();
        // Must run after initHeadView, because brandCollect and mGrid are header views and are
        // still null before it.
        setOnClick();
    }

    //显示加载框
    private void initDialog() {
        pDialog = DialogUtils.getProGressDialog(this);
        pDialog.show();
    }

    //取消加载框
    private void dismiss() {
        // The guard makes repeat calls harmless, since each response and each error calls this.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private void initView() {
        // 设置下拉刷新上啦加载
        mList.setPullLoadEnable(true);
        mList.setPullRefreshEnable(true);
        mList.setXListViewListener(this);

        // Requests go out here, before the header views exist.
        initCase();
    }

    //初始化HeadView
    private void initHeadView() {
        // The null check makes this one-time, so the header is never added to the list twice.
        if (head == null) {
            head = LayoutInflater.from(this).inflate(R.layout.head_of_brandshop, mList, false);
            tv_brandCollect = (TextView) head.findViewById(R.id.tv_brandCollect);
            shopName = (TextView) head.findViewById(R.id.tv_shop_name);
            suiteNum = (TextView) head.findViewById(R.id.all_suite_num);
            brandNum = (TextView) head.findViewById(R.id.all_brand_num);
            brandImage = (ImageView) head.findViewById(R.id.shop_logo);
            bgBrand = (ImageView) head.findViewById(R.id.iv_brandbg);
            myAdGallery = (MyAdGallery) head.findViewById(R.id.mall_gallery);
            ovalLayout = (LinearLayout) head.findViewById(R.id.ovalLayout);
            mGrid = (GridView) head.findViewById(R.id.gridview);
            brandCollect = (LinearLayout) head.findViewById(R.id.brand_collect);

            // The grid adapter wraps the same dates list, so later changes to dates appear once
            // notifyDataSetChanged is called.
            if (adapter == null) adapter = new SuitetypeGridViewAdapter(this, dates);
            mGrid.setAdapter(adapter);
            // Spacing and side padding are each 10 dp, converted to pixels.
            mGrid.setHorizontalSpacing(ConverUtils.translateDP(10));
            mGrid.setPadding(ConverUtils.translateDP(10), 0, ConverUtils.translateDP(10), 0);

            mList.addHeaderView(head);
            mList.setAdapter(baseAdapter);
        }
    }

    //初始化包装类
    private void initCase() {
        // Each use case is built once with its id and this listener; later calls, such as from
        // onRefresh, only reset the params and post again.
        if (brandshopCase == null) {
            brandshopCase = new BrandShopUseCase();
            brandshopCase.setRequestId(BRANDSHOP_ID);
            brandshopCase.setUseCaseListener(this);
        }
        brandshopCase.setParams(brand);
        brandshopCase.dpPost();

        // The collect case is only prepared here; it is posted from the collect click.
        if (collectCase == null) {
            collectCase = new CollectBrandUseCase();
            collectCase.setRequestId(COLLECT_ID);
            collectCase.setUseCaseListener(this);
        }

        if (brandCase == null) {
            brandCase = new BrandGoodsUseCase();
            brandCase.setRequestId(BRAND_ID);
            brandCase.setUseCaseListener(this);
        }
        // The page goes out as a decimal string, so after onRefresh it is "0".
        brandCase.setParams(brand, page+"");
        brandCase.dpPost();
    }

    private void setOnClick() {
        OnClick onClick = new OnClick();
        back.setOnClickListener(onClick);
        search.setOnClickListener(onClick);
        brandCollect.setOnClickListener(onClick);
        mGrid.setOnItemClickListener(onClick);
    }

    //解析商品信息
    private void parsedate(String result) {
        LogUtils.ShowLogE("", result);
        // A first load or a refresh replaces the goods, while a load-more appends; for example, 10
        // shown plus 10 more returned gives 20 in the grid.
        if (!isLoadMore)
            dates.clear();
        try {
            JSONArray jsonArray = new JSONArray(result);
            // An empty array is treated as "no more data". `page` was already incremented in
            // onLoadMore and is rolled back here.
            if (jsonArray.length() > 0){
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into JSON text and mapped onto a
                    // MallGoodsListDto by fastjson.
                    MallGoodsListDto dto = com.alibaba.fastjson.JSONArray.parseObject(jsonArray.get(i).toString(),
                            MallGoodsListDto.class);
                    dates.add(dto);
                }
                adapter.notifyDataSetChanged();
            }else {
                ToastUtils.showToast(R.string.no_more_data);
                if (isLoadMore && page > 0) {
                    page--;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_parse_error);
            if (isLoadMore && page > 0) {
                page--;
            }
        }
        adapter.notifyDataSetChanged();
        // The indicators are stopped whatever the outcome: data, empty array or parse error.
        stopRefresh();
    }

    @Override
    public void onSuccess(final int requestId, final String response) {
        // The handlers update views, so they are run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestId == BRANDSHOP_ID) {
                    parseBrand(response);
                } else if (requestId == COLLECT_ID) {
                    parseCollect(response);
                }else if(BRAND_ID == requestId){
                    parsedate(response);
                }
                // The dialog closes after whichever response arrives, even if others are still
                // pending.
                dismiss();
            }
        });

    }

    private void parseCollect(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String result = jsonObject.getString("result");
            // Result "1" means collected now, "3" means already collected, and anything else is
            // treated as a failure.
            if (result.equals("1")) {
                ToastUtils.showToast("收藏成功");
                // Stores true under the key "number" in shared preferences.
                SharedPreferencesUtils.saveSharedPreferences("number", true);
            } else if (result.equals("3")) {
                ToastUtils.showToast("已经收藏过了");
            } else {
                ToastUtils.showToast("收藏失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseBrand(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws when a key is missing, so one absent field skips every remaining
            // step of this method.
            shopName.setText(jsonObject.getString("name"));
            suiteNum.setText(jsonObject.getString("AllMall"));
            brandNum.setText(jsonObject.getString("BynamicBand"));
            // Only "1" changes the label; otherwise the layout's default text stays.
            if (jsonObject.getString("is_Collection").equals("1")) {
                tv_brandCollect.setText("已收藏");
            }
            String headUrl = jsonObject.getString("head");
            // A value containing "http" is used as a full URL; any other value, such as
            // "logo.png", is appended to the fixed image host prefix.
            if (!TextUtils.isEmpty(headUrl) && headUrl.contains("http")) {
                ImageLoader.getInstance().displayImage(headUrl, brandImage);
            } else {
                ImageLoader.getInstance().displayImage("http://img.shop.example/" + headUrl, brandImage);
            }

            String carousel = jsonObject.getString("carousel");
            if (carousel != null && carousel.trim().length() != 0) {
                // A comma list such as "a.jpg,b.jpg" becomes two prefixed URLs; the gallery turns
                // every 5000 ms, with indicator dots in ovalLayout using the on and off drawables.
                String[] carousels = carousel.split(",");
                for (int i = 0; i < carousels.length; i++) {
                    carousels[i] = "http://img.shop.example/" + carousels[i];
                }
                myAdGallery.start(BrandShopActivity.this, carousels,
                        null, 5 * 1000, ovalLayout,
                        R.drawable.dot_circle_on, R.drawable.dot_circle, true);
            } else {
                // An empty or all-whitespace carousel hides both the gallery and its dots.
                myAdGallery.setVisibility(View.GONE);
                ovalLayout.setVisibility(View.GONE);
            }

            // The cast requires the background's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgBrand.getLayoutParams();
            lp.width = ScreenUtils.getScreenWidth(BrandShopActivity.this);
            float rate = 750f / 422f;
            // The height keeps a 750:422 ratio to the screen width; for example, 1080 px wide
            // gives 1080 / 1.777... = 607 px after truncation.
            lp.height = (int) (lp.width / rate);
            bgBrand.setLayoutParams(lp);

            // The image is requested at the same 750x422 size that sets the view's ratio.
            ImageLoader.getInstance().displayImage("http://img.shop.example/" + jsonObject.getString("background"),
                    bgBrand, new ImageSize(750, 422));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        ToastUtils.showToast(R.string.data_request_error);
        // Only a failed goods request during a load-more rolls the page back, so the next attempt
        // asks for the same page again.
        if (requestId == BRAND_ID && isLoadMore && page > 0) {
            page--;
        }
        stopRefresh();
        dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止上啦加载更多 、 停止下拉刷新
        mList.stopLoadMore();
        mList.stopRefresh();
    }

    @Override
    protected void onDestroy() {
        // Pending requests carrying these tags are cancelled when the screen is destroyed.
        SuperdriveApplication.getRequestQueue().cancelAll("brandshopgoods_str");
        SuperdriveApplication.getRequestQueue().cancelAll("brandshop_str");
        SuperdriveApplication.getRequestQueue().cancelAll("collect_brand_str");
        // Also frees cached bitmaps and stops the gallery timer that parseBrand started.
        ImageLoader.getInstance().clearMemoryCache();
        myAdGallery.stopTimer();
        super.onDestroy();
    }

    private class OnClick implements View.OnClickListener, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.tv_search:
                    startActivity(new Intent(BrandShopActivity.this, SearchGoodsActivity.class));
                    break;
                case R.id.brand_collect:
                    // With no brand id, the failure toast shows and no request is sent.
                    if (brand != null) {
                        collectCase.setParams(brand);
                        collectCase.dpPost();
                    } else {
                        ToastUtils.showToast("添加失败");
                    }
                    break;
            }
        }

        //跳转到商品详情
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(BrandShopActivity.this, GoodsDetailsActivity.class);
            // The grid position indexes dates directly, because the grid's adapter is built on
            // that list.
            intent.putExtra("GoodOnlyId", dates.get(position).getGoodOnlyId());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh resets paging and asks again for both the shop details and page 0.
        page = 0;
        isLoadMore = false;
        initCase();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request goes out; the handlers lower it again on an empty
        // result or on an error.
        page++;
        isLoadMore = true;
        brandCase.setParams(brand, page+"");
        brandCase.dpPost();
    }

    //延迟1s停止下拉刷新上拉加载
    private void stopRefresh() {
        // The indicators stop after a fixed 1000 ms delay rather than at once.
        mList.postDelayed(new Runnable() {
            @Override
            public void run() {
                mList.stopLoadMore();
                mList.stopRefresh();
            }
        }, 1000);
    }
}
