/*
 * Confirms saving a modified car's parts list. It shows the total price and car name from the
 * launching intent. On the save tap it posts the car id and part ids through SaveModifyListUseCase
 * while a progress dialog is up. The use case answers through onSuccess or onError with the
 * request id set in initUseCase. A "result" of "1" opens ModifyListActivity and closes this
 * screen; anything else shows a toast.
 */
package com.android.superdrive.ui.garagesys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.common.usecase.SaveModifyListUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.ModelPart;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.translate.dto.NewTranslateUtils;
import com.android.superdrive.ui.mall.ModifyListActivity;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveListTipActivity extends Activity implements UseCaseListener {

	@ViewInject(R.id.tv_modifyed_totalPrice)
	private TextView tv_modifyed_totalPrice;

	@ViewInject(R.id.tv_save_carName)
	private TextView tv_save_carName;

	private int flag = 0;

	private SaveModifyListUseCase saveModifyListUseCase;
	/**
	 * A compile-time constant, so it can serve as the case label in onSuccess; it must match the
	 * id given to setRequestId.
	 */
	private final int SAVE_MODIFYLIST_REQUESTID = 0;

	private ProgressDialog progressDialog;

	// 车型model（flag为0时使用）
	private NewCarModel carModel;

	// 车型部件列表（flag不为0时使用）
	private List<ModelPart> modelParts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_savatips);
		ViewUtils.inject(this);
		progressDialog = DialogUtils.getProGressDialog(this, false);
		init();
		initUseCase();
	}

	private void initUseCase() {
		saveModifyListUseCase = new SaveModifyListUseCase();
		saveModifyListUseCase.setUseCaseListener(this);
		saveModifyListUseCase.setRequestId(SAVE_MODIFYLIST_REQUESTID);
	}

	private void init() {
		tv_modifyed_totalPrice.setText("￥"
				+ getIntent().getStringExtra("total_money"));
		// flag is 0 when the extra is absent, which selects the carModel path; otherwise parts
		// come from "modelParts" and the name from "car_name".
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			carModel = (NewCarModel) getIntent().getSerializableExtra(
					"carModel");
			tv_save_carName.setText(carModel.getName());
		} else {
			modelParts = (List<ModelPart>) getIntent().getSerializableExtra(
					"modelParts");
			tv_save_carName.setText(getIntent().getStringExtra("car_name"));
		}

	}

	/**
	 * Not registered as a listener in this class; the public void onClick(View) form is the one a
	 * layout's android:onClick attribute calls.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_listModify:
			progressDialog.show();
			if (flag == 0) {
				// The flag 0 branch derives outer part ids from the car model and passes null for
				// the goods type. The other branch reads carid and goodTypeId from the intent and
				// derives inner part ids from the list.
				saveModifyListUseCase.setParams(carModel.getCarid(),
						NewTranslateUtils.genAllOutPartsId(carModel), null);
			} else {
				saveModifyListUseCase.setParams(
						getIntent().getStringExtra("carid"),
						NewTranslateUtils.genAllInPartsId(modelParts),
						getIntent().getStringExtra("goodTypeId"));
			}
			saveModifyListUseCase.doPost();
			break;
		case R.id.layout_conmodify:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		switch (requestId) {
		case SAVE_MODIFYLIST_REQUESTID:
			parseSaveData(response);
			break;
		default:
			break;
		}
	}

	private void parseSaveData(String response) {
		// Dismissed before any parsing, so every outcome below, a parse failure included, clears
		// the dialog.
		progressDialog.dismiss();
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// A missing "result" key makes getString throw, which lands in the catch and shows
				// data_parse_error.
				if (jsonObject.getString("result").equals("1")) {
					Intent intent2 = new Intent(SaveListTipActivity.this,
							ModifyListActivity.class);
					startActivity(intent2);
					finish();
				} else {
					ToastUtils.showToast(R.string.system_busy);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_parse_error);
			}
		} else {
			ToastUtils.showToast(R.string.system_busy);
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		ToastUtils.showToast(R.string.server_net_error);
		progressDialog.dismiss();
	}
}
