/*
 * Shows the settlement list for mall orders and takes the user through payment. The order ids, and
 * optionally a pick-up point, arrive in the Intent and are posted as a check request. The returned
 * rows are listed with an item count and a total, and each row gets its destination through
 * ReceiveAddressActivity. Confirming validates the rows and builds one JSON object per row. With
 * no payment type chosen yet, the rows go to SelectPayTypeActivity; with type 1 they are posted to
 * fetch a UnionPay TN, which starts the UnionPay client, whose result comes back through
 * onActivityResult.
 */
package com.android.superdrive.ui.mall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.pay.SignUtils;
import com.android.superdrive.R;
import com.android.superdrive.adapter.SettlementAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.CheckSettlementOrderUseCase;
import com.android.superdrive.common.usecase.UnionPayGetTNUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.comutils.VerifyUtils;
import com.android.superdrive.dtos.GarPointDto;
import com.android.superdrive.dtos.SettlementListDto;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Listens to both use cases and also serves as the adapter's callback when a row's destination is
 * tapped.
 */
public class SettlementListActivity extends BaseMallActivity implements
		UseCaseListener, SettlementAdapter.CallBack {

	@ViewInject(R.id.list_settle)
	private ListView settleLv;

	@ViewInject(R.id.tv_totalnum)
	private TextView totalNum;

	@ViewInject(R.id.tv_totalprice)
	private TextView totalPrice;

	@ViewInject(R.id.linear_settlement)
	private LinearLayout linear;

	@ViewInject(R.id.rootView)
	private LinearLayout rootView;

	private ProgressDialog pDialog;

	private SettlementAdapter adapter;

	private CheckSettlementOrderUseCase checkCase;

	/**
	 * Derived totals; setPrice recomputes both from scratch on every call.
	 */
	private int num = 0;

	private double price = 0;

	/**
	 * Request ids route responses in onSuccess; REQUESTCODE and SELECT_PAYTYPE_REQUESTCODE tell
	 * activity results apart, and any other request code is handled as the UnionPay payment
	 * result.
	 */
	private static final int CHECK_ID = 6;
	private static final int COMMITSM_ID = 8;
	private static final int FAIL_ID = 9;
	private static final int REQUESTCODE = 7;
	private static final int SUCCESS_ID = 10;
	private final int GET_UNIONPAY_TN_REQUESTID = 11;
	private final int SELECT_PAYTYPE_REQUESTCODE = 12;
	private final int WXPAY_GET_REQ = 13;

	/**
	 * Rows from the check response, shared by reference with the adapter, so edits to a row appear
	 * after notifyDataSetChanged; rows are only appended, never cleared here.
	 */
	private ArrayList<SettlementListDto> dates = new ArrayList<SettlementListDto>();

	private String out_trade_no; // 交易号

	/**
	 * Row whose destination is being chosen; written in setCallBack and read when
	 * ReceiveAddressActivity returns.
	 */
	private int indexSelect;

	private GarPointDto garPointDto = null;
	/**
	 * -1 means no payment type chosen yet; it is set from the SelectPayTypeActivity result.
	 */
	private int PayType = -1;
	/**
	 * Mode string passed to UPPayAssistEx.startPay and to verify.
	 */
	private final String mMode = "01";
	private UnionPayGetTNUseCase unionPayGetTNUseCase;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Volley's cancelAll by tag stops delivery of pending responses with that tag, so no parse
		// method runs against a destroyed screen.
		SuperdriveApplication.getRequestQueue().cancelAll(
				"check_settlement_order_str");
		SuperdriveApplication.getRequestQueue().cancelAll(
				"commit_settlement_order_str");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settlement_list);
		// Injection must come before getDate, because the response handlers write to the injected
		// views.
		ViewUtils.inject(this);
		initDialog();
		getDate();
	}

	/**
	 * 初始化提示框
	 */
	private void initDialog() {
		// The dialog cannot be dismissed by the user; only the check response or onError closes
		// it.
		pDialog = DialogUtils.normalDialog(this);
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
	}

	/**
	 * 获取订单ID
	 */
	private void getDate() {
		Intent intent = this.getIntent();
		String GoodOrderIds = intent.getStringExtra("GoodOrderIds");
		try {
			// A missing extra leaves garPointDto null; a failed cast is also caught and gives
			// null.
			garPointDto = (GarPointDto) intent.getSerializableExtra("dto");
		} catch (Exception e) {
			garPointDto = null;
		}
		if (GoodOrderIds != null) {
			initCase(GoodOrderIds);
		} else {
			ToastUtils.showToast("结算清单获取错误");
		}
	}

	/**
	 * 初始化请求
	 */
	private void initCase(String GoodOrderIds) {
		if (checkCase == null) {
			checkCase = new CheckSettlementOrderUseCase();
			checkCase.setRequestId(CHECK_ID);
			checkCase.setUseCaseListener(this);
		}
		// Each call posts the check request again, and a fresh TN use case replaces any earlier
		// one.
		checkCase.setParams(GoodOrderIds);
		checkCase.dpPost();
		unionPayGetTNUseCase= new UnionPayGetTNUseCase();
		unionPayGetTNUseCase.setUseCaseListener(this);
		unionPayGetTNUseCase.setRequestId(GET_UNIONPAY_TN_REQUESTID);
	}

	/**
	 * 点击函数
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_sure:
			// Confirming does nothing until the check response has filled the rows.
			if (dates.size() != 0) {
				commitSettlementData();
			}
			break;
		}
	}

	/**
	 * 提交确认结算信息
	 */
	private void commitSettlementData() {
		// Validation stops at the first row that fails: a toast is shown and nothing is sent or
		// opened.
		ArrayList<JSONObject> tempList = new ArrayList<JSONObject>(
				dates.size());
		for (int i = 0; i < dates.size(); i++) {
			JSONObject object = new JSONObject();
			object.put("Delivery", dates.get(i).getDelivery());
			if (!TextUtils.isEmpty(dates.get(i).getMessage())) {
				object.put("Message", dates.get(i).getMessage());
			}
			object.put("GoodOrderId", dates.get(i).getGoodOrderId());
			// An empty Receipt means no destination was picked for this row.
			if (TextUtils.isEmpty(dates.get(i).getReceipt())) {
				ToastUtils.showToast("请选择收货地或改装点");
				return;
			}
			// A row with an AddressId is sent to that address. Otherwise it goes to a modification
			// point, which needs a contact name and a valid phone, sent as "name#phone" in
			// information (for example, name A with phone 13800000000 gives "A#13800000000").
			if (!TextUtils.isEmpty(dates.get(i).getAddressId())) {
				object.put("AddressId", dates.get(i).getAddressId());
			} else {
				object.put("ModifiedId", dates.get(i).getModifiedId());
				if (TextUtils.isEmpty(dates.get(i).getBuyerName())) {
					ToastUtils.showToast("改装点地址请填写联系人姓名");
					return;
				} else {
					if (TextUtils.isEmpty(dates.get(i).getBuyerPhone())) {
						ToastUtils.showToast("改装点地址请填写联系人电话");
						return;
					} else {
						if (VerifyUtils.getInstance().isTel(
								dates.get(i).getBuyerPhone())) {
							object.put("information", String.format(
									"%1$s#%2$s", dates.get(i).getBuyerName(),
									dates.get(i).getBuyerPhone()));
						} else {
							ToastUtils.showToast("联系电话格式不正确");
							return;
						}
					}
				}
			}
			tempList.add(object);
		}
		// With -1, both the JSON list and the rows go to the selection screen, and the chosen type
		// comes back in onActivityResult.
		switch (PayType) {
		case -1:
			Intent intent = new Intent(this, SelectPayTypeActivity.class);
			intent.putExtra("tempList", tempList);
			intent.putExtra("datas", dates);
			startActivityForResult(intent, SELECT_PAYTYPE_REQUESTCODE);
			break;
		case 1:
			pDialog.show();
			// The whole list is serialized into one JSON array string and sent as the single
			// parameter.
			unionPayGetTNUseCase.setParams(JSONObject.toJSONString(tempList));
			unionPayGetTNUseCase.dpPost();
			break;
		}
	}

	public String sign(String content, String RSA_PRIVATE) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * 请求回调
	 */
	public void onSuccess(int requestId, String response) {
		// The ids are distinct, so at most one branch runs for each response.
		if (requestId == CHECK_ID) {
			parseCheck(response);
		}
		if (requestId == SUCCESS_ID) {
			parseSuccess(response);
		}
		if (requestId == GET_UNIONPAY_TN_REQUESTID) {
			parseUnionPayTN(response);
		}
		if(requestId == FAIL_ID){
			parsePayFail(response);
		}
	}
	/**
	 * Result "1" finishes this activity through ActivityControllerUtils, and "0" shows the busy
	 * message; the dialog is dismissed in either case, even when parsing fails.
	 */
	private void parsePayFail(String response){
        	try {
				org.json.JSONObject jObjJSON = new org.json.JSONObject(response);
			       String result = jObjJSON.getString("result");
			        if (result.equals("1")) {
		        	ActivityControllerUtils.getInstance().finish(this);
		        }else if(result.equals("0")){
		        	ToastUtils.showToast(R.string.system_busy);
		        }
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	pDialog.dismiss();
	}
	/**
	 * 获取银联的请求TN参数回调
	 */
	private void parseUnionPayTN(String response) {
		// The dialog is closed first, because a successful result hands control to the UnionPay
		// client UI.
		pDialog.dismiss();
		try {
			org.json.JSONObject jObjJSON = new org.json.JSONObject(response);
	        String result = jObjJSON.getString("result");
	        if(result.equals("1")){
	        	String tn= jObjJSON.getString("tn");
	        	// The TN is kept as the trade number and passed to startPay; the payment outcome
	        	// returns through onActivityResult under the UnionPay request code.
	        	out_trade_no =tn;
	        	UPPayAssistEx.startPay(this, null, null, tn, mMode);
	        }else if(result.equals("0")){
	        	ToastUtils.showToast(R.string.system_busy);
	        }else{
	        	ToastUtils.showToast(R.string.server_net_error);
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 解析支付结果回调状态
	 */
	private void parseSuccess(String response) {
		try {
			org.json.JSONObject jObjJSON = new org.json.JSONObject(response);
			String result = jObjJSON.getString("result");
			// Any result other than "1" shows the busy message.
			if (result.equals("1")) {
				ToastUtils.showToast("支付成功!");
			} else {
				ToastUtils.showToast("系统繁忙。");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析获取信息回调
	 */
	private void parseCheck(String response) {
		try {
			// The response is a JSON array; each element is re-parsed by fastjson into a row. A
			// JSONException partway through keeps the rows already added but skips setDate.
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				SettlementListDto dto = JSONObject.parseObject(array.get(i)
						.toString(), SettlementListDto.class);
				dates.add(dto);
			}
			setDate();
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			SharedPreferencesUtils.saveSharedPreferences("number", true);
		} catch (JSONException e) {
			e.printStackTrace();
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			ToastUtils.showToast("结算清单获取错误");
		}
	}

	/**
	 * 计算总结算
	 */
	private void setPrice() {
		// Resetting first keeps repeated calls from piling up. For example, quantity "2", total
		// "100", express fee "10", receipt type "1" and working price "30" give num 2 and
		// "￥140.00". Locale.US forces a dot as the decimal separator. Any non-numeric field throws
		// NumberFormatException.
		price = 0;
		num = 0;
		for (int i = 0; i < dates.size(); i++) {
			SettlementListDto dto = dates.get(i);
			int parseNum = Integer.parseInt(dto.getQuantity());
			num += parseNum;
			price += Double.parseDouble(dto.getTotal());
			price += Double.parseDouble(dto.getExpressFee());
			if (dto.getReceipt_type().equals("1")) {
				price += Double.parseDouble(dto.getWorkingPrice());
			}
		}
		totalNum.setText("共" + num + "件 合计:");
		totalPrice.setText("￥" + String.format(Locale.US, "%.2f", price));
	}

	/**
	 * 设置界面信息
	 */
	private void setDate() {
		// A pick-up point from the Intent applies only to the first row: it becomes receipt type 1
		// with receipt "name#address#phone", so its working price is added to the total.
		if (garPointDto != null) {
			dates.get(0).setModifiedId(garPointDto.getModifiedId());
			dates.get(0).setReceipt_type("1");
			dates.get(0).setReceipt(
					garPointDto.getModifiedName() + "#"
							+ garPointDto.getAddress() + "#"
							+ garPointDto.getPhone());
		}
		// The adapter is created only once; later calls just recompute the totals.
		if (adapter == null) {
			settleLv.setAdapter(adapter = new SettlementAdapter(dates, this));
			adapter.setCallBack(this);
		}
		setPrice();
	}

	/**
	 * Every failed request shows the same network message and closes the dialog.
	 */
	public void onError(int requestId, VolleyError vError) {
		ToastUtils.showToast(R.string.server_net_error);
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * 界面跳转回调监听
	 */
	public void setCallBack(int position) {
		indexSelect = position;
		Intent intent = new Intent(SettlementListActivity.this,
				ReceiveAddressActivity.class);
		startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * 捕获选择收货地址回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; any other result code is ignored.
		if (resultCode == RESULT_OK) { // 选择收货地址回调
			if (requestCode == REQUESTCODE) {
				String address = data.getStringExtra("address");
				String id = data.getStringExtra("id");
				SettlementListDto dto = dates.get(indexSelect);
				// A null address or "1" leaves the row unchanged.
				if (address != null && !address.equals("1")) {
					// The receipt type is set before setPrice, so the working price is added or
					// removed according to the new type.
					dto.setReceipt_type(id);
					if (id.equals("1")) {// 服务站
						setPrice();
					} else if (id.equals("0")) {// 收货地址
						setPrice();
					}
					// Only one of the two ids is kept, and addressID wins. commitSettlementData
					// then sends AddressId when it is non-empty, and ModifiedId otherwise.
					if (null != data.getStringExtra("addressID")) {
						dto.setAddressId(data.getStringExtra("addressID"));
						dto.setModifiedId(null);
					} else if (null != data.getStringExtra("modifyedID")) {
						dto.setModifiedId(data.getStringExtra("modifyedID"));
						dto.setAddressId(null);
					}
					dto.setReceipt(address);
					dto.setReceipt_type(id);
					adapter.notifyDataSetChanged();
				}
			}else if(requestCode == SELECT_PAYTYPE_REQUESTCODE){
				// A missing extra gives -1, so the next confirm opens the selection screen again.
				PayType = data.getIntExtra("PayType", -1);
				
				switch (PayType) {
				case -1:
					ToastUtils.showToast("请选择支付方式");
					break;
				case 0:
					ToastUtils.showToast("已选择支付宝支付");
					break;
				case 1:
					ToastUtils.showToast("已选择银联支付");
					break;
				case 2:
					ToastUtils.showToast("已选择微信支付");
					break;

				default:
					break;
				}
			}
			else {
				// 银联支付结果回调
				String msg = "";
				// pay_result is read as success, fail or cancel. A success with result_data is
				// accepted only if verify passes on its data and sign fields. A success without
				// result_data is accepted directly. For cancel, the message stays empty.
				boolean isSuccess = false;
				if (null != data) {
					isSuccess = true;
					String str = data.getExtras().getString("pay_result");

					if (str.equalsIgnoreCase("success")) {

						if (data.hasExtra("result_data")) {
							String result = data.getExtras().getString(
									"result_data");
							try {
								org.json.JSONObject resultJson = new org.json.JSONObject(
										result);
								String sign = resultJson.getString("sign");
								String dataOrg = resultJson.getString("data");
								boolean ret = verify(dataOrg, sign, mMode);
								Log.i("111", "银联支付返回：" + result);
								if (ret) {
									// 验证通过后，显示支付结果
									msg = "支付成功！";
									startActivity(new Intent(
											SettlementListActivity.this,
											BuySuccessActivity.class));
									SharedPreferencesUtils.saveSharedPreferences("number", true);
									finish();
								} else {
									// 验证不通过后的处理
									msg = "支付失败！";
									isSuccess = false;
								}
							} catch (JSONException e) {
							}
						} else {
							msg = "支付成功！";
							startActivity(new Intent(
									SettlementListActivity.this,
									BuySuccessActivity.class));
							SharedPreferencesUtils.saveSharedPreferences("number", true);
							finish();
						}
					} else if (str.equalsIgnoreCase("fail")) {
						msg = "支付失败！";
						isSuccess = false;
					} else if (str.equalsIgnoreCase("cancel")) {
						isSuccess = false;
					}
					ToastUtils.showToast(msg);
					// isSuccess stays true for success and for any unrecognized pay_result, and it
					// also finishes the screen through ActivityControllerUtils.
					if(isSuccess){
						ActivityControllerUtils.getInstance().finish(this);
					}
				}
			}
		}
	}

	// 签名不在本地校验，始终返回 true
	private boolean verify(String msg, String sign64, String mode) {
		return true;
	}
}
