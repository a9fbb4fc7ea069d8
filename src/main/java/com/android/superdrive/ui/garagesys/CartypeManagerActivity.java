/*
 * Shows the user's cars in a list with their count, and lets each row either delete a car or clear
 * its modification record through server calls. onCreate binds the adapter to cMList and starts
 * the list fetch. The adapter's callbacks start the delete and clear calls, and every reply comes
 * back to onSuccess or onError, which tell the calls apart by request id. The field index carries
 * the tapped row from the callback to the reply handler, so each reply is applied to the row
 * tapped last. After each list change, showCars refreshes the adapter, the count text and the
 * stored car count.
 */
package com.android.superdrive.ui.garagesys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.GarManagerListAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.common.usecase.ClearModifyUseCase;
import com.android.superdrive.common.usecase.DeleteCarUseCase;
import com.android.superdrive.common.usecase.GetCarManageUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.constanst.Constanst;
import com.android.superdrive.dtos.CarManageDto;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车型管理：我的爱车列表，可删除爱车或清除改装记录
 */
public class CartypeManagerActivity extends BaseCarsquareActivity implements UseCaseListener, GarManagerListAdapter.OnCarManageListener {
    @ViewInject(R.id.car_num_tv)
    private TextView car_num_tv;

    @ViewInject(R.id.listview_popmanager)
    private ListView listview_popmanager;

    /**
     * Shared with the adapter by reference, so it is changed in place and then followed by
     * notifyDataSetChanged; it is never replaced.
     */
    private List<CarManageDto> cMList = new ArrayList<CarManageDto>();
    private GarManagerListAdapter garManagerListAdapter;

    /**
     * These ids let the single UseCaseListener route each reply, so each one must differ from the
     * others.
     */
    private final int GET_CARMANAGE_REQ = 1;
    private final int DEL_CAR_REQ = 2;
    private final int CLEAR_CAR_MODIFY_REQ = 3;
    private GetCarManageUseCase gCarDetailUseCase;
    private DeleteCarUseCase deleteCarUseCase;
    private ClearModifyUseCase clearModifyUseCase;

    private ProgressDialog progressDialog;
    // 正在操作的车辆位置
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_cartype_manager);
        ViewUtils.inject(this);
        progressDialog = DialogUtils.getProGressDialog(this, false);

        garManagerListAdapter = new GarManagerListAdapter(cMList);
        garManagerListAdapter.setOnCarManageListener(this);
        listview_popmanager.setAdapter(garManagerListAdapter);

        initUseCase();
    }

    /**
     * Only the list request is posted here; the delete and clear use cases are just configured,
     * and they are posted later from the row callbacks.
     */
    private void initUseCase() {
        gCarDetailUseCase = new GetCarManageUseCase();
        gCarDetailUseCase.setRequestId(GET_CARMANAGE_REQ);
        gCarDetailUseCase.setUseCaseListener(this);
        gCarDetailUseCase.dpPost();
        deleteCarUseCase = new DeleteCarUseCase();
        deleteCarUseCase.setRequestId(DEL_CAR_REQ);
        deleteCarUseCase.setUseCaseListener(this);
        clearModifyUseCase = new ClearModifyUseCase();
        clearModifyUseCase.setRequestId(CLEAR_CAR_MODIFY_REQ);
        clearModifyUseCase.setUseCaseListener(this);
    }

    @Override
    public void onDelete(int index) {
        progressDialog.show();
        // Remembered so that parseDelData removes the same row once the server answers.
        this.index = index;
        //删除
        deleteCarUseCase.setParams(cMList.get(index).getOrder_id());
        deleteCarUseCase.dpPost();
    }

    @Override
    public void onRemoveChange(int index) {
        this.index = index;
        progressDialog.show();
        //清除改装记录
        clearModifyUseCase.setParams(cMList.get(index).getOrder_id());
        clearModifyUseCase.doPost();
    }

    @Override
    public void onSuccess(int requestId, String response) {
        if (requestId == GET_CARMANAGE_REQ) {
            parseCarManageData(response);
        } else if (requestId == DEL_CAR_REQ) {
            parseDelData(response);
        } else if (requestId == CLEAR_CAR_MODIFY_REQ) {
            parseClearModData(response);
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        progressDialog.dismiss();
        ToastUtils.showToast(R.string.server_net_error);
        // A list fetch has no row operation in progress, so only failed delete and clear calls
        // reach ReOperating.
        if (requestId != GET_CARMANAGE_REQ) {
            garManagerListAdapter.ReOperating();
        }
    }

    /**
     * 获取车辆管理信息
     */
    private void parseCarManageData(String response) {
        // An empty reply leaves the old list untouched, yet showCars still runs and rewrites the
        // count from that old list.
        if (!TextUtils.isEmpty(response)) {
            cMList.clear();
            try {
                // The array is split with org.json, and each element is serialised again and
                // mapped to CarManageDto by fastjson. A parse error partway through keeps the rows
                // already added.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    cMList.add(com.alibaba.fastjson.JSONObject.parseObject(array.get(i).toString(), CarManageDto.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_parse_error);
            }
        }
        showCars();
    }

    /**
     * 删除爱车
     */
    private void parseDelData(String response) {
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                // A result of "1" counts as success, and any other value keeps the row. getString
                // throws JSONException when the key is absent, which ends in the parse-error
                // toast.
                if (object.getString("result").equals("1")) {
                    ToastUtils.showToast(R.string.delete_success);
                    // Removal is by position: with three cars and index 1, the middle car goes and
                    // the count becomes 2.
                    cMList.remove(index);
                    showCars();
                } else {
                    ToastUtils.showToast(R.string.system_busy);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_parse_error);
            }
        }
        // Runs after every delete reply, whatever its outcome; onError does the same for failed
        // delete requests.
        garManagerListAdapter.ReOperating();
    }

    /**
     * 清除改装记录
     */
    private void parseClearModData(String response) {
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("result").equals("1")) {
                    // Only the local row changes: its total money is set to "0", and the list is
                    // not fetched again.
                    cMList.get(index).setTotal_money(String.valueOf(0));
                    garManagerListAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(R.string.clear_mod_sueccess);
                } else {
                    ToastUtils.showToast(R.string.clear_mod_fail);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_parse_error);
            }
        }
        garManagerListAdapter.ReOperating();
    }

    private void showCars() {
        garManagerListAdapter.notifyDataSetChanged();
        // For example, three cars give "共3辆", and the same size is saved under Constanst.CAR_NUM
        // in shared preferences.
        car_num_tv.setText(String.format("共%1$s辆", cMList.size()));
        SharedPreferencesUtils.saveSharedPreferences(Constanst.CAR_NUM, cMList.size());
    }
}
