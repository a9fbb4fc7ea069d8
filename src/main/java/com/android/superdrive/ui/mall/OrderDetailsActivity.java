/*
 * Shows one mall order that arrives as a serialized SettlementListDto in the launching intent.
 * onCreate injects the views, and setData fills them in from the dto. The layout differs by
 * delivery type: a modification point with a maskable verification code, or express delivery to an
 * address. The order status code decides the status text, whether the logistics entry shows and
 * how the return entry looks. Clicks open the logistics page or the return request, or post a
 * customer-service request whose response is parsed into a ServiceDto that opens a chat.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.common.usecase.GetCustomerServiceUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.comutils.VerifyUtils;
import com.android.superdrive.dtos.LogisticsHeadInfoBean;
import com.android.superdrive.dtos.ServiceDto;
import com.android.superdrive.dtos.SettlementListDto;
import com.android.superdrive.ui.carsquare.NewChatActivity;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单详情
 */
@ContentView(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseMallActivity implements
		UseCaseListener {
	// 订单号
	@ViewInject(R.id.order_num)
	private TextView order_num;
	// 订单状态
	@ViewInject(R.id.state)
	private TextView state;

	// 收货人姓名
	@ViewInject(R.id.receipt_name)
	private TextView receipt_name;
	// 改装点收货人姓名
	@ViewInject(R.id.modify_receipt_name)
	private TextView modify_receipt_name;
	// 收货人电话
	@ViewInject(R.id.receipt_phone)
	private TextView receipt_phone;
	// 验证码
	@ViewInject(R.id.tv_vertify_code)
	private TextView tv_vertify_code;
	// 显示
	@ViewInject(R.id.tv_show)
	private TextView tv_show;
	// 改装点收货人电话
	@ViewInject(R.id.modify_receipt_phone)
	private TextView modify_receipt_phone;
	// 物流状态
	@ViewInject(R.id.tv_delivery)
	private TextView tv_delivery;
	// 收货人地址
	@ViewInject(R.id.receipt_address)
	private TextView receipt_address;
	// 店名
	@ViewInject(R.id.shop_name)
	private TextView shop_name;
	// 商品图片
	@ViewInject(R.id.good_img)
	private ImageView good_img;
	// 商品描述
	@ViewInject(R.id.good_des)
	private TextView good_des;
	// 商品价格
	@ViewInject(R.id.good_price)
	private TextView good_price;
	// 件数
	@ViewInject(R.id.good_num)
	private TextView good_num;
	// 合计件数
	@ViewInject(R.id.total_num)
	private TextView total_num;
	// 商品属性
	@ViewInject(R.id.good_attr)
	private TextView good_attr;
	// 总价
	@ViewInject(R.id.total_price)
	private TextView total_price;
	// 快递费
	@ViewInject(R.id.tv_expressFee)
	private TextView tv_expressFee;
	// 工时费
	@ViewInject(R.id.tv_workingPrice)
	private TextView tv_workingPrice;
	/**
	 * Label paired with tv_workingPrice; setVisiable reveals both only for modification-point
	 * orders.
	 */
	@ViewInject(R.id.gongshi_tv)
	private TextView textWorkingPrice;
	// 订单生成时间
	@ViewInject(R.id.tv_gernate_order_time)
	private TextView tv_gernate_order_time;

	// 申请退货入口
	@ViewInject(R.id.apply_return)
	private TextView applyReturn;

	// 查看物流
	@ViewInject(R.id.tv_check_logistics)
	private TextView tv_check_logistics;
	// 在线客服
	@ViewInject(R.id.tv_customerservice)
	private TextView tv_customerservice;
	//名字和电话整体布局
	@ViewInject(R.id.name_phone_layout)
	private LinearLayout name_phone_layout;
	//地址布局
	@ViewInject(R.id.receipt_address_layout)
	private RelativeLayout receipt_address_layout;
	//改装点布局
	@ViewInject(R.id.modifyed_point_layout)
	private RelativeLayout modifyed_point_layout;
	//验证码布局
	@ViewInject(R.id.vertify_code_layout)
	private LinearLayout vertify_code_layout;
	//线下的一个线
	@ViewInject(R.id.line_vertify_code)
	private View line_vertify_code;
	// 配送方式
	@ViewInject(R.id.tv_delivery_type)
	private TextView tv_delivery_type;

	// 给商家留言
	@ViewInject(R.id.tv_leave_words)
	private TextView tv_leave_words;
	// 店铺地址
	@ViewInject(R.id.gar_shop_address)
	private TextView gar_shop_address;
	//店铺名字
	@ViewInject(R.id.gar_shopname)
	private TextView gar_shopname;
	//店铺电话
	@ViewInject(R.id.gar_phone)
	private TextView gar_phone;
	private String courier = null;
	/**
	 * The order read once in initUseCase; the click handlers build the logistics header and the
	 * return request from it.
	 */
	private SettlementListDto dto;
	private DisplayImageOptions options;
	/**
	 * Shown before the customer-service request; dismissed by parseServiceInfo on success or by
	 * onError.
	 */
	private ProgressDialog pDialog;
	private GetCustomerServiceUseCase getCustomerServiceUseCase;
	/**
	 * Request id given to the use case and matched in onSuccess to route the response.
	 */
	private final int GET_SERVICE_ID = 0;

	/**
	 * Built once per activity: RGB_565 decoding, the loading drawable both while loading and on
	 * failure, memory and disk caching, and no scaling, so the product image is drawn at its
	 * decoded size.
	 */
	public OrderDetailsActivity() {
		options = new DisplayImageOptions.Builder().bitmapConfig(
				Bitmap.Config.RGB_565)// 设置图片的解码类型
				.showImageOnLoading(R.drawable.loading)// 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.loading)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.resetViewBeforeLoading(false)
				.imageScaleType(ImageScaleType.NONE).build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initUseCase, because setData writes straight into the injected
		// views.
		ViewUtils.inject(this);
		initUseCase();
	}

	private void initUseCase() {
		// 获取数据
		Intent intent = getIntent();
		// Despite its key, this extra carries the whole order object, not just an id.
		dto = (SettlementListDto) intent.getSerializableExtra("GoodOrderId");
		setData(dto);
		// The dialog and the use case are only prepared here; no request is sent until the
		// customer-service entry is tapped.
		pDialog = DialogUtils.getProGressDialog(OrderDetailsActivity.this);
		getCustomerServiceUseCase = new GetCustomerServiceUseCase();
		getCustomerServiceUseCase.setUseCaseListener(this);
		getCustomerServiceUseCase.setRequestId(GET_SERVICE_ID);
		getCustomerServiceUseCase.setParams();
	}

	/**
	 * Makes the working-fee value and its label visible; setData calls it only in the
	 * modification-point branch.
	 */
	private void setVisiable() {

		tv_workingPrice.setVisibility(View.VISIBLE);
		textWorkingPrice.setVisibility(View.VISIBLE);
	}

	/**
	 * Dispatches on the clicked view's id; each entry that needs the order skips its action when
	 * dto is null.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.tv_check_logistics:
			if (dto != null) {
				// Copies the order id, image source, status, address, courier company and tracking
				// number into the header for the logistics screen.
				LogisticsHeadInfoBean logisticsHead = new LogisticsHeadInfoBean();
				logisticsHead.orderId = dto.getGoodOrderId();
				logisticsHead.imgUrl = dto.getSource();
				logisticsHead.orderStatus = dto.getState();
				logisticsHead.receiveAddr = dto.getAddress();
				String logCompany = dto.getCouriserName();//物流公司名称
				String logNo = dto.getCourier();
				logisticsHead.logisticCompany = logCompany;
				logisticsHead.logisticNo = logNo;
				LogisticsInfoActivity.startThisActivity(this, logisticsHead);
			}

			break;// 查看物流
		case R.id.tv_customerservice:
			// 在线客服
			pDialog.show();
			getCustomerServiceUseCase.doPost();
			break;
		case R.id.apply_return:// 申请退货入口
			if (dto != null) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						ApplyReturnActivity.class);
				// The full order is passed under "value", together with the flag isStart = 1.
				intent.putExtra("value", dto);
				intent.putExtra("isStart", 1);
				startActivity(intent);
			}
			break;
		}

	}

	/**
	 * Fills every view from the order. The receipt type picks one of two layouts, and the status
	 * code then sets the state text and the action entries.
	 */
	private void setData(final SettlementListDto dto) {
		courier = dto.getCourier();
		order_num.setText(dto.getGoodOrderId());
		
		if (dto.getReceipt_type().equals("1")) {
			tv_delivery_type.setText("送至改装点");
			name_phone_layout.setVisibility(View.VISIBLE);
			modifyed_point_layout.setVisibility(View.VISIBLE);
			// Expects shopName#shopAddress#shopPhone#receiverName#receiverPhone; "A#B#C#D#E" puts
			// D and E in the receiver rows and A, C, B in the shop rows. String.split drops
			// trailing empty fields, so "A#B#C#D#" yields 4 parts and every field is blanked.
			String[] receiptArray = dto.getReceipt().split("#");
			if (receiptArray.length == 5) {
				modify_receipt_name.setText(receiptArray[3]);
				modify_receipt_phone.setText(receiptArray[4]);
				gar_shopname.setText(receiptArray[0]);
				gar_phone.setText(receiptArray[2]);
				gar_shop_address.setText(receiptArray[1]);
			} else {
				modify_receipt_name.setText("");
				modify_receipt_phone.setText("");
				gar_shopname.setText("");
				gar_phone.setText("");
				gar_shop_address.setText("");
			}
			// With the "show" extra set, the code is shown in plain text and the toggle is hidden
			// but still takes its space.
			boolean is_show = getIntent().getBooleanExtra("show", false);
			if (is_show) {
				tv_vertify_code.setText(dto.getCode());
				tv_show.setVisibility(View.INVISIBLE);
			} else {
				// Otherwise the code starts masked by replaceCode, and tv_show switches between
				// plain and masked.
				tv_vertify_code.setText(VerifyUtils.getInstance().replaceCode(dto.getCode()));
				tv_show.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// The tag records the toggle state: null (first tap) and "0" mean masked,
						// "1" means revealed. Taps go null → "1" (shown), then "0" (masked), then
						// "1" again.
						if (tv_show.getTag() == null) {
							tv_show.setTag("1");
							tv_show.setText("隐藏");
							tv_vertify_code.setText(dto.getCode());
						} else {
							if (tv_show.getTag().equals("1")) {
								tv_show.setTag("0");
								tv_show.setText("显示");
								tv_vertify_code.setText(VerifyUtils.getInstance().replaceCode(dto.getCode()));
							} else {
								tv_show.setTag("1");
								tv_show.setText("隐藏");
								tv_vertify_code.setText(dto.getCode());
							}
						}
					}
				});
			}
			setVisiable();
		} else {
			tv_delivery_type.setText("快递");
			receipt_address_layout.setVisibility(View.VISIBLE);
			// Expects name#phone#address. Because split drops trailing empties, "Li#123#" gives 2
			// parts and leaves the address blank.
			String[] receiptArray = dto.getReceipt().split("#");
			if (receiptArray.length == 3) {
				receipt_name.setText(receiptArray[0]);
				receipt_phone.setText(receiptArray[1]);
				receipt_address.setText(receiptArray[2]);
			} else if (receiptArray.length == 2) {
				receipt_name.setText(receiptArray[0]);
				receipt_phone.setText(receiptArray[1]);
				receipt_address.setText("");
			} else {
				// With one field, only the name is shown; with no fields, all three are blank.
				receipt_name.setText(receiptArray.length > 0 ? receiptArray[0] : "");
				receipt_phone.setText("");
				receipt_address.setText("");
			}

		}
		shop_name.setText(dto.getShopName());
		// The image URL is the fixed resource base followed by the order's source path.
		String path = "http://resource.example/"
				+ dto.getSource();
		ImageLoader.getInstance().displayImage(path, good_img, options);
		good_des.setText(dto.getGoodName());
		good_price.setText("￥" + dto.getPrice());
		String number = dto.getQuantity();
		good_num.setText("x" + number);
		total_num.setText(dto.getQuantity() + "件");
		String attr = dto.getAttr();
		// Each comma in the attribute list becomes a line break, so "red,XL" shows on two lines.
		good_attr.setText(attr.replace(",", "\n"));
		String workingPrice=dto.getWorkingPrice();
		String expressFee=dto.getExpressFee();
		// Only the exact string "0" becomes "￥0.00"; any other value is prefixed unchanged, so
		// "12.5" shows as "￥12.5". The express fee below follows the same rule.
		if (workingPrice.equals("0")) {
			workingPrice="￥0.00";
		} else {
			workingPrice="￥"+workingPrice;
		}
		
		if (expressFee.equals("0")) {
			expressFee="￥0.00";
		} else {
			expressFee="￥"+expressFee;
		}
		tv_expressFee.setText(expressFee);
		tv_workingPrice.setText(workingPrice);
		total_price.setText("￥" + dto.getTotal());
		tv_gernate_order_time.setText("下单时间\t\t"
				+ translateTime(dto.getUpTime()));
		// 订单状态 0待付款1待发货2待收货3待评价4退款审核中5交易关闭6交易完成7已退款44正在退款96支付处理中98订单异常
		String stateCode = dto.getState().trim();
		// Codes 1 and 3 restyle the return entry in blue. Code 0 leaves it as the layout sets it,
		// and every other code makes it unclickable.
		if (stateCode.equals("1")) {
			state.setText("待发货");
			applyReturn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.width_linear_blue));
			applyReturn.setTextColor(getResources().getColor(
					R.color.common_cs_top_blue));
		} else if (stateCode.equals("2")) {
			// For modification-point orders, code 2 reads "awaiting installation". Once is_click
			// is anything but "0", it reads "awaiting modification point confirmation" and the
			// verification code row and its divider are hidden.
			tv_check_logistics.setVisibility(View.VISIBLE);
			state.setText("待收货");
			if (dto.getReceipt_type().equals("1")) {
				state.setText("待安装");
				if (!dto.getIs_click().equals("0")) {
					state.setText("待改装点确认");
					vertify_code_layout.setVisibility(View.GONE);
					line_vertify_code.setVisibility(View.GONE);
				}
			}
			applyReturn.setClickable(false);

		} else if (stateCode.equals("3")) {
			state.setText("待评价");
			tv_check_logistics.setVisibility(View.VISIBLE);
			applyReturn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.width_linear_blue));
			applyReturn.setTextColor(getResources().getColor(
					R.color.common_cs_top_blue));
		} else if (stateCode.equals("0")) {
			state.setText("待付款");
		} else if (stateCode.equals("4")) {
			state.setText("退款审核中");
			applyReturn.setClickable(false);

		} else if (stateCode.equals("5")) {
			state.setText("交易关闭");
			applyReturn.setClickable(false);
		} else if (stateCode.equals("6")) {
			state.setText("交易完成");
			applyReturn.setClickable(false);
		} else if (stateCode.equals("7")) {
			state.setText("已退款");
			applyReturn.setClickable(false);
		} else if (stateCode.equals("44")) {
			state.setText("正在退款");
			applyReturn.setClickable(false);
		} else if (stateCode.equals("96")) {
			state.setText("支付处理中");
			applyReturn.setClickable(false);
		} else if (stateCode.equals("98")) {
			state.setText("订单异常");
			applyReturn.setClickable(false);
		} else {
			state.setText("");
			applyReturn.setClickable(false);
		}
		// Delivery status and buyer message replace the layout's text only when they are
		// non-empty.
		if (!TextUtils.isEmpty(dto.getDelivery())) {
			tv_delivery.setText(dto.getDelivery());
		}
		if (!TextUtils.isEmpty(dto.getMessage())) {
			tv_leave_words.setText(dto.getMessage());
		}
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("SimpleDateFormat")
	private String translateTime(String strTime) {
		// The server time is in seconds; appending "000" turns it into milliseconds, so
		// "1500000000" becomes 1500000000000. Empty or non-numeric input throws
		// NumberFormatException. The result is formatted in the device's default time zone.
		long millis = Long.parseLong(strTime + "000");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(millis));
	}

	@Override
	public void onSuccess(int requestId, String response) {
		// Only the customer-service request id is handled; other ids are ignored.
		switch (requestId) {
		case GET_SERVICE_ID:
			parseServiceInfo(response);
			break;
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Closes the progress dialog and shows a network-error toast, whatever request failed.
		if (pDialog != null) {
			pDialog.dismiss();
		}
		ToastUtils.showToast(R.string.server_net_error);
	}

	private void parseServiceInfo(String response) {
		// The dialog is dismissed first; fastjson then maps the response fields onto a ServiceDto.
		pDialog.dismiss();
		ServiceDto serviceDto = JSONObject.parseObject(response,
				ServiceDto.class);
		chat2Service(serviceDto);
	}

	private void chat2Service(ServiceDto serviceDto) {
		Intent intent = new Intent(OrderDetailsActivity.this,
				NewChatActivity.class);
		// 非商品咨询
		intent.putExtra("Goods", false);
		// 客服id
		intent.putExtra("userId", serviceDto.getServiceId());
		// The service id is used both as the chat user id and as the displayed name.
		intent.putExtra("name", serviceDto.getServiceId());
		startActivity(intent);
	}

}
