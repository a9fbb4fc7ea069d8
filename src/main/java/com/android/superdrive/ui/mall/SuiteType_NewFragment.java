/*
 * Shows mall suite categories in a left-hand list and the goods of the selected category in a
 * paged grid. The category reply fills the list and selects the first category automatically.
 * loadType resets paging and requests page 0, and scrolling to the end of the grid asks for the
 * next page. Each category switch gets a fresh request id, so replies and errors left over from an
 * earlier category are dropped. The loading, hasMore and page fields keep scrolling from stacking
 * page requests and stop paging once a short page arrives.
 */
package com.android.superdrive.ui.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.adapter.SuitetypeAdapter;
import com.android.superdrive.common.usecase.MallGoodsListUseCase;
import com.android.superdrive.common.usecase.SuiteTypeUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.MallCategoryDto;
import com.android.superdrive.dtos.MallGoodsListDto;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城套件类型：左边分类列表，右边该分类的商品
 */
public class SuiteType_NewFragment extends Fragment implements UseCaseListener {
    @ViewInject(R.id.lv_suite_type)
    private ListView lv_suite_type;
    @ViewInject(R.id.gv_suite_goods)
    private GridView gv_suite_goods;

    /**
     * Kept so that a recreated view reuses the inflated tree and its loaded data instead of
     * fetching again.
     */
    private View rootView;

    private List<MallCategoryDto> typeList = new ArrayList<MallCategoryDto>();
    private List<String> typeNames = new ArrayList<String>();
    private ArrayAdapter<String> typeAdapter;

    private List<MallGoodsListDto> goodsList = new ArrayList<MallGoodsListDto>();
    private SuitetypeAdapter goodsAdapter;

    private SuiteTypeUseCase suiteTypeUseCase;
    private MallGoodsListUseCase mallGoodsListUseCase;
    private final int SUITE_TYPE_REQUESTID = 1;
    private final int GOODS_LIST_REQUESTID = 2;
    // 当前分类商品请求的id，切换分类时递增
    private int goodsRequestId = GOODS_LIST_REQUESTID;

    // 每页10条，与MallGoodsListUseCase一致
    private final int LIMIT = 10;
    private int page = 0;
    private String currentType;
    /**
     * True from requestGoods until a reply or error for the current id arrives; hasMore turns
     * false once a page shorter than LIMIT comes back.
     */
    private boolean loading = false;
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_suitetype_new, container, false);
            ViewUtils.inject(this, rootView);
            initView();
            initUseCase();
        } else {
            // A view returned earlier may still be attached to the previous container, and adding
            // it again while it has a parent would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView() {
        typeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, typeNames);
        lv_suite_type.setAdapter(typeAdapter);
        lv_suite_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping any category, even the one already shown, restarts it from page 0.
                loadType(typeList.get(position).getType());
            }
        });

        goodsAdapter = new SuitetypeAdapter(getActivity(), goodsList);
        gv_suite_goods.setAdapter(goodsAdapter);
        gv_suite_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsDetailsActivity.startThisActivity(getActivity(), goodsList.get(position).getGoodOnlyId());
            }
        });
        gv_suite_goods.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑到底部加载下一页
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !loading && hasMore && currentType != null) {
                    // For example, firstVisibleItem 4 plus 6 visible items reaches a total of 10,
                    // so the last cell is on screen. totalItemCount > 0 keeps an empty grid from
                    // triggering this, and currentType != null waits until a category is chosen.
                    page++;
                    requestGoods();
                }
            }
        });
    }

    private void initUseCase() {
        suiteTypeUseCase = new SuiteTypeUseCase();
        suiteTypeUseCase.setRequestId(SUITE_TYPE_REQUESTID);
        suiteTypeUseCase.setUseCaseListener(this);
        // 全部分类，不分页
        suiteTypeUseCase.setParams("0", "0", "0");
        suiteTypeUseCase.dpPost();

        mallGoodsListUseCase = new MallGoodsListUseCase();
        mallGoodsListUseCase.setRequestId(GOODS_LIST_REQUESTID);
        mallGoodsListUseCase.setUseCaseListener(this);
    }

    /**
     * 切换分类，从第一页开始
     */
    private void loadType(String type) {
        currentType = type;
        page = 0;
        hasMore = true;
        // A new use case with the next id is built for each category, so replies still pending for
        // the old category carry an older id and are ignored.
        mallGoodsListUseCase = new MallGoodsListUseCase();
        mallGoodsListUseCase.setRequestId(++goodsRequestId);
        mallGoodsListUseCase.setUseCaseListener(this);
        // The grid is cleared before the request so the old goods don't mix with the new
        // category's page 0.
        goodsList.clear();
        goodsAdapter.notifyDataSetChanged();
        requestGoods();
    }

    private void requestGoods() {
        loading = true;
        // 不限品牌
        mallGoodsListUseCase.setParams(currentType, "0", String.valueOf(page));
        mallGoodsListUseCase.dpPost();
    }

    @Override
    public void onSuccess(int requestId, String response) {
        try {
            if (requestId == SUITE_TYPE_REQUESTID) {
                typeList.clear();
                typeList.addAll(JSONArray.parseArray(response, MallCategoryDto.class));
                typeNames.clear();
                for (MallCategoryDto dto : typeList) {
                    typeNames.add(dto.getTypename());
                }
                typeAdapter.notifyDataSetChanged();
                if (typeList.size() > 0) {
                    // The first category is marked and loaded automatically, so the grid fills
                    // without a tap.
                    lv_suite_type.setItemChecked(0, true);
                    loadType(typeList.get(0).getType());
                }
            } else if (requestId == goodsRequestId) {
                loading = false;
                List<MallGoodsListDto> list = JSONArray.parseArray(response, MallGoodsListDto.class);
                // For example, 10 items keep paging on, while 7 items mean the category is
                // exhausted.
                hasMore = list.size() >= LIMIT;
                goodsList.addAll(list);
                goodsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rolling the page back makes the next scroll to the end ask for the same page again;
            // for example, a failed page 2 is retried as 2, not 3.
            if (requestId == goodsRequestId && page > 0) {
                page--;
            }
            ToastUtils.showToast(R.string.data_parse_error);
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // Errors from superseded goods requests are ignored, so they neither clear loading nor
        // roll back the page of the current category.
        if (requestId != SUITE_TYPE_REQUESTID && requestId != goodsRequestId) {
            return;
        }
        loading = false;
        if (requestId == goodsRequestId && page > 0) {
            page--;
        }
        ToastUtils.showToast(R.string.server_net_error);
    }
}
