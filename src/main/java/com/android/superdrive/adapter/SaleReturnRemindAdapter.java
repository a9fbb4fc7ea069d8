/*
 * Shows return-reminder rows, one per SettlementListDto, grouped by change time: the time label
 * appears only on the first row of a run with the same change time. Each bind splits the attribute
 * string into up to three labels (color, size, car type) and formats the purchase time. It then
 * computes the displayed total with BigDecimal from the price, quantity and fee strings. The
 * holder only caches views; rows have no click handling here.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DateUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.dtos.SettlementListDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class SaleReturnRemindAdapter extends BaseAdapter {
	private List<SettlementListDto> dates;
	private LayoutInflater inflater;
	/**
	 * Both patterns are passed to InternvalUtils.shopConverTime when the change time is formatted.
	 */
	private final String formatStr = "MM-dd HH:mm";
	private final String oldformatStr = "yyyy-MM-dd HH:mm";

	public SaleReturnRemindAdapter(Context context,
			List<SettlementListDto> dates) {
		this.dates = dates;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return dates == null ? 0 : dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View con, ViewGroup parent) {
		ViewHolder holder;
		if (con == null) {
			holder = new ViewHolder();
			// Inflating against the parent without attaching gives the row the parent's layout
			// params.
			con = inflater.inflate(R.layout.item_salereturn_remind, parent, false);
			holder.img = (ImageView) con.findViewById(R.id.img);
			holder.sLogistics = (Button) con.findViewById(R.id.showlogistics);
			holder.button3 = (Button) con.findViewById(R.id.button3);
			holder.name = (TextView) con.findViewById(R.id.name);
			holder.des = (TextView) con.findViewById(R.id.des);
			holder.price = (TextView) con.findViewById(R.id.price);
			holder.size = (TextView) con.findViewById(R.id.size);
			holder.buyDate = (TextView) con.findViewById(R.id.buy_date);
			holder.color = (TextView) con.findViewById(R.id.color);
			holder.cartype = (TextView) con.findViewById(R.id.cartype);
			holder.totalNum = (TextView) con.findViewById(R.id.total_num);
			holder.totalPrice = (TextView) con.findViewById(R.id.total_price);
			holder.time = (TextView) con.findViewById(R.id.time);
			holder.num = (TextView) con.findViewById(R.id.num);
			holder.wroking = (TextView) con.findViewById(R.id.workingprice);
			con.setTag(holder);
		} else {
			holder = (ViewHolder) con.getTag();
		}
		SettlementListDto dto = dates.get(position);
		// The image path is appended to the image host, with the loading drawable shown until it
		// arrives.
		ImageLoader.getInstance().displayImage("http://images.example/" + dto.getSource(), holder.img,
				DisplayImageOptionUtils.getDefaultOptions(R.drawable.loading));
		String atr = dto.getAttr();
		// An empty attr splits to one empty element and takes the one-label branch; only a string
		// made of commas reaches the last branch.
		String[]  atString = atr.split(",");
		// change time is in seconds; append "000" to get milliseconds
		holder.time.setText(InternvalUtils.shopConverTime(
				dto.getChangeTime() + "000", formatStr,
				oldformatStr));
		
		// A row's time is hidden when the previous row has the same change time string, so
		// grouping needs equal times to be adjacent in the list.
		if (position == 0) {
			holder.time.setVisibility(View.VISIBLE);
		} else {
			SettlementListDto ldto = dates.get(position - 1);
			if (ldto.getChangeTime().equals(dto.getChangeTime())) {
				holder.time.setVisibility(View.GONE);
			} else {
				holder.time.setVisibility(View.VISIBLE);
			}
		}
		// The number of parts decides which labels show, e.g. "black,XL" fills color and size and
		// hides car type.
		if (atString.length == 3) {
			holder.color.setText(atString[0]);
			holder.size.setText(atString[1]);
			holder.cartype.setText(atString[2]);
			holder.color.setVisibility(View.VISIBLE);
			holder.size.setVisibility(View.VISIBLE);
			holder.cartype.setVisibility(View.VISIBLE);
		} else if (atString.length == 2) {
			holder.color.setText(atString[0]);
			holder.size.setText(atString[1]);
			holder.color.setVisibility(View.VISIBLE);
			holder.size.setVisibility(View.VISIBLE);
			holder.cartype.setVisibility(View.GONE);
			
		}else if(atString.length == 1){
			holder.color.setText(atString[0]);
			holder.color.setVisibility(View.VISIBLE);
			holder.size.setVisibility(View.GONE);
			holder.cartype.setVisibility(View.GONE);
		} else {
			holder.color.setVisibility(View.GONE);
			holder.size.setVisibility(View.GONE);
			holder.cartype.setVisibility(View.GONE);
		}
		holder.name.setText(dto.getShopName());
		holder.des.setText(dto.getGoodName());
		// State "4" shows the logistics button in place of button3.
		if (dto.getState().equals("4")) {
			holder.sLogistics.setVisibility(View.VISIBLE);
			holder.button3.setVisibility(View.GONE);
		} else {
			holder.sLogistics.setVisibility(View.GONE);
			holder.button3.setVisibility(View.VISIBLE);
		}
		// upTime is in seconds and is scaled to milliseconds; a non-numeric value makes parseLong
		// throw.
		holder.buyDate.setText(DateUtils.getFormatedDateTime(Long.parseLong(dto.getUpTime()) * 1000));
		holder.num.setText("x" + dto.getQuantity());
		holder.price.setText("￥" + dto.getPrice());
		holder.totalNum.setText("共" + dto.getQuantity() + "件配件");
		// The quantity must be a plain integer string or parseInt throws.
		int num = Integer.parseInt(dto.getQuantity());
		// With both fees "0" the total is quantity × price, e.g. 2 × 35.5 prints "￥71.00" (two
		// decimals).
		if (dto.getWorkingPrice().equals("0") && dto.getExpressFee().equals("0")) {
			holder.wroking.setText("(免运费 ,免工时费)");
			holder.totalPrice
					.setText("￥"
							+ BigDecimal.valueOf(Double.parseDouble(dto.getPrice()))
									.multiply(BigDecimal.valueOf(num)).setScale(2, RoundingMode.HALF_UP));
		} else {
			// The working fee is charged per item and the express fee once, e.g. quantity 2, price
			// 30, working 10, express 8 gives working 20.00 and total 60+8+20 = 88.00.
			BigDecimal workPrice = BigDecimal.valueOf(Double.parseDouble(dto.getWorkingPrice()))
					.multiply(BigDecimal.valueOf(num)).setScale(2, RoundingMode.HALF_UP);
			// The express fee is printed as received, and the labour fee as the per-quantity
			// total.
			holder.wroking.setText("(含运费￥" + dto.getExpressFee() + " 工时费￥"
					+ workPrice + ")");
			// The extra charges are added to price × quantity, and the sum is rounded to two
			// decimals.
			BigDecimal price = BigDecimal.valueOf(Double.parseDouble(dto.getExpressFee())).add(workPrice);
			holder.totalPrice
					.setText("￥"
							+ BigDecimal.valueOf(Double.parseDouble(dto.getPrice()))
									.multiply(BigDecimal.valueOf(num)).add(price)
									.setScale(2, RoundingMode.HALF_UP));
		}
		return con;
	}

	/**
	 * Caches the row's views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView img;
		Button sLogistics, button3;
		TextView name, des, price, totalNum, totalPrice, num, size, buyDate,
				wroking, color, cartype, time;
	}
}
