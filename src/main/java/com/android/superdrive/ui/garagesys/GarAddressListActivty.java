/*
 * Searches points of interest around a coordinate passed in the intent extras and lists them.
 * onCreate binds the adapter to the shared poiItems list, then starts an asynchronous PoiSearch
 * with a fixed keyword and city, limited to a bound around the given latitude and longitude.
 * Results arrive in onPoiSearched, which appends them to poiItems and refreshes the adapter.
 * nextSearch reuses the same query and search objects with the next page number, so each page is
 * added after the earlier ones.
 */
package com.android.superdrive.ui.garagesys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.superdrive.R;
import com.android.superdrive.adapter.GarAddressListAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * @ClassName: GarAddressListActivty
 * @Description: 周边车行搜索界面
 *
 */
public class GarAddressListActivty extends BaseCarsquareActivity implements PoiSearch.OnPoiSearchListener {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.listview)
    private ListView list;
    private GarAddressListAdapter adapter;

    private PoiSearch poiSearch;
    /**
     * The adapter holds this same list instance, so it must be changed in place with addAll; a
     * replaced list would not be seen.
     */
    private ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
    // 记录当前的页数
    private int currentPage = 0;
    private PoiResult poiResult;
    private PoiSearch.Query query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gar_address_list);
        ViewUtils.inject(this);
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        init();
        // With no extras, no search runs and the list stays empty. A missing key defaults to 0.
        if (bundle!=null){
            getNestAdress(bundle.getDouble("latitude", 0), bundle.getDouble("longitude", 0));
        }
        setListener();
    }

    /***
     * 获取周边地址
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void getNestAdress(double latitude,double longitude){
        query = new PoiSearch.Query("车城","", "佛山");
        // Pages are numbered from 0, and each reply holds at most 20 items.
        query.setPageSize(20);// 设置每页最多返回多少条poiItem
        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        // The search is limited to a 5000 radius around the given point.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude,longitude), 5000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    private void setListener() {
        back.setOnClickListener(new OnClick());
        list.setOnItemClickListener(new OnClick());

    }

    private void init() {
        // The adapter must exist before any search starts, because onPoiSearched calls
        // notifyDataSetChanged on it.
        list.setAdapter(adapter = new GarAddressListAdapter(
                this,poiItems));
    }

    class OnClick implements View.OnClickListener,AdapterView.OnItemClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    ActivityControllerUtils.getInstance().finish(GarAddressListActivty.this);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    }

    /**
     * 查询下一页
     */
    public void nextSearch(){
        // poiResult is set only by the first non-null callback, so before that this method does
        // nothing.
        if (query != null && poiSearch != null && poiResult != null) {
            // With 3 pages, the last index is 2. At currentPage 1, 3 - 1 > 1 holds, so the page
            // becomes 2 and a search runs. At 2 the test fails and the toast shows.
            if (poiResult.getPageCount() - 1 > currentPage) {
                currentPage++;
                query.setPageNum(currentPage);
                poiSearch.searchPOIAsyn();
            } else {
                ToastUtils.showToast("已无更多数据！");
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // rCode is not checked. A null result is ignored silently and leaves the earlier poiResult
        // in place.
        if (result == null) {
            return;
        }
        // Saved before the item check, so nextSearch sees the latest page count even when that
        // reply has no items.
        poiResult = result;
        ArrayList<PoiItem> datas = result.getPois();
        if (datas == null) {
            ToastUtils.showToast("已无更多数据！");
            return;
        }else if (datas.size() == 0) {
            ToastUtils.showToast("已无更多数据！");
            return;
        }else {
            poiItems.addAll(datas);
            adapter.notifyDataSetChanged();// 数据源更新时才需要
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem result, int rCode) {
    }
}
