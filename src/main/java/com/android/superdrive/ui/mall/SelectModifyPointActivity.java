/*
 * Shows an AMap map centred on the device's location and, after the first successful location fix,
 * runs one asynchronous nearby POI search whose results are drawn on the map. The activity is the
 * map's LocationSource. The map calls activate, which starts a high-accuracy location client. Each
 * fix comes back through onLocationChanged, is forwarded to the map's listener and is stored in
 * latitude and longitude. onPoiSearched stores the results in poiItems. The list button then
 * passes the last coordinates to an address list screen, and an info-window click looks up a POI
 * by title to open its detail screen.
 */
package com.android.superdrive.ui.mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.android.superdrive.R;
import com.android.superdrive.application.BaseShopMallActivity;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.ui.garagesys.GarAddressListActivty;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上定位并搜索附近的车城网点
 */
public class SelectModifyPointActivity extends BaseShopMallActivity implements AMapLocationListener,
        AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, LocationSource, OnPoiSearchListener {
    /**
     * Taken from mapView once in init; null before that.
     */
    private AMap aMap;
    private MapView mapView;
    @ViewInject(R.id.nest)
    private TextView nestList;//列表
    /**
     * Listener supplied by the map in activate and cleared in deactivate; fixes are forwarded only
     * while it is set.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created in activate and reset to null in deactivate, so a later activate builds a new
     * client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Results of the latest search; null until the first answer arrives and replaced by each later
     * answer.
     */
    ArrayList<PoiItem> poiItems;// poi数据

    /**
     * Never set back to true, so one activity instance runs the search at most once, even across
     * pause and resume.
     */
    private boolean isFirstLocation = true;
    private PoiOverlay poiOverlay;// poi图层
    private PoiSearch.Query query;// Poi查询条件类

    /**
     * Coordinates of the latest successful fix; both stay 0.0 until one arrives.
     */
    double latitude, longitude;
    /**
     * Kept apart from isFirstLocation so the zoom and the search each run once, independently.
     */
    private boolean isInit = false;

    /**
     * Finishes through the shared activity controller when the back view is the source; any other
     * id is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_spot_btn_back:
                ActivityControllerUtils.getInstance().finish(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage_netpoints);
        ViewUtils.inject(this);
        mapView = (MapView) findViewById(R.id.map);
        // Must run before init, because init reads the map from this view.
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        init();
        setListener();
    }

    private void setListener() {
        nestList.setOnClickListener(new OnClick(this));
    }

    /**
     * Static nested listener that reaches the activity's fields through an explicit reference
     * rather than an implicit outer instance.
     */
    static class OnClick implements View.OnClickListener {
        final SelectModifyPointActivity activity;

        OnClick(SelectModifyPointActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.nest:
                    // Before the first search answers, or when it found nothing, a tap on the list
                    // view does nothing.
                    if (activity.poiItems == null || activity.poiItems.size() == 0) {
                        return;
                    }
                    Intent intent = new Intent(activity, GarAddressListActivty.class);
                    Bundle bundle = new Bundle();
                    // The list screen receives only the last fix's coordinates, not the POIs found
                    // here.
                    bundle.putDouble("latitude", activity.latitude);
                    bundle.putDouble("longitude", activity.longitude);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    private void init() {
        // The null check makes repeated calls reuse the existing map and skip restyling.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

    }

    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.position_marker));
        myLocationStyle.strokeColor(Color.parseColor("#a13e8fca"));
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(Color.parseColor("#a13e8fca"));
        aMap.setMyLocationStyle(myLocationStyle);

        // Registering this object makes the map call activate once the location layer is enabled.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        // 设置定位的类型为定位模式
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        // This object handles marker clicks, info-window clicks and the map-loaded callback.
        aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        aMap.setOnInfoWindowClickListener(this);// 添加点击infoWindow监听事件
        aMap.setOnMapLoadedListener(this);// 添加地图加载完成监听事件
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive with no listener set, for example after deactivate, are dropped
        // without a message.
        if (mListener != null && amapLocation != null) {
            // Error code 0 marks a successful fix; any other code is logged and shown as a toast.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                if (isFirstLocation) {
                    // The search is centred on the first fix only; later fixes update the
                    // coordinates used by the list button but start no new search.
                    getNestAdress(latitude, longitude);
                    isFirstLocation = false;
                }
                if (!isInit) {
                    // Zooms to level 17 once; a later zoomToSpan from the search results overrides
                    // it.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                    isInit = true;
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                ToastUtils.showToast(errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // If a client already exists, only the listener is replaced and location is not restarted.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            // Stops updates before releasing the client; the reference is then cleared so the next
            // activate starts fresh.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop while the activity is paused.
        mapView.onPause();
        // 停止定位
        deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁地图
        mapView.onDestroy();
        // Normally null here after onPause has run deactivate, so this only releases a client
        // still left.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view keep its own state across recreation.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        if (poiOverlay != null && poiItems != null) {
            poiItems.size();
        }
        return false;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (result == null) {
            Log.e("12321", "搜索失败:" + rCode);
            return;
        }
        // getPois gives only page 0, which holds at most 10 items because of the page size set in
        // getNestAdress.
        poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
        List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
        if (poiItems != null && poiItems.size() > 0) {
            // A new overlay is built for each non-empty result, and the reference to the earlier
            // one is replaced.
            poiOverlay = new PoiOverlay(aMap, poiItems);
            poiOverlay.removeFromMap();
            poiOverlay.addToMap();
            // Moves the camera so every result marker fits on screen.
            poiOverlay.zoomToSpan();
        } else if (suggestionCities != null) {
            suggestionCities.size();
        }
        // Logs the number of results; prints 0 when the list is null.
        Log.e("12321", "返回执行:" + (poiItems == null ? 0 : poiItems.size()));
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    public void getNestAdress(double latitude, double longitude) {
        Log.e("123", "方法一执行");
        // The keyword and the city are fixed; only the centre point changes between calls.
        query = new PoiSearch.Query("车城", "", "佛山");// keyWord表示搜索字符串
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查询页码
        PoiSearch poiSearch = new PoiSearch(this, query);
        // 设置周边搜索的中心点以及区域
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 5000));
        // Results are limited to a 5000-metre radius around the given point, and the answer
        // arrives later in onPoiSearched.
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (marker != null) {
            // A marker is matched to its POI through the marker's title text.
            PoiItem poiItem = getPoiItem(marker.getTitle());
            if (poiItem != null) {
                Intent intent = new Intent(this, GarPonitDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("poiItem", poiItem);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Linear scan comparing trimmed titles, so a stored title of "A " matches "A". The first match
     * wins when titles repeat, and null is returned when nothing matches.
     */
    public PoiItem getPoiItem(String adress) {
        for (int i = 0; i < poiItems.size(); i++) {
            if (poiItems.get(i).getTitle().trim().equals(adress.trim())) {
                return poiItems.get(i);
            }
        }
        return null;
    }

}
