/*
 * Lets the user choose a modification point (a GarPointDto) from a server list, either near the
 * current location or in a province, city and county picked on wheels, and sends the choice back
 * to the caller. onCreate reads the caller tag, loads the region tables and, for the
 * "GoodsDetailA" caller, starts location; otherwise it requests the saved address. Location fixes
 * arrive in the handler, which requests the nearby list, opens a permission dialog or falls back
 * to the saved address. Every network reply comes back through onSuccess by request id and refills
 * the shared pointList and adapter. Confirming posts the chosen point's id, and a successful save
 * finishes the screen with a result.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.superdrive.R;
import com.android.superdrive.adapter.MallSelectGarAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GarPointListUseCase;
import com.android.superdrive.common.usecase.GetAddressUseCase;
import com.android.superdrive.common.usecase.LocationCarPointListUseCase;
import com.android.superdrive.common.usecase.SaveModifyAddrUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LocalParseUtils;
import com.android.superdrive.comutils.LocationPositionUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dialog.PermissionDialog;
import com.android.superdrive.dtos.GarPointDto;
import com.android.superdrive.dtos.LocalParseDto;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.customview.WheelView;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择改装商界面
 */
@ContentView(R.layout.activity_mallselectgar)
public class MallSelectGarActivity extends BaseMallActivity implements AMapLocationListener,UseCaseListener {

    @ViewInject(R.id.listview)
    private ListView mList;

    @ViewInject(R.id.now_area)
    private TextView area;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.ing)
    private TextView ing;
    @ViewInject(R.id.sure)
    private TextView sure;
    /**
     * Shows the area text, built by ok() from the wheels or by onLocationChanged from a location
     * fix.
     */
    @ViewInject(R.id.had_select_area)
    private TextView selectArea;

    /**
     * 地址选项弹窗
     */
    private MyDialog addressDialog;
    /**
     * 选择地址的 布局 包含省，市，县
     */
    private View addressView;

    private TextView addCancel, addOk;
    private WheelView whvProvince, whvCity, whvCounty;
    /**
     * Only county gets an initial empty list; pros and cities stay null until initAddressDates
     * finds data, and cities and county are later replaced with the entries for the current wheel
     * selection.
     */
    private List<String> pros, cities, county = new ArrayList<String>();
    /**
     * map gives the cities of a province name, and countrymap gives the counties of a city name.
     */
    private Map<String, List<String>> map, countrymap;

    /**
     * Holds province, city and county at indexes 0, 1 and 2; ShowDialog and the wheel listeners
     * write it, and ok() and setDate() read it.
     */
    private String[] addressStr = new String[3];
    private Handler mHandler = new Handler();
    private ProgressDialog pDialog;

    private GarPointListUseCase pointCase;
    private List<GarPointDto> pointList = new ArrayList<GarPointDto>();

    private MallSelectGarAdapter adapter;
    /**
     * Position in pointList of the chosen point; the adapter callback sets it, and it is reset to
     * 0 whenever the list is replaced.
     */
    private int indexSelect = 0;

    private SaveModifyAddrUseCase modifyCase;
    public static final String FROM_ACTIVITY = "from_activity";
    private String mFromA;
    private GetAddressUseCase addressCase;
    private LocationCarPointListUseCase locationListUseCase;
    private static final int OFFSET = 3;
    /**
     * Request ids that onSuccess uses to route each reply to its parser.
     */
    private static final int MODIFY_ADDR_REQ = 4;
    private static final int ADDRESS_ID = 5;
    private static final int POINT_ID = 6;
    private static final int LOCATION_ADDRESS_ID = 7;

    /**
     * Set before opening the app settings screen so that onResume restarts location once on
     * return.
     */
    private boolean mRefreshResume;

    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled; the location helper is given this handler in initLocation.
            if (msg.what == 1){
                AMapLocation aMapLocation = (AMapLocation) msg.obj;
                // A fix counts as usable only with error code 0 and both coordinates above zero;
                // longitude is passed before latitude.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && aMapLocation.getLatitude() > 0 && aMapLocation.getLongitude() > 0){
                    locationListUseCase.setParams(String.valueOf(aMapLocation.getLongitude()), String.valueOf(aMapLocation.getLatitude()));
                    locationListUseCase.dpPost();
                } else if (aMapLocation != null && aMapLocation.getErrorCode() == 12 && aMapLocation.getLatitude() <= 0 && aMapLocation.getLongitude() <= 0){
                    locationPermissionDialog();
                } else {
                    // Any other outcome, including a null fix, falls back to requesting the saved
                    // address.
                    addressCase.dpPost();
                }
                // Location stops after the first message, so each initLocation call yields one
                // fix.
                LocationPositionUtils.getInstance().stopLocation();
            }
        }
    };

    /**
     * Cancel falls back to the saved-address request; confirm opens this app's details page in
     * system settings and sets mRefreshResume so onResume retries location.
     */
    private void locationPermissionDialog(){
        PermissionDialog permissionDialog = new PermissionDialog(this, new PermissionDialog.CommonDialogListener() {
            @Override
            public void cancelClick() {
                addressCase.dpPost();
            }

            @Override
            public void sureClick() {
                try {
                    mRefreshResume = true;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + "com.android.superdrive");
                    intent.setData(uri);
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        permissionDialog.setContentText(getString(R.string.location_permission_open));
        permissionDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pDialog is created before initCase because initCase can start requests whose replies
        // call pDialog.isShowing().
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mFromA = getIntent().getStringExtra(FROM_ACTIVITY);
        pDialog = DialogUtils.getProGressDialog(this);
        initAddressDates();
        initCase();
        setOnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only for the "GoodsDetailA" caller after a trip to settings; clearing the flag
        // keeps later resumes from relocating.
        if ("GoodsDetailA".equals(mFromA) && mRefreshResume) {
            mRefreshResume = false;
            initLocation();
        }
    }

    private void initCase() {
        // addressCase is built first because both the location handler and the permission dialog
        // fall back to it.
        if (addressCase == null) {
            addressCase = new GetAddressUseCase();
            addressCase.setUseCaseListener(this);
            addressCase.setRequestId(ADDRESS_ID);
            addressCase.setParams("modify_addr");
        }

        // locationListUseCase must exist before initLocation, since the handler posts it when a
        // fix arrives.
        locationListUseCase = new LocationCarPointListUseCase();
        locationListUseCase.setUseCaseListener(this);
        locationListUseCase.setRequestId(LOCATION_ADDRESS_ID);

        // The "GoodsDetailA" caller starts from the device location; every other caller starts
        // from the saved address.
        if ("GoodsDetailA".equals(mFromA)) {
            initLocation();
        } else {
            addressCase.dpPost();
        }

        if (pointCase == null) {
            pointCase = new GarPointListUseCase();
            pointCase.setUseCaseListener(this);
            pointCase.setRequestId(POINT_ID);
        }

        modifyCase = new SaveModifyAddrUseCase();
        modifyCase.setUseCaseListener(this);
        modifyCase.setRequestId(MODIFY_ADDR_REQ);

    }

    private void initLocation() {
        LocationPositionUtils.getInstance().initLocation(this, handler);
        LocationPositionUtils.getInstance().startLocation();
    }

    /**
     * The initial wheel contents are the cities of the first province and the counties of that
     * province's first city; when no data is parsed the fields keep their declared values.
     */
    private void initAddressDates() {
        LocalParseDto dto = LocalParseUtils.getProvince(this);
        if (dto != null){
            pros = dto.getProvinceList();
            map = dto.getMap();
            cities = map.get(pros.get(0));
            countrymap = dto.getCountrymap();
            county = countrymap.get(cities.get(0));
        }
    }

    private void setOnClick() {
        OnClick onClick = new OnClick();
        back.setOnClickListener(onClick);
        area.setOnClickListener(onClick);
        sure.setOnClickListener(onClick);
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        // Inflated without a parent because the view is handed to a dialog rather than attached
        // here.
        addressView= LayoutInflater.from(this).inflate(R.layout.dialog_wheel_address, null);
        whvProvince= (WheelView) addressView.findViewById(R.id.whv_wheel_province);
        whvCity= (WheelView) addressView.findViewById(R.id.whv_wheel_city);
        whvCounty= (WheelView) addressView.findViewById(R.id.whv_wheel_area);
        whvCounty.setVisibility(View.VISIBLE);
        addCancel= (TextView) addressView.findViewById(R.id.tv_addcancel);
        addOk= (TextView) addressView.findViewById(R.id.tv_ok);

        OnClick onClick  = new OnClick();
        addCancel.setOnClickListener(onClick);
        addOk.setOnClickListener(onClick);
    }

    /**
     * The dialog is built once on first use; later calls only show it again, keeping earlier wheel
     * positions and addressStr.
     */
    private void ShowDialog() {
        if (addressDialog == null){
            initDialog();
            addressDialog = DialogUtils.addressDialog(this, addressView);

            // Each wheel gets the same offset and starts at index 0, and addressStr mirrors those
            // first entries until a wheel moves.
            whvProvince.setOffset(OFFSET);
            whvProvince.setItems(pros);
            whvProvince.setSeletion(0);

            whvCity.setOffset(OFFSET);
            whvCity.setSeletion(0);
            whvCity.setItems(cities);

            whvCounty.setOffset(OFFSET);
            whvCounty.setSeletion(0);
            whvCounty.setItems(county);

            addressStr[0] = pros.get(0);
            addressStr[1] = cities.get(0);
            addressStr[2] = county.get(0);

            // Choosing a province reloads the city wheel with that province's cities and the
            // county wheel with the first city's counties, resetting both to their first entry.
            whvProvince.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                public void onSelected(int selectedIndex, String item) {
                    super.onSelected(selectedIndex, item);
                    cities = map.get(item);
                    whvCity.setOffset(OFFSET);
                    whvCity.setSeletion(0);
                    whvCity.setItems(cities);

                    county = countrymap.get(cities.get(0));
                    whvCounty.setOffset(OFFSET);
                    whvCounty.setSeletion(0);
                    whvCounty.setItems(county);

                    addressStr[0] = item;
                    addressStr[1] = cities.get(0);
                    // When the new city has no counties, the county slot is cleared.
                    if (county != null && county.size() > 0)
                        addressStr[2] = county.get(0);
                    else
                        addressStr[2] = "";

                }
            });

            // Choosing a city reloads only the county wheel; the province stays as selected.
            whvCity.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                public void onSelected(int selectedIndex, String item) {
                    super.onSelected(selectedIndex, item);
                    county = countrymap.get(item);
                    whvCounty.setOffset(OFFSET);
                    whvCounty.setSeletion(0);
                    whvCounty.setItems(county);

                    addressStr[1] = item;
                    if (county != null && county.size() > 0)
                        addressStr[2] = county.get(0);
                    else
                        addressStr[2] = "";

                }
            });

            // Choosing a county changes only the last slot.
            whvCounty.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                public void onSelected(int selectedIndex, String item) {
                    super.onSelected(selectedIndex, item);
                    addressStr[2] = item;
                }
            });
        }

        addressDialog.show();
    }

    /**
     * 完成地址选择
     */
    public void ok(){
        String str = "";
        // Trimmed comparison, so a province and city that differ only by surrounding spaces count
        // as the same.
        if (addressStr[0].trim().equals(addressStr[1].trim())) {
            str = addressStr[0];
        } else{
            str = addressStr[0] + addressStr[1];
        }
        if (!addressStr[1].trim().equals(addressStr[2].trim())) {
            str += addressStr[2];
        }
        selectArea.setText(str);
    }

    /**
     * 按选择的地址搜索改装点
     */
    public void setDate(){
        pDialog.setMessage("正在搜索该地点的改装点...");
        pDialog.show();
        String params = "";
        // A county is appended only when present; an empty city with a non-empty county falls to
        // the last branch and keeps the empty middle part.
        if(addressStr[1].length() == 0 && addressStr[2].length() == 0) {
            params = addressStr[0];
        } else if(addressStr[2].length() == 0) {
            params = addressStr[0] + "," + addressStr[1];
        } else {
            params = addressStr[0] + "," + addressStr[1] + "," + addressStr[2];
        }
        pointCase.setParams(params);
        pointCase.dpPost();
    }

    @Override
    public void onLocationChanged(AMapLocation aMap) {
        if (aMap != null) {
            selectArea.setText(aMap.getProvince() + aMap.getCity() + aMap.getDistrict());

            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
            }, 1 * 1000);
        } else {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            ToastUtils.showToast("定位失败,请手动选择改装地点");
        }
    }
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests tagged "gar_point_str" are cancelled once the screen is destroyed.
        SuperdriveApplication.getRequestQueue().cancelAll(
                "gar_point_str");
    }

    /**
     * 页面点击事件监听
     */
    private class OnClick implements View.OnClickListener,MallSelectGarAdapter.CallBack{

        /**
         * The confirm item in the wheel dialog runs ok() before setDate() so the label and the
         * search both use the current addressStr.
         */
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.back:// 返回
                    onFinish();
                    finish();
                    break;
                case R.id.sure:// 确认
                    forResult();
                    break;
                case R.id.now_area:// 选择地址
                    ShowDialog();
                    break;

                // Cancelling leaves the label unchanged, although addressStr already holds
                // whatever the wheels were moved to.
                case R.id.tv_addcancel:// 取消地址选择弹窗
                    addressDialog.dismiss();
                    break;
                case R.id.tv_ok:// 完成地址选择
                    ok();
                    addressDialog.dismiss();
                    setDate();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void setCallBack(int position) {
            indexSelect = position;
        }

    }

    /*
         * (non-Javadoc)
         *
         * @see
         * com.android.superdrive.common.usecase.UseCaseListener#onSuccess(int,
         * java.lang.String)
         */
    public void onSuccess(int requestId, String response) {
        if (requestId == POINT_ID) {
            LogUtils.ShowLogE("",response);
            parsePoint(response);
        } else if (requestId == ADDRESS_ID){
            parseAddress(response);
        } else if (requestId == MODIFY_ADDR_REQ){
            parseModifyAddr(response);
        } else if (requestId == LOCATION_ADDRESS_ID) {
            parsePointList(response);
        }
    }

    /**
     * Expects an object whose "result" is "1" and whose "data" is an array of points; any other
     * result falls back to the saved-address request. A JSONException is only printed, leaving the
     * list and dialog as they were.
     */
    private void parsePointList(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("result");
            if (!"1".equals(code)) {
                addressCase.dpPost();
            } else {
                JSONArray array = jsonObject.getJSONArray("data");
                pointList.clear();
                for (int i = 0; i < array.length(); i++) {
                    // Each array element is turned back into text and mapped onto GarPointDto with
                    // fastjson.
                    GarPointDto pointDto = com.alibaba.fastjson.JSONObject.parseObject(array.get(i)
                            .toString(), GarPointDto.class);
                    pointList.add(pointDto);
                }

                // The first reply creates the adapter over pointList itself with a fresh OnClick
                // as callback; later replies reset the selection and hand over the new list.
                if (adapter == null) {
                    adapter = new MallSelectGarAdapter(MallSelectGarActivity.this, pointList);
                    mList.setAdapter(adapter);
                    adapter.setCallBack(new OnClick());
                } else {
                    indexSelect = 0;
                    adapter.setNewDate(pointList);
                }

                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On result "1", the "manageMallA" caller gets a toast and an empty OK result; any other
     * caller gets the selected point in the "point" extra. Any other result or any exception shows
     * the busy toast.
     */
    private void parseModifyAddr(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String result = jsonObject.getString("result");
            if("1".equals(result)) {
                if(!TextUtils.isEmpty(mFromA) && mFromA.equals("manageMallA")){
                    ToastUtils.showToast(R.string.save_succes);
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("point", pointList.get(indexSelect));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                finish();
            } else {
                ToastUtils.showToast(R.string.system_busy);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.system_busy);
        }
    }

    /**
     * The list and selection are cleared before the result check, so a reply whose result is not
     * "1" leaves the list empty; a successful reply is mapped as a single point from the whole
     * response object.
     */
    private void parseAddress(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            pointList.clear();
            indexSelect = 0;
            String code = jsonObject.getString("result");
            if ("1".equals(code)) {

                GarPointDto pointDto = com.alibaba.fastjson.JSONObject.parseObject(response, GarPointDto.class);
                pointList.add(pointDto);

                if (adapter == null) {
                    adapter = new MallSelectGarAdapter(MallSelectGarActivity.this, pointList);
                    mList.setAdapter(adapter);
                    adapter.setCallBack(new OnClick());
                } else {
                    adapter.setNewDate(pointList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the nearby-list reply, this reply is a bare JSON array of points with no result
     * field.
     */
    private void parsePoint(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            pointList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                GarPointDto pointDto = com.alibaba.fastjson.JSONObject.parseObject(jsonArray.get(i)
                        .toString(), GarPointDto.class);

                pointList.add(pointDto);
            }

            if (adapter == null) {
                adapter = new MallSelectGarAdapter(MallSelectGarActivity.this, pointList);
                mList.setAdapter(adapter);
                adapter.setCallBack(new OnClick());
            } else {
                indexSelect = 0;
                adapter.setNewDate(pointList);
            }
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.android.superdrive.common.usecase.UseCaseListener#onError(int, com.android.volley.VolleyError)
     */
    public void onError(int requestId, VolleyError error) {
        ToastUtils.showToast(R.string.data_request_error);
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * 选择改装点修改用户的默认改装点
     */
    private void forResult(){
        if(pointList.size() >= 1){
            GarPointDto pointDto = pointList.get(indexSelect);
            modifyCase.setParams(pointDto.getModifiedId());
            modifyCase.doPost();
        }
    }

    /**
     * Returns RESULT_OK with a null "point" extra, so leaving without confirming still reports OK
     * but carries no point.
     */
    private void onFinish(){
        GarPointDto pointDto = null;
        Intent intent = new Intent();
        intent.putExtra("point", pointDto);
        setResult(RESULT_OK, intent);
    }

    /**
     * The system back key reports the same empty result as the back button before closing.
     */
    public void onBackPressed() {
        onFinish();
        super.onBackPressed();
    }
}
