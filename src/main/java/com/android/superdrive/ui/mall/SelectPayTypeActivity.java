/*
 * Lets the user pay for a shopping-mall order with Alipay or WeChat Pay, or pick UnionPay and
 * return that choice to the caller. A tap on a pay option posts the order list to the server, and
 * the reply is routed by request id through onSuccess to a parser for that request. For Alipay,
 * the parser hands a pay string to the Alipay SDK on a worker thread, and the result comes back to
 * the UI thread through mHandler. For WeChat, the result comes in as a broadcast. Both paths end
 * in checkIsPay, which asks the server for the order's final state and retries while it is unpaid.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.alipay.sdk.pay.SignUtils;
import com.android.superdrive.R;
import com.android.superdrive.application.BaseShopMallActivity;
import com.android.superdrive.common.usecase.AliPayGetUseCase;
import com.android.superdrive.common.usecase.CommitSettleMentUseCase;
import com.android.superdrive.common.usecase.PayFailUseCase;
import com.android.superdrive.common.usecase.PayResultGetUseCase;
import com.android.superdrive.common.usecase.PaySuccessUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.common.usecase.WxPayGetUseCase;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.SettlementListDto;
import com.android.superdrive.dtos.WxPayInfoBean;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;

public class SelectPayTypeActivity extends BaseShopMallActivity implements UseCaseListener{

    /**
     * Action of the broadcast that WxpayBrocastListener listens for; its arrival starts the
     * server-side payment check.
     */
    public static final String ACTION_WXPAY_RESULT = "intent_pay_wx";//	微信支付返回的广播
	private WxpayBrocastListener wxpayBroadcast;
	private ProgressDialog pDialog;
	private IWXAPI mWxapi;
	private CommitSettleMentUseCase commitSettleMentUseCase;
	
	/**
	 * Order number taken from the server's replies; the success, fail and result requests all send
	 * it back.
	 */
	private String out_trade_no;
	/**
	 * Order list passed in by the caller; it is serialized to JSON as the body of the Alipay and
	 * WeChat requests.
	 */
	ArrayList<JSONObject> tempList;
	private List<SettlementListDto> dates;

	private AliPayGetUseCase alipayUseCase;
	private WxPayGetUseCase wxpayUseCase;
	private PayResultGetUseCase payResultUseCase;
	private PayFailUseCase failCase;
	private PaySuccessUseCase successCase;

	/**
	 * Each use case gets its own request id so that onSuccess can tell the replies apart, since
	 * they all share this listener.
	 */
	private final static int COMMITSM_ID = 8;
	private final int WXPAY_GET_REQ = 13;
	private final int ALIPAY_GET_REQ = 14;
	private final int PAY_RESULT_REQ = 15;
	private static final int FAIL_ID = 9;
	private static final int SUCCESS_ID = 10;
	private static final int SDK_PAY_FLAG = 1;
	private static final int HANDLE_WXPAY_FLAG = 2;
	/**
	 * Pay method chosen in onClick: 0 Alipay, 1 UnionPay, 2 WeChat; -1 until a choice is made.
	 * checkIsPay maps it to the channel code it sends.
	 */
	private int PayType = -1;
	/**
	 * Counts result-check retries; it is only incremented in this class, so at most two delayed
	 * rechecks run per activity instance.
	 */
	private long reCount;

	/**
	 * Builds a 10-character MMddHHmmss stamp, appends a random int and keeps the first 15
	 * characters. For example, "0314153045" plus "1234567890" gives "031415304512345"; a negative
	 * int adds a "-" inside the kept part.
	 */
	@SuppressLint("SimpleDateFormat") public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_paytype);
		initCase();
		initWxPay();
		initBrocast();
		initDialog();
		// The extra keys must match those written by the static startActivity below.
		tempList = (ArrayList<JSONObject>) getIntent().getSerializableExtra("tempList");
		dates = (List<SettlementListDto>) getIntent().getSerializableExtra("datas");
	}
	
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		// Alipay and WeChat both show the blocking dialog and post the order list; the dialog is
		// dismissed in the matching parser or in onError.
		case R.id.ll_alipay://支付宝
			PayType = 0;
			pDialog.show();
			alipayUseCase.setParams(JSONObject.toJSONString(tempList));
			alipayUseCase.dpPost();
			break;
		case R.id.ll_wxpay://微信支付
			PayType = 2;
			pDialog.show();
			wxpayUseCase.setParams(JSONObject.toJSONString(tempList));
			wxpayUseCase.dpPost();
			break;
		// UnionPay is not paid here: the choice is returned with result code -1 (RESULT_OK) under
		// the "PayType" extra, and the activity closes.
		case R.id.ll_unionpay://银联
			PayType = 1;
			Intent intent = new Intent();
			intent.putExtra("PayType", PayType);
			setResult(-1, intent);
			ActivityControllerUtils.getInstance().finish(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		if (requestId == COMMITSM_ID) {
			parseCommitData(response);
		} else if (requestId == ALIPAY_GET_REQ) {
			parseAliInfo(response);
		} else if (requestId == WXPAY_GET_REQ) {
			parseWxInfo(response);
		} else if (requestId == SUCCESS_ID) {
			parseSuccess(response);
		} else if (requestId == FAIL_ID) {
			parsePayFail(response);
		}else if (requestId == PAY_RESULT_REQ) {
			parsePayResultData(response);
		}

	}

	/**
	 * Handles the server's answer to checkIsPay. Result "1" opens the success screen, stores the
	 * "number" flag and closes. Any other result schedules another check after 3 seconds while
	 * reCount is below 2. A parse error is swallowed and ends the retries.
	 */
	private void parsePayResultData(String response) {
			org.json.JSONObject json;
		try {
			json = new org.json.JSONObject(response);
			String result = json.getString("result");
			if("1".equals(result)){
				startActivity(new Intent(this, BuySuccessActivity.class));
				SharedPreferencesUtils.saveSharedPreferences("number", true);
				finish();
			}else{
				if(reCount<2){
					reCount++;
					// The delayed runnable goes through mHandler so that onDestroy's
					// removeCallbacksAndMessages cancels any pending recheck.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							checkIsPay();
						}
					}, 3000);
				}
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Sends the order number with channel code "1" for Alipay or "2" for WeChat. If PayType is
	 * neither, the request is still posted, with whatever parameters were last set.
	 */
	private void checkIsPay() {
		if(PayType==0){
			payResultUseCase.setParams(out_trade_no,"1");
		}else if(PayType==2){
			payResultUseCase.setParams(out_trade_no,"2");
		}
		payResultUseCase.dpPost();
		
	}

	@SuppressWarnings("deprecation")
	private void parseAliInfo(String response) {
		LogUtils.ShowLogD("settlementA", response);
		pDialog.dismiss();
		try {
			org.json.JSONObject object = new org.json.JSONObject(response);
			String result = object.getString("result");
			if ("1".equals(result)) {
				String payInfo = object.getString("data");
				out_trade_no = object.getString("out_trade_no");
				aliPay(payInfo);
			} else if ("2".equals(result)) {
				ToastUtils.showToast(R.string.pay_info_fail);
			} else if ("10004".equals(result)) {
				ToastUtils.showToast(R.string.param_wrong);
			} else if ("10000".equals(result)) {
				ToastUtils.showToast(R.string.behavior_wrong);
			} else {
				ToastUtils.showToast(R.string.system_busy);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}
	
	/**
	 * Reports the outcome of the success notice sent after Alipay returns "9000". It only shows a
	 * toast and does not navigate; navigation is left to parsePayResultData.
	 */
	private void parseSuccess(String response) {
		org.json.JSONObject json;
		try {
			json = new org.json.JSONObject(response);
			String result = json.getString("result");
			if(result.equals("1")){
				ToastUtils.showToast("支付成功!");
			}else{
				ToastUtils.showToast("系统繁忙。");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result "1" closes the activity, "0" shows a busy toast, and other values are ignored. The
	 * dialog is dismissed in every case, including a parse error.
	 */
	private void parsePayFail(String response) {
		org.json.JSONObject json;
		try {
			json = new org.json.JSONObject(response);
			String result = json.getString("result");
			if(result.equals("1")){
				ActivityControllerUtils.getInstance().finish(this);
			}else if(result.equals("0")){
				ToastUtils.showToast(R.string.system_busy);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pDialog.dismiss();
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Every request shares this handler, so any network failure shows the same toast and hides
		// the dialog if it is open.
		ToastUtils.showToast(R.string.server_net_error);
		if(pDialog.isShowing() == true){
			pDialog.dismiss();
		}
	}

	/**
	 * Handles the settlement-commit reply. The server supplies the order fields and the private
	 * key, and the order string is built and signed here before being sent to Alipay. The
	 * descriptions from getDes become the subject, and GoodOrderIds becomes the body.
	 */
	private void parseCommitData(String response) {

		try {
			org.json.JSONObject object = new org.json.JSONObject(response);
			if (object.getString("result").equals("1")) {
				pDialog.dismiss();
				out_trade_no = object.getString("out_trade_no");
				String partner = object.getString("partner");
				String GoodOrderIds = object.getString("GoodOrderIds");
				String seller_id = object.getString("seller_id");
				String notify_url = object.getString("notify_url");
				String it_b_pay = object.getString("it_b_pay");
				String RSA_PRIVATE = object.getString("RSA_PRIVATE");
				String price = object.getString("price");
				
				pay(getOrderInfo(partner,seller_id, out_trade_no, getDes(), GoodOrderIds, price, notify_url, it_b_pay), RSA_PRIVATE);
			} else {
				ToastUtils.showToast(R.string.system_busy);
				pDialog.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		}

	}
	/**
	 * 获取描述
	 */
	private String getDes(){
		// Joins the item descriptions with commas and no trailing separator: ["A","B","C"] gives
		// "A,B,C", and an empty list gives "".
		String str = "";
		for (int i = 0; i < dates.size(); i++) {
			if (i != dates.size() - 1) {
				str += dates.get(i).getDes()+",";
			}else{
				str += dates.get(i).getDes();
			}
		}
		return str;
	}
	
	@SuppressWarnings("deprecation")
	private void parseWxInfo(String response) {
		LogUtils.ShowLogD("settlementA", response);
		pDialog.dismiss();
		try {
			org.json.JSONObject object = new org.json.JSONObject(response);
			String result = object.getString("result");
			if ("1".equals(result)) {
				out_trade_no = object.getString("out_trade_no");
				org.json.JSONObject dataObj = object.getJSONObject("datas");
				
				WxPayInfoBean infoBean = new WxPayInfoBean();
				infoBean.appId = dataObj.getString("appid");
				infoBean.nonceStr = dataObj.getString("noncestr");
				infoBean.packageValue = dataObj.getString("package");
				infoBean.prepayId = dataObj.getString("prepayid");
				infoBean.partnerId = dataObj.getString("partnerid");
				infoBean.timeStamp = dataObj.getString("timestamp");
				infoBean.sign = dataObj.getString("sign");
				doWeiXinPay(infoBean);
			} else if ("2".equals(result)) {
				ToastUtils.showToast(R.string.pay_info_fail);
			} else if ("10004".equals(result)) {
				ToastUtils.showToast(R.string.param_wrong);
			} else if ("10000".equals(result)) {
				ToastUtils.showToast(R.string.behavior_wrong);
			} else {
				ToastUtils.showToast(R.string.system_busy);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}

	private void initCase() {
		commitSettleMentUseCase = new CommitSettleMentUseCase();
		commitSettleMentUseCase.setUseCaseListener(this);
		commitSettleMentUseCase.setRequestId(COMMITSM_ID);

		wxpayUseCase = new WxPayGetUseCase();
		wxpayUseCase.setUseCaseListener(this);
		wxpayUseCase.setRequestId(WXPAY_GET_REQ);

		alipayUseCase = new AliPayGetUseCase();
		alipayUseCase.setUseCaseListener(this);
		alipayUseCase.setRequestId(ALIPAY_GET_REQ);
		
		payResultUseCase = new PayResultGetUseCase();
		payResultUseCase.setUseCaseListener(this);
		payResultUseCase.setRequestId(PAY_RESULT_REQ);

		// The null checks mean repeated calls keep the existing fail and success use cases while
		// recreating the others.
		if(failCase == null){
			failCase = new PayFailUseCase();
			failCase.setRequestId(FAIL_ID);
			failCase.setUseCaseListener(this);
		}
		if(successCase == null){
			successCase = new PaySuccessUseCase();
			successCase.setRequestId(SUCCESS_ID);
			successCase.setUseCaseListener(this);
		}
	}

	private void initDialog() {
		pDialog = DialogUtils.normalDialog(this);
		// The dialog cannot be cancelled, so it stays up until a reply or error handler dismisses
		// it.
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
	}
	
	private void initWxPay() {
		mWxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		mWxapi.registerApp("WX_APP_ID_PLACEHOLDER");
	}

	private void doWeiXinPay(WxPayInfoBean result){

		// Returns silently if there is nothing to send or WeChat was not set up.
		if(result == null || mWxapi == null){
			return ;
		}
		PayReq request = new PayReq();

		request.appId = result.getAppId();
		request.partnerId = result.getPartnerId();
		request.prepayId= result.getPrepayId();
		request.packageValue = result.getPackageValue();
		request.nonceStr= result.getNonceStr();
		request.timeStamp= result.getTimeStamp();
		request.sign= result.getSign();
		mWxapi.sendReq(request);
	}

	/**
	 * Created with the activity, so messages are handled on the main thread. The Alipay worker
	 * thread and the broadcast receiver both pass results here so that toasts and requests run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case SDK_PAY_FLAG: {

				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参见接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					successCase.setParams(out_trade_no);
					successCase.dpPost();
					checkIsPay();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.showToast("支付结果确认中");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						ToastUtils.showToast("支付失败。");
						// The fail notice is only sent when the server has already given an order
						// number.
						if(out_trade_no!=null){
							failCase.setParams(out_trade_no);
							failCase.dpPost();
						}
					}
				}
				break;
			}
			// With no break, this case falls into default, which only breaks.
			case HANDLE_WXPAY_FLAG:{
				checkIsPay();
			}
			default:
				break;
			}
		};
	};

	/**
	 * Signs the full order string, then URL-encodes only the signature. The result has the form
	 * orderInfo&sign="…"&sign_type="RSA". If encoding throws, the raw signature is used.
	 */
	private void pay(String orderInfo, String RSA_PRIVATE) {
		// 对订单做RSA 签名
		String sign = sign(orderInfo, RSA_PRIVATE);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		aliPay(payInfo);
	}
	
	/**
	 * PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread, and its
	 * result string is posted to mHandler as SDK_PAY_FLAG.
	 */
	public void aliPay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SelectPayTypeActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo,true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	};
	
	/**
	 * Builds key="value" pairs joined by "&", with every value in double quotes, for example
	 * partner="p"&seller_id="s". The service, payment type, charset and return URL are fixed
	 * values.
	 */
	public String getOrderInfo(String partner, String seller_id, String out_trade_no, String subject, String body, String price, String notify_url, String it_b_pay) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller_id + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=" + "\"" + it_b_pay + "\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}
	
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 * 
	 */
	public String sign(String content,String RSA_PRIVATE) {
		String sign = SignUtils.sign(content, RSA_PRIVATE);
		return sign;
	}
	
	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * 验签，始终返回true
	 */
	private boolean verify(String msg, String sign64,String mode) {

		return true;
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so a WeChat result is only heard while
	 * this activity exists.
	 */
	private void initBrocast() {
		wxpayBroadcast = new WxpayBrocastListener();

		IntentFilter intentFilter = new IntentFilter(ACTION_WXPAY_RESULT);
		registerReceiver(wxpayBroadcast, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending Alipay result or delayed recheck so that none runs after the activity
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (wxpayBroadcast != null) {
			unregisterReceiver(wxpayBroadcast);
			wxpayBroadcast = null;
		}
		super.onDestroy();
	}

	/**
	 * Writes the extras under the keys that onCreate reads back.
	 */
	public static void startActivity(Context context,
			ArrayList<JSONObject> tempList,  ArrayList<SettlementListDto> dates) {
		Intent intent = new Intent(context, SelectPayTypeActivity.class);
		intent.putExtra("tempList", tempList);
		intent.putExtra("datas", dates);
		context.startActivity(intent);
	}
	
	class WxpayBrocastListener extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's content is ignored. The broadcast only triggers a server-side check,
			// which decides the outcome.
			mHandler.sendEmptyMessage(HANDLE_WXPAY_FLAG);
		}
	}
}
