/*
 * Shows shop-mall push messages in a list, choosing one of four row layouts from each message's
 * numeric type. getItemViewType maps the type to an index, and getView uses that index twice: to
 * inflate the matching layout when no recycled view is given, and again on every bind to set the
 * icon and title. The ViewHolder kept in the view's tag holds the looked-up children, so all four
 * layouts are expected to contain the same five ids. Each bind then sets the unread marker,
 * description and time from the message.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.dtos.PushMessageDto;

import java.util.List;

/**
 * 商城消息
 */
public class ShopMallMessageAdapter extends BaseAdapter {

	private List<PushMessageDto> list;
	private Context context;
	/**
	 * Both patterns go together to InternvalUtils.shopConverTime when the update time is
	 * formatted; the shorter one leaves out the year.
	 */
	private final String formatStr = "MM-dd HH:mm";
	private final String oldformatStr = "yyyy-MM-dd HH:mm";

	public ShopMallMessageAdapter(Context context, List<PushMessageDto> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public int getViewTypeCount() {
		// Must match the number of distinct results of getItemViewType, 0 to 3, so the list keeps
		// a separate recycle pool for each layout.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 20001 maps to 0, 20002 to 1 and 20003 to 2; every other value falls to 3, so 20005
		// gets the brand-dynamic layout.
		return list.get(position).getType() == 20001 ? 0 : list
				.get(position).getType() == 20002 ? 1
				: list.get(position).getType() == 20003 ? 2 : 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.log_info_item, null);
			} else if (getItemViewType(position) == 1) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.return_remind_item, null);
			} else if (getItemViewType(position) == 2) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.groupshop_remind_item, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.brands_dynamic_item, null);
			}
			holder.iv_message_type = (ImageView) convertView
					.findViewById(R.id.iv_message_type);
			holder.iv_unread_tip = (ImageView) convertView
					.findViewById(R.id.iv_unread_tip);
			holder.tv_message_type = (TextView) convertView
					.findViewById(R.id.tv_message_type);
			holder.tv_message_time = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			holder.tv_message_des = (TextView) convertView
					.findViewById(R.id.tv_message_des);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PushMessageDto pushMessageDto = list.get(position);
		if (getItemViewType(position) == 0) {
			holder.iv_message_type.setImageResource(R.drawable.logistics);
			holder.tv_message_type.setText("物流信息");
		} else if (getItemViewType(position) == 1) {
			holder.iv_message_type.setImageResource(R.drawable.moneu_back);
			holder.tv_message_type.setText("退款/退货提醒");
		} else if (getItemViewType(position) == 2) {
			holder.iv_message_type.setImageResource(R.drawable.group_remind);
			holder.tv_message_type.setText("团购提醒");
		} else {
			holder.iv_message_type.setImageResource(R.drawable.brand_store_mes);
			holder.tv_message_type.setText("品牌动态");
		}
		// "0" marks an unread message and shows the tip; any other value hides it, which also
		// clears a tip left on a recycled row.
		if (pushMessageDto.getIsRead().equals("0")) {
			holder.iv_unread_tip.setVisibility(View.VISIBLE);
		} else {
			holder.iv_unread_tip.setVisibility(View.GONE);
		}
		holder.tv_message_des.setText(pushMessageDto.getDes());
		// An empty or "0" time shows as blank text; otherwise "000" is appended before formatting,
		// so "1500000000" is passed on as "1500000000000".
		if (!TextUtils.isEmpty(pushMessageDto.getUpTime())) {
			if (pushMessageDto.getUpTime().equals("0")) {
				holder.tv_message_time.setText("");
			} else {
				holder.tv_message_time.setText(InternvalUtils
						.shopConverTime(pushMessageDto.getUpTime() + "000",
								formatStr, oldformatStr));
			}
		} else {
			holder.tv_message_time.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_message_type;
		private ImageView iv_unread_tip;
		private TextView tv_message_time, tv_message_type, tv_message_des;

	}

}
