/*
 * Shows settlement entries as logistics rows: a product image and name, a change time, the
 * delivery method, a state label and the courier details. The time is shown only when it differs
 * from the previous entry's, so consecutive entries with the same time share one visible time.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.dtos.SettlementListDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

	private Context context;
	private List<SettlementListDto> list;
	private final String formatStr = "MM-dd HH:mm", oldformatStr = "yyyy-MM-dd HH:mm";

	public LogisticsAdapter(Context context, List<SettlementListDto> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View con, ViewGroup parent) {
		MyHolder holder;
		if (con == null) {
			con = LayoutInflater.from(context).inflate(R.layout.item_logistics_mes, parent, false);

			holder = new MyHolder();
			holder.headImg = (ImageView) con.findViewById(R.id.headimg);
			holder.des = (TextView) con.findViewById(R.id.des);
			holder.time = (TextView) con.findViewById(R.id.time);
			holder.logistics = (TextView) con.findViewById(R.id.logistics);
			holder.state = (TextView) con.findViewById(R.id.state);
			holder.logCompany = (TextView) con.findViewById(R.id.logcompany);
			holder.logisticsNum = (TextView) con.findViewById(R.id.logistics_num);

			con.setTag(holder);
		} else {
			holder = (MyHolder) con.getTag();
		}
		SettlementListDto dto = list.get(position);
		// Shows the loading drawable through getDefaultOptions while the image downloads.
		ImageLoader.getInstance().displayImage("http://resource.example/" + dto.getSource(), holder.headImg, DisplayImageOptionUtils.getDefaultOptions(R.drawable.loading));
		holder.des.setText(dto.getGoodName());

		// Appending "000" turns a seconds timestamp string into milliseconds before formatting.
		holder.time.setText(InternvalUtils.shopConverTime(dto.getChangeTime() + "000", formatStr, oldformatStr));
		// Compares the raw change-time strings of neighbours: times "100", "100", "200" show the
		// time on rows 0 and 2 only; visibility is set both ways because rows are recycled.
		if (position == 0) {
			holder.time.setVisibility(View.VISIBLE);
		} else {
			SettlementListDto ldto = list.get(position - 1);
			if (ldto.getChangeTime().equals(dto.getChangeTime())) {
				holder.time.setVisibility(View.GONE);
			} else {
				holder.time.setVisibility(View.VISIBLE);
			}
		}

		// Receipt type "0" shows express delivery; any other value shows delivery to the
		// modification point.
		if (dto.getReceipt_type().equals("0")) {
			holder.logistics.setText("快递");
		} else {
			holder.logistics.setText("送至改装点");
		}

		// State "2" shows awaiting receipt or awaiting installation, depending on the receipt
		// type, and "3" shows awaiting review; any other state sets no text here.
		if (dto.getState().equals("2")) {
			if (dto.getReceipt_type().equals("0")) {
				holder.state.setText("待收货");
			} else {
				holder.state.setText("待安装");
			}
		} else if (dto.getState().equals("3")) {
			holder.state.setText("待评价");
		}
		holder.logCompany.setText("承运商家：" + dto.getCouriserName());
		holder.logisticsNum.setText("快递单号：" + dto.getCourier());
		return con;
	}

	/**
	 * Kept in the row's tag so a recycled row skips the findViewById lookups.
	 */
	class MyHolder {
		ImageView headImg;
		TextView des;
		TextView time;
		TextView logistics;
		TextView state;
		TextView logCompany;
		TextView logisticsNum;
	}

}
