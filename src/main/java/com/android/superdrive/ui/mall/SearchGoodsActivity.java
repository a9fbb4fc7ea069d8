/*
 * Runs a goods search screen with two panels: a keyword panel (hot labels and a saved history
 * list) and a pull-to-refresh result grid with sort tabs and a filter popup. Each search path
 * posts mFilterSearchCase, and the reply comes back through onSuccess or onError under
 * REQ_FILTER_SEARCH. parseFilterSearch then replaces or extends the dates list that the grid
 * adapter reads. Category and brand lists are requested once at creation and feed the filter
 * popup, which maps the chosen labels back to category types for the request. Paging moves page
 * forward first and steps it back when a load-more fails or returns nothing.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.GoodsFilterBrandAdapter;
import com.android.superdrive.adapter.GoodsHistorySearchAdapter;
import com.android.superdrive.adapter.SuitetypeGridViewAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.CategoryUseCase;
import com.android.superdrive.common.usecase.FilterBrandUseCase;
import com.android.superdrive.common.usecase.FilterSearchUseCase;
import com.android.superdrive.common.usecase.MallSearchUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.FilterBrandDto;
import com.android.superdrive.dtos.MallCategoryDto;
import com.android.superdrive.dtos.MallGoodsListDto;
import com.android.superdrive.ui.customview.CustomListView;
import com.android.superdrive.ui.customview.FlowLabelLayout;
import com.android.superdrive.ui.customview.NoScrollGridView;
import com.android.superdrive.ui.customview.XCFlowLayout;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGoodsActivity extends BaseMallActivity implements UseCaseListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request ids given to the use cases. All four use cases report to this activity, so onSuccess
     * and onError route each reply by comparing against these values.
     */
    private static final int SEARCH_ID = 0x06;
    private static final int MALL_CATEGORY_ID = 0x07;
    private static final int REQ_FILTER_SEARCH = 0x08;
    private static final int REQ_BRAND_LIST = 0x09;

    /**
     * Boxed Integer markers stored in mProductType to record which first-row label was picked in
     * the filter popup (positions 0, 1, 2, and anything else).
     */
    private static final Object TYPE_OUT = 0;
    private static final Object TYPE_INNER = 1;
    private static final Object TYPE_ELETRON = 2;
    private static final Object TYPE_OTHER = 3;

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.ed_search)
    private EditText ed_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.search_grideView)
    private PullToRefreshGridView search_grideView;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    @ViewInject(R.id.progressbar)
    private ProgressBar bar;

    @ViewInject(R.id.tv_new_product)
    private TextView tv_new_product;
    @ViewInject(R.id.tv_sale_volume)
    private TextView tv_sale_volume;
    @ViewInject(R.id.tv_sale_price)
    private TextView tv_sale_price;
    @ViewInject(R.id.tv_filter)
    private TextView tv_filter;

    /**
     * Configured with SEARCH_ID in initCase. Replies under that id go to parseSearchKey.
     */
    private MallSearchUseCase searchCase;

    private CategoryUseCase mCategoryCase;

    private FilterSearchUseCase mFilterSearchCase;

    private SuitetypeGridViewAdapter adapter;
    private ProgressDialog pDialog;
    /**
     * Backing list handed to SuitetypeGridViewAdapter. It is cleared and filled in place, followed
     * by notifyDataSetChanged, so the adapter keeps seeing the same instance.
     */
    private List<MallGoodsListDto> dates = new ArrayList<MallGoodsListDto>();

    /**
     * One-based page of the current result set. Set to 1 for every new search and moved by
     * pull-to-refresh.
     */
    private int page = 1;

    private int priceSortType; // 0,无；1,向下；2，向上
    @ViewInject(R.id.sv_search)
    private View sv_search;
    @ViewInject(R.id.xcf_view)
    private XCFlowLayout hotSearch;
    @ViewInject(R.id.iv_close_search)
    private ImageView iv_close_search;
    @ViewInject(R.id.ll_params_layout)
    private LinearLayout ll_params_layout;
    @ViewInject(R.id.tv_hotSearch)
    private TextView tv_hotSearch;

    /**
     * One MarginLayoutParams instance, with 5dp on every side, shared by all hot-search labels
     * added to the flow layout.
     */
    private ViewGroup.MarginLayoutParams lp;
    private String[] hotSearchStrs = new String[]{"轮毂", "踏板", "进气", "宝马方向盘", "地毯", "侧裙", "减震器", "尾翼", "玻璃膜", "前杠", "刹车套件"};
    /**
     * Category names split by their trim flag in parseCateListDate. They stay null until the
     * category reply arrives, and BrandList treats null as no labels.
     */
    private ArrayList<String> outterChangeDateList;
    private ArrayList<String> innerChangeDateList;
    /**
     * Label array currently shown in the popup's second row, rebuilt by BrandList on each
     * first-row pick.
     */
    private String[] brandList;
    @ViewInject(R.id.ll_history)
    private View ll_history;
    @ViewInject(R.id.lv_search_history)
    private CustomListView lv_search_history;

    private GoodsHistorySearchAdapter mHistoryAdapter;
    /**
     * Index into mTvTabs of the tab last chosen via switchTab: 0 new, 1 sales, 2 price, 3 filter.
     */
    private int mCurTab;
    private PopupWindow mPopupWindow;
    FlowLabelLayout firstFlowLayout;
    FlowLabelLayout secondFlowLayout;
    /**
     * Replaced by parseBrandList on each successful brand reply, so a new list means a new
     * reference.
     */
    ArrayList<FilterBrandDto> mFilterBrandDtos;
    private GoodsFilterBrandAdapter mGoodsFilterBrandAdapter;
    /**
     * The brand list reference the popup's adapter was built from. showStyleSelectPopu compares it
     * by identity with mFilterBrandDtos to decide whether to rebuild.
     */
    private ArrayList<FilterBrandDto> mAdapterBrandDtos;
    /**
     * Tab views in switchTab order. Index 3 is the filter tab that the popup dismiss listener
     * resets.
     */
    private TextView[] mTvTabs;
    private Object mProductType;

    /**
     * Only requests tagged "mallsearch_str" are cancelled when the activity is destroyed. Requests with
     * other tags keep running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SuperdriveApplication.getRequestQueue().cancelAll("mallsearch_str");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_search);
        ViewUtils.inject(this);
        initProgress();
        init();
        initCase();

        setDate();
        setonClick();
        mTvTabs = new TextView[]{tv_new_product, tv_sale_volume, tv_sale_price, tv_filter};
    }

    private void initProgress() {
        pDialog = DialogUtils.getProGressDialog(this);
    }

    private void setonClick() {
        OnClick onClick = new OnClick();
        tv_search.setOnClickListener(onClick);
    }

    /**
     * Chooses whether the next filter-search reply replaces or appends to dates, and whether a
     * failure steps page back. Each path that triggers a request sets it before posting, except
     * search(key), which relies on the earlier value.
     */
    private boolean isLoadMore = false;

    /**
     * Binds the grid to dates, pads it 10dp left and right, and enables pulling at both ends.
     * tv_empty becomes the empty view but starts hidden until the adapter reports no items.
     */
    private void setDate() {
        if (adapter == null) {
            adapter = new SuitetypeGridViewAdapter(this, dates);
        }
        search_grideView.setAdapter(adapter);
        search_grideView.setPadding(ConverUtils.translateDP(10), 0, ConverUtils.translateDP(10), 0);
        search_grideView.setEmptyView(tv_empty);
        tv_empty.setVisibility(View.GONE);
        search_grideView.setMode(PullToRefreshBase.Mode.BOTH);
        initIndicator();
        search_grideView.setShowIndicator(false);
        search_grideView.setOnItemClickListener(this);
        search_grideView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                isLoadMore = false;
                page = 1;
                mFilterSearchCase.setPage(page);
                mFilterSearchCase.setSearchKey(ed_search.getText().toString());
                mFilterSearchCase.dpPost();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                isLoadMore = true;
                page = page + 1;
                mFilterSearchCase.setPage(page);
                mFilterSearchCase.setSearchKey(ed_search.getText().toString());
                mFilterSearchCase.dpPost();
            }
        });
    }

    /**
     * The category and brand lists are posted immediately because the filter popup needs them. The
     * two search use cases are only configured here and post later from user actions.
     */
    private void initCase() {
        if (mCategoryCase == null) {
            mCategoryCase = new CategoryUseCase();
            mCategoryCase.setUseCaseListener(this);
            mCategoryCase.setRequestId(MALL_CATEGORY_ID);
            mCategoryCase.setParams();
        }
        mCategoryCase.dpPost();

        if (searchCase == null) {
            searchCase = new MallSearchUseCase();
            searchCase.setUseCaseListener(this);
            searchCase.setRequestId(SEARCH_ID);
        }
        // Created on every call, unlike the guarded cases above.
        mFilterSearchCase = new FilterSearchUseCase();
        mFilterSearchCase.setUseCaseListener(this);
        mFilterSearchCase.setRequestId(REQ_FILTER_SEARCH);


        mBrandListCase = new FilterBrandUseCase();
        mBrandListCase.setUseCaseListener(this);
        mBrandListCase.setRequestId(REQ_BRAND_LIST);
        mBrandListCase.setParams();
        mBrandListCase.dpPost();
    }

    /**
     * true shows the results (sort bar and grid) and hides the keyword panel and its close icon;
     * false does the reverse.
     */
    private void visiableView(boolean hideHotSearch) {
        if (hideHotSearch) {
            sv_search.setVisibility(View.GONE);
            iv_close_search.setVisibility(View.GONE);
            ll_params_layout.setVisibility(View.VISIBLE);
            search_grideView.setVisibility(View.VISIBLE);
        } else {
            sv_search.setVisibility(View.VISIBLE);
            iv_close_search.setVisibility(View.VISIBLE);
            ll_params_layout.setVisibility(View.GONE);
            search_grideView.setVisibility(View.GONE);
        }
    }

    // 使edittext失去焦点
    private void requestFocus() {
        ed_search.clearFocus();
    }

    /**
     * Wires the tab clicks, the keyword field, the hot labels and the history list. The search
     * calls inside these listeners run later, after initCase has created mFilterSearchCase.
     */
    private void init() {
        tv_new_product.setOnClickListener(this);
        tv_sale_volume.setOnClickListener(this);
        tv_sale_price.setOnClickListener(this);
        tv_filter.setOnClickListener(this);
        iv_close_search.setOnClickListener(this);
        // Touching the field switches back to the keyword panel. Returning false lets the EditText
        // still take focus and place the cursor.
        ed_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                isLoadMore = false;
                visiableView(false);
                return false;
            }
        });

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed (return true). Any other action returns
                // false so the default handling runs.
                isLoadMore = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) ed_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchGoodsActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    searchClick();
                    return true;
                }
                return false;
            }
        });
        if (lp == null) {
            lp = initMarginLayoutParams();
        }

        // One clickable label per hot word. A tap runs search with the label's own text.
        for (int i = 0; i < hotSearchStrs.length; i++) {
            TextView view = new TextView(this);
            view.setPadding((int) ConverUtils.dp2px(10), (int) ConverUtils.dp2px(3), (int) ConverUtils.dp2px(10), (int) ConverUtils.dp2px(3));
            view.setText(hotSearchStrs[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(((TextView) v).getText().toString());
                }
            });
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.goods_search_hotlabel_item));
            hotSearch.addView(view, lp);
        }

        // History is a single "##"-joined string. An empty value leaves historyArr null, which the
        // adapter receives as is.
        String historyStrs = getSharedPreferences("searchHistory", MODE_PRIVATE).getString("historys", "");
        String[] historyArr = null;
        if (!TextUtils.isEmpty(historyStrs)) {
            historyArr = historyStrs.split("##");
        }
        mHistoryAdapter = new GoodsHistorySearchAdapter(this, historyArr);
        lv_search_history.setAdapter(mHistoryAdapter);

        lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search((String) mHistoryAdapter.getItem(position));
            }
        });
        View footLayout = View.inflate(this, R.layout.search_history_footer, null);
        // The footer's clear action wipes both the stored string and the adapter list, so a later
        // saveSearchHistory starts again from an empty string.
        footLayout.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences mHistoryPreference = getSharedPreferences("searchHistory", MODE_PRIVATE);
                mHistoryPreference.edit().putString("historys", "").commit();
                mHistoryAdapter.setmDataList(null);
            }
        });
        lv_search_history.addFooterView(footLayout);
    }

    /**
     * Blank or whitespace-only input does nothing. Otherwise it resets page and any popup
     * selections, requests with only the trimmed keyword, shows the results and records the
     * keyword in history.
     */
    private void searchClick() {
        String keyWord = ed_search.getText().toString().trim();
        if (!TextUtils.isEmpty(keyWord)) {
            pDialog.show();
            page = 1;
            resetFilter();
            mFilterSearchCase.setParams(ed_search.getText().toString().trim(), null,null,null, null,null, page);
            mFilterSearchCase.dpPost();
            visiableView(true);
            ed_search.requestFocus();
            saveSearchHistory(keyWord);
        }
    }

    /**
     * History is one preference string with entries joined by "##", newest appended last: saving
     * "a" then "b" stores "a##b". The guard skips a keyword already present as a middle entry
     * (surrounded by '#'), as the first or last entry or as the only entry. Only a keyword that passes it
     * is written and pushed to the adapter.
     */
    private void saveSearchHistory(String keyWord) {
        SharedPreferences mHistoryPreference = getSharedPreferences("searchHistory", MODE_PRIVATE);
        String historyStrs = mHistoryPreference.getString("historys", "");
        if (!historyStrs.contains("#" + keyWord + "#") && !historyStrs.endsWith("##" + keyWord)
                && !historyStrs.equals(keyWord) && !historyStrs.startsWith(keyWord + "##")) {
            if (historyStrs.equals("")) {
                historyStrs = keyWord;
            } else {
                historyStrs = historyStrs + "##" + keyWord;
            }
            mHistoryPreference.edit().putString("historys", historyStrs).commit();
            String[] historyArr = historyStrs.split("##");
            mHistoryAdapter.setmDataList(historyArr);
        }
    }

    /**
     * Same request as searchClick for a label or history entry, but it skips the empty check and
     * the history save, and clears the field's focus instead of requesting it.
     */
    private void search(String key) {
        ed_search.setText(key);
        pDialog.show();
        page = 1;
        resetFilter();

        mFilterSearchCase.setParams(ed_search.getText().toString().trim(), null,null,null, null,null, page);
        mFilterSearchCase.dpPost();
        visiableView(true);
        requestFocus();
    }

    private ViewGroup.MarginLayoutParams initMarginLayoutParams() {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ConverUtils.translateDP(5);
        lp.rightMargin = ConverUtils.translateDP(5);
        lp.topMargin = ConverUtils.translateDP(5);
        lp.bottomMargin = ConverUtils.translateDP(5);
        return lp;
    }

    public void back(View v) {
        this.finish();
    }

    /**
     * Search button handler. It hides the keyboard using the EditText's own window token, then
     * runs the same searchClick as the IME action.
     */
    class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_search:
                    isLoadMore = false;
                    InputMethodManager imm = (InputMethodManager) ed_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    searchClick();
                    break;
            }
        }
    }

    /**
     * Dismisses the progress dialog for any reply, then dispatches on requestId. An id not listed
     * is ignored.
     */
    @Override
    public void onSuccess(int requestId, String response) {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }

        if (requestId == SEARCH_ID) {
            parseSearchKey(response);
        }else if(requestId==MALL_CATEGORY_ID){
            parseCateListDate(response);
        }else if(requestId==REQ_FILTER_SEARCH){
            parseFilterSearch(response);

        }else if(requestId==REQ_BRAND_LIST){
            parseBrandList(response);
        }

    }

    /**
     * A result of "1" replaces mFilterBrandDtos with the parsed brand_list. Any other result or a
     * parse error leaves the previous list in place and is only logged.
     */
    private void parseBrandList(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String result = object.getString("result");
            if (result.equals("1")) {
                String dataStr = object.getString("brand_list");
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<FilterBrandDto>>() {
                }.getType();
                mFilterBrandDtos = gson.fromJson(dataStr, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the dialog and schedules the end of the refresh animation before parsing, so the pull
     * indicator stops even when parsing throws.
     */
    private void parseFilterSearch(String response) {
        pDialog.hide();
        stopRefresh();
        try {

            JSONObject object = new JSONObject(response);
            String result = object.getString("result");
            if (result.equals("1")) {
                String dataStr = object.getString("good_list");
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<MallGoodsListDto>>() {
                }.getType();
                ArrayList<MallGoodsListDto> vrUrlDtos = gson.fromJson(dataStr, type);

                // isLoadMore decides whether this page replaces the grid or is appended to it. A
                // fresh search with no goods still clears the list, so old results vanish. An
                // empty load-more page leaves the list as it is. A result other than "1" leaves
                // the list untouched, and a parse failure is only logged; after a load-more, all
                // three step page back.
                if (!isLoadMore) {
                    dates.clear();
                    if(vrUrlDtos != null && vrUrlDtos.size() >= 1){
                        dates.addAll(vrUrlDtos);
                    }else{
                        ToastUtils.showToast("没有找到相关的商品");
                        // The progress bar is hidden only on this empty fresh-search branch.
                        bar.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    if (vrUrlDtos != null && vrUrlDtos.size() >= 1) {
                        dates.addAll(vrUrlDtos);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(R.string.no_more_data);
                        page = page - 1;
                    }
                }
            } else if (isLoadMore) {
                page = page - 1;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            if (isLoadMore) {
                page = page - 1;
            }
        }
    }


    /**
     * Handles SEARCH_ID replies, whose body is a bare JSON array. A fresh search clears dates
     * before parsing. A non-empty array is parsed again by parseDate, which appends and refreshes.
     * An empty one only toasts and refreshes.
     */
    private void parseSearchKey(String response) {

        try {
            if (!isLoadMore) {
                dates.clear();
            }
            JSONArray array = new JSONArray(response);

            if (array.length() > 0) {
                parseDate(response);

            } else {
                if (array.length() == 0 && isLoadMore) {
                    ToastUtils.showToast(R.string.no_more_data);

                } else if (array.length() == 0 && !isLoadMore) {
                    ToastUtils.showToast("没有找到相关的商品。");
                }
                adapter.notifyDataSetChanged();
                bar.setVisibility(View.GONE);
                stopRefresh();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bar.setVisibility(View.GONE);
        }
    }

    /**
     * Every category from the last category reply, in reply order. getSecondType uses it to turn
     * selected names back into type values.
     */
    private List<MallCategoryDto> mCategeList = new ArrayList<MallCategoryDto>();

    /**
     * Rebuilds the category list on each reply. A trim value of "0" sends a name to the outer list
     * and any other value to the inner list. A parse error keeps whatever was added before it.
     */
    private void parseCateListDate(String response) {
        mCategeList.clear();

        try {
            JSONArray array = new JSONArray(response);
            outterChangeDateList = new ArrayList<String>();
            innerChangeDateList =new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                MallCategoryDto categoryDto = com.alibaba.fastjson.JSONObject.parseObject(array.get(i)
                        .toString(), MallCategoryDto.class);
                mCategeList.add(categoryDto);

                if("0".equals(categoryDto.getTrim())){
                    outterChangeDateList.add(categoryDto.getTypename());
                }else{
                    innerChangeDateList.add(categoryDto.getTypename());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets brandList from a list. A null or empty list leaves brandList null. Otherwise it copies
     * the list into a new array of the same size.
     */
    private void BrandList(ArrayList<String> nowList) {
        brandList = null;
        if (nowList == null || nowList.size() == 0) {
        } else {
            brandList = new String[nowList.size()];
            nowList.toArray(brandList);
        }
    }
    /**
     * Array form: a null or empty array also yields null, and a non-empty array is stored as the
     * same reference, not copied.
     */
    private void BrandList(String[] nowList) {
        brandList = null;
        if (nowList == null || nowList.length == 0) {
        } else {
            brandList =nowList;
        }
    }

    /**
     * Appends each array element to dates as a MallGoodsListDto and refreshes once at the end.
     * stopRefresh runs even if parsing fails partway.
     */
    private void parseDate(String response) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                MallGoodsListDto dto = com.alibaba.fastjson.JSONArray
                        .parseObject(array.get(i).toString(), MallGoodsListDto.class);
                dates.add(dto);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stopRefresh();
    }

    /**
     * Any failed request shows an error toast and closes the dialog. page is only rolled back for
     * a filter-search load-more, mirroring the optimistic increment in onPullUpToRefresh.
     */
    @Override
    public void onError(int requestId, VolleyError error) {
        ToastUtils.showToast(R.string.data_request_error);
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (requestId == REQ_FILTER_SEARCH && isLoadMore) {
            page = page - 1;
        }
        stopRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon returns to the results view without sending a request.
            case R.id.iv_close_search:
                visiableView(true);
                break;
            // The new and sales tabs each restart at page 1, clear popup selections and request
            // with fixed sort values: "1","0" for new and "2","0" for sales. The price tab sends
            // its request inside switchTab, and the filter tab only opens the popup.
            case R.id.tv_new_product:
                switchTab(0);
                requestTab();
                page = 1;
                isLoadMore = false;
                resetFilter();

                mFilterSearchCase.setParams(ed_search.getText().toString().trim(), "1","0",null,null,null, page);
                mFilterSearchCase.dpPost();
                break;
            case R.id.tv_sale_volume:
                switchTab(1);
                page = 1;
                isLoadMore = false;

                resetFilter();
                mFilterSearchCase.setParams(ed_search.getText().toString().trim(), "2","0",null,null,null, page);
                mFilterSearchCase.dpPost();
                break;
            case R.id.tv_sale_price:
                switchTab(2);
                break;
            case R.id.tv_filter:
                switchTab(3);
                showStyleSelectPopu();
                break;
            default:
                break;
        }
    }

    private void requestTab() {
    }

    /**
     * Posted once from initCase. Its reply fills mFilterBrandDtos through parseBrandList.
     */
    private FilterBrandUseCase mBrandListCase;

    /**
     * The popup and its views are built on the first call, and built again once if brand data
     * arrives after that. Other calls show the same window again, so selections made earlier
     * survive until resetFilter clears them.
     */
    private void showStyleSelectPopu() {
        if (mPopupWindow != null && mAdapterBrandDtos == mFilterBrandDtos) {
            mPopupWindow.showAsDropDown(ll_params_layout, 0, ConverUtils.dipToPixel(this, 0));
        } else {
            View contentView = View.inflate(this, R.layout.goods_filter_popu_layout, null);
            firstFlowLayout = (FlowLabelLayout) contentView.findViewById(R.id.firstFlowLayout);
            secondFlowLayout = (FlowLabelLayout) contentView.findViewById(R.id.secondFlowLayout);
            NoScrollGridView gv_brand = (NoScrollGridView) contentView.findViewById(R.id.gv_brand);
            TextView brand_more = (TextView) contentView.findViewById(R.id.brand_more);
            View tv_sure = contentView.findViewById(R.id.tv_sure);
            View tv_reset = contentView.findViewById(R.id.tv_reset);
            String[] partTypeArr = getResources().getStringArray(R.array.part_type);
            firstFlowLayout.setItemClickable(true);
            firstFlowLayout.setmTextViewRes(R.layout.part_type_flow_item);
            firstFlowLayout.setSingleClick(true);
            firstFlowLayout.setLables(partTypeArr);

            // Positions 0 and 1 fill the second row with outer or inner category names. Any other
            // position hides the second row. When the category reply has not arrived, BrandList
            // gives null labels.
            firstFlowLayout.setItemClickListener(new FlowLabelLayout.LabelItemClickListener() {
                @Override
                public void onItemClick(int pos,boolean isselect) {
                    if(pos==0){
                        mProductType =TYPE_OUT;
                        BrandList(outterChangeDateList);
                        secondFlowLayout.setLables(brandList);
                        secondFlowLayout.setVisibility(View.VISIBLE);
                    }else if(pos==1){
                        mProductType =TYPE_INNER;
                        BrandList(innerChangeDateList);
                        secondFlowLayout.setLables(brandList);
                        secondFlowLayout.setVisibility(View.VISIBLE);
                    }else if(pos == 2){
                        mProductType =TYPE_ELETRON;
                        secondFlowLayout.setVisibility(View.GONE);
                    }else{
                        mProductType =TYPE_OTHER;
                        secondFlowLayout.setVisibility(View.GONE);
                    }
                }
            });
            // The second row allows several selections, unlike the single-select first row.
            secondFlowLayout.setItemClickable(true);
            secondFlowLayout.setPadding(ConverUtils.dipToPixel(this, 7), ConverUtils.dipToPixel(this, 8));
            secondFlowLayout.setmTextViewRes(R.layout.part_child_flow_item);
            secondFlowLayout.setSingleClick(false);

            mGoodsFilterBrandAdapter = new GoodsFilterBrandAdapter(this, mFilterBrandDtos);
            mAdapterBrandDtos = mFilterBrandDtos;
            gv_brand.setAdapter(mGoodsFilterBrandAdapter);
            gv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mGoodsFilterBrandAdapter.onItemClick(position);
                }
            });
            // Confirm sends the filter request and closes the popup. Reset clears the selections
            // but keeps the popup open. "More" flips the label and arrow from the current expand
            // state, then toggles the adapter.
            View.OnClickListener popuClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_sure:
                            filterSearch();
                            mPopupWindow.dismiss();
                            break;
                        case R.id.tv_reset:
                            resetFilter();
                            break;

                        case R.id.brand_more:
                            if (mGoodsFilterBrandAdapter.isExpand()) {
                                brand_more.setText(R.string.more);
                                brand_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_more_arrow_down, 0);
                            } else {
                                brand_more.setText(R.string.collect);
                                brand_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_more_arrow_up, 0);
                            }
                            mGoodsFilterBrandAdapter.changeExpand();
                            break;
                    }
                }
            };
            brand_more.setOnClickListener(popuClickListener);
            tv_reset.setOnClickListener(popuClickListener);
            tv_sure.setOnClickListener(popuClickListener);
            // The PopupWindow itself is created once and only gets new content on rebuilds, so its
            // dismiss listener is attached just once.
            if (mPopupWindow == null) {
                mPopupWindow = getPopupWindow(1);
            }
            mPopupWindow.setContentView(contentView);
            mPopupWindow.showAsDropDown(ll_params_layout, 0, ConverUtils.dipToPixel(this, 0));
        }
    }

    /**
     * Does nothing before the popup has been built, because firstFlowLayout is still null.
     * Afterwards it clears both label rows, hides the second row and clears brand selections, so
     * sort tabs and new keywords never carry stale filters.
     */
    private void resetFilter() {
        if (firstFlowLayout != null) {
            firstFlowLayout.cleanSelect();
            secondFlowLayout.cleanSelect();
            secondFlowLayout.setVisibility(View.GONE);
            mGoodsFilterBrandAdapter.cleanSelectList();
        }
    }

    /**
     * Sends the keyword with both sort values null and the popup's trim type, brand string and
     * category types, starting again at page 1 as a fresh search.
     */
    private void filterSearch() {
        String trimType = getTrimType();
        String  secondStr =getSecondType(trimType);
        String brandStr = mGoodsFilterBrandAdapter.getSelectedStr();
        page=1;
        isLoadMore = false;
        mFilterSearchCase.setParams(ed_search.getText().toString().trim(), null,null,trimType, brandStr,secondStr, page);
        mFilterSearchCase.dpPost();
    }

    /**
     * Converts the single first-row selection into a one-based string, or "0" if nothing is
     * selected. For example, the third label (position 2) gives "3".
     */
    private String getTrimType() {
        int lastSelectPos = firstFlowLayout.getLastSelectPos();
       return lastSelectPos>=0?String.valueOf(lastSelectPos+1):"0";
    }

    /**
     * For each selected second-row name, appends the type of every category with that exact name,
     * then drops the leading comma. For example, names matching types 5 and 9 give ",5,9", which
     * becomes "5,9". No selection gives "".
     */
    private String getSecondType(String trimType) {
      ArrayList<String> selectStrs =   secondFlowLayout.getmSelectStrList();
        String result ="";
        for(String s:selectStrs){
            for (int i = 0; i < mCategeList.size(); i++) {
                MallCategoryDto bean =mCategeList.get(i);
                if(s.equals(bean.getTypename())){
                    result+=","+bean.getType();
                }
            }
        }
        return result.replaceFirst(",","");
    }


    /**
     * heightType 1 builds a full-screen focusable window. Other values build a 135dp-wide,
     * wrap-height window. The second setBackgroundDrawable replaces the first, so the translucent
     * color is the background that is kept.
     */
    private PopupWindow getPopupWindow(int heightType) {
        PopupWindow popupWindow;
        if (1 == heightType) {
            popupWindow = new PopupWindow(null
                    , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        } else {
            popupWindow = new PopupWindow(null
                    , ConverUtils.dipToPixel(this, 135), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.brand_popu_shape));
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x50000000));
        popupWindow.setOutsideTouchable(true);

        // Dismissal by confirm, back or an outside tap restores the filter tab to unselected with
        // its grey down arrow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTvTabs[3].setSelected(false);
                mTvTabs[3].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_grey_down, 0);
            }
        });
        return popupWindow;
    }

    /**
     * Highlights only the chosen tab and sets the filter tab's arrow. Tapping the price tab
     * toggles priceSortType: 0 or 1 goes to 2 (up arrow, order "1"), and 2 goes to 1 (down arrow,
     * order "0"). Each toggle requests page 1. Any other tab resets priceSortType to 0 and the
     * price arrow to unselected, without sending a request here.
     */
    private void switchTab(int pos) {
        mCurTab = pos;
        for (int i = 0; i < mTvTabs.length; i++) {
            mTvTabs[i].setSelected(i == mCurTab);
        }
        if (mCurTab == 3) {
            mTvTabs[mCurTab].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_bue_up, 0);
        } else {
            mTvTabs[3].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_grey_down, 0);
        }
        if (mCurTab == 2 && priceSortType == 2) {
            priceSortType = 1;
            mTvTabs[mCurTab].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.double_arrow_down_blue, 0);
            page = 1;
            isLoadMore = false;
            resetFilter();
            mFilterSearchCase.setParams(ed_search.getText().toString().trim(), "3","0",null,null,null, page);
            mFilterSearchCase.dpPost();
        } else if (mCurTab == 2) {
            priceSortType = 2;
            mTvTabs[mCurTab].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.double_arrow_up_blue, 0);
            page = 1;
            isLoadMore = false;
            resetFilter();
            mFilterSearchCase.setParams(ed_search.getText().toString().trim(), "3","1",null,null,null, page);
            mFilterSearchCase.dpPost();
        } else {
            priceSortType = 0;
            mTvTabs[2].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.double_arrow_unselect, 0);
        }
    }

    /**
     * Ends the pull-to-refresh state after a one-second delay rather than immediately.
     */
    private void stopRefresh() {
        search_grideView.postDelayed(new Runnable() {
            @Override
            public void run() {
                search_grideView.onRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Start-side labels come from the header strings and end-side labels from the footer strings.
     * The indicator itself is turned off after this in setDate.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = search_grideView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(R.string.pull_to_refresh_header_normal));
        startLabels.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_header_loading));
        startLabels.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_header_ready));

        ILoadingLayout endLabels = search_grideView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getResources().getString(R.string.pull_to_refresh_footer_normal));
        endLabels.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_footer_loading));
        endLabels.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_footer_ready));
    }

    /**
     * Opens the goods detail screen, passing the tapped item's GoodOnlyId under the key
     * "GoodOnlyId". The position indexes dates directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("GoodOnlyId", dates.get(position).getGoodOnlyId());
        ActivityControllerUtils.getInstance().start_Activity(this, GoodsDetailsActivity.class, map);
    }

}
