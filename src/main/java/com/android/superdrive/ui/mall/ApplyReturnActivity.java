/*
 * Shows one order line passed in the launching Intent and lets the user submit a return request
 * with a written reason. onCreate injects views, fills them from the Intent data, wires an
 * ApplyReturnUseCase with a request id, then attaches click handlers. Commit posts through the use
 * case, which reports back via onSuccess or onError keyed by that id. On a "1" result, two
 * preference flags are saved and the screen either opens BuyingPartActivity at a tab index or
 * simply closes, depending on isStart.
 */
package com.android.superdrive.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.ApplyReturnUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.SettlementListDto;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 申请退货
 */
@ContentView(R.layout.activity_apply_back)
public class ApplyReturnActivity extends BaseMallActivity implements UseCaseListener {

	/**
	 * Request id handed to the use case; onSuccess only parses replies carrying this id and
	 * ignores any other.
	 */
	private static final int APPLY_ID = 6;

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.commit)
	private Button commit;

	@ViewInject(R.id.mes)
	private EditText mes;

	private ImageView img;
	private TextView name, des, state, price, color, num, totalPrice, totalNum;
	private TextView wroking;

	private SettlementListDto dto;// 传入数据
	private ApplyReturnUseCase applyCase;
	/**
	 * Holds -1 when the extra is absent; only the value 1 leads to BuyingPartActivity after a
	 * successful request.
	 */
	private int isStart;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only requests queued under this tag are dropped, so a reply still in flight after the
		// screen is destroyed never reaches onSuccess or onError.
		SuperdriveApplication.getRequestQueue().cancelAll("apply_return_str");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
		initDate();
		initCase();
		setOnClick();
	}

	private void initCase() {
		applyCase = new ApplyReturnUseCase();
		applyCase.setUseCaseListener(this);
		applyCase.setRequestId(APPLY_ID);
	}

	private void setOnClick() {
		OnClick onClick = new OnClick();
		back.setOnClickListener(onClick);
		commit.setOnClickListener(onClick);
	}

	private void init() {
		img = (ImageView) findViewById(R.id.img);
		name = (TextView) findViewById(R.id.name);
		des = (TextView) findViewById(R.id.des);
		state = (TextView) findViewById(R.id.state);
		price = (TextView) findViewById(R.id.price);
		color = (TextView) findViewById(R.id.color);
		totalNum = (TextView) findViewById(R.id.total_num);
		totalPrice = (TextView) findViewById(R.id.total_price);
		num = (TextView) findViewById(R.id.num);
		wroking = (TextView) findViewById(R.id.workingprice);
	}

	/**
	 * Every value read below is dereferenced through replace, trim or equals, so dto and its attr,
	 * state, working price, express fee and receipt type must all be non-null.
	 */
	private void initDate() {
		dto = (SettlementListDto) getIntent()
				.getSerializableExtra("value");
		isStart = getIntent().getIntExtra("isStart", -1);
		ImageLoader.getInstance().displayImage(
				"http://cdn.example/" + dto.getSource(), img);
		String attr = dto.getAttr();
		// Comma-separated attributes are shown one per line, so "red,XL" becomes two lines.
		String attrLines = attr.replace(",", "\n");
		color.setText(attrLines);
		name.setText(dto.getShopName());
		des.setText(dto.getDes());
		// Trimmed so a padded code such as " 2" still matches; an unknown code leaves the label
		// blank.
		String stateCode = dto.getState().trim();
		if (stateCode.equals("1"))
			state.setText("待发货");
		else if (stateCode.equals("2"))
			state.setText("待收货");
		else if (stateCode.equals("3"))
			state.setText("待评价");
		else if (stateCode.equals("0"))
			state.setText("待付款");
		else
			state.setText("");
		String quantity = dto.getQuantity();
		num.setText("x" + quantity);
		totalNum.setText("共" + quantity + "件配件");
		price.setText("￥" + dto.getPrice());

		String receipt_type = dto.getReceipt_type();// 配送方式
		String workingPrice = dto.getWorkingPrice();// 工时费
		String sPrice = dto.getExpressFee();// 邮费

		// Exact string match, so "0" becomes " 免工时费", while "30" becomes " 工时费￥30" and "0.00" also
		// takes the priced form.
		if (workingPrice.equals("0"))
			workingPrice = " 免工时费";
		else
			workingPrice = new String(" 工时费￥").concat(workingPrice);
		if (sPrice.equals("0"))
			sPrice = "免运费";
		else
			sPrice = new String("含运费￥").concat(sPrice);

		// Only receipt type "1" adds the working fee to the bracketed note; the total line is set
		// the same way in both branches.
		if (receipt_type.equals("1")) {
			wroking.setText("(" + sPrice + workingPrice + ")");
			totalPrice.setText("￥" + dto.getTotal());
		} else {
			wroking.setText("(" + sPrice + ")");
			totalPrice.setText("￥" + dto.getTotal());
		}
	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.commit:
				if (dto != null) {
					// A blank or whitespace-only reason is rejected, but the untrimmed text is
					// what gets sent.
					if (mes.getText().toString().trim().length() != 0) {
						applyCase.setParams(dto.getGoodOrderId(),
								dto.getTotal(), mes.getText().toString());
						applyCase.dpPost();
					} else
						ToastUtils.showToast("请填写退货理由");
				} else
					ToastUtils.showToast(R.string.data_request_error);
				break;
			}
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		switch (requestId) {
		case APPLY_ID:
			parseApply(response);
			break;

		default:
			break;
		}
	}

	private void parseApply(String response) {
		try {
			JSONObject object = new JSONObject(response);
			String result = object.getString("result");
			// Result "1" means success, while 3, 4 and 10000 each get their own message and any
			// other code gets a generic one. A reply without a "result" field throws
			// JSONException, which is only logged, so no toast appears.
			if (result.equals("1")) {
				ToastUtils.showToast("申请已提交，等待处理");
				SharedPreferencesUtils.saveSharedPreferences(
						"number", true);
				SharedPreferencesUtils.saveSharedPreferences(
						"20705", true);
				if (isStart == 1) {
					Intent intent = new Intent(this, BuyingPartActivity.class);
					// State "1" (awaiting shipment) opens the list at index 2; every other state
					// opens index 4.
					if (dto.getState().trim().equals("1"))
						// /待发货
						intent.putExtra("index", 2);
					else
						intent.putExtra("index", 4);
					startActivity(intent);
				} else
					finish();
				finish();
			} else if (result.equals("3")) {
				ToastUtils.showToast("订单号不存在");
			} else if (result.equals("4")) {
				ToastUtils.showToast("已经提交过申请了");
			} else if (result.equals("10000"))
				ToastUtils.showToast("操作非法");
			else
				ToastUtils.showToast("申请遇到问题。");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every failure shows the same message, whatever the request id.
	 */
	@Override
	public void onError(int requestId, VolleyError error) {
		ToastUtils.showToast(R.string.data_request_error);
	}

}
