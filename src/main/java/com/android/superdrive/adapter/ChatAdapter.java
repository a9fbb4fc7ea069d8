/*
 * Lists chat messages in a ListView, building each row in code as a vertical LinearLayout with a
 * grey time line above the message text. getView builds a row only once, keeps its two TextViews
 * in a ViewHolder stored as the row's tag, and on reuse only rebinds them. A message counts as the
 * user's own when its user name equals the stored "hx_account" preference; own rows are pushed
 * right on a coloured background, and the others sit left on white.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.dtos.ChatMessageDto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 聊天记录: each message with its time; the user's own messages on the right, the other side's
 * on the left.
 */
public class ChatAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChatMessageDto> chatDtos;
	/**
	 * Shows msgTime, a millisecond timestamp, as month-day and hour:minute, without the year.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

	public ChatAdapter(Context context, List<ChatMessageDto> chatDtos) {
		this.mContext = context;
		this.chatDtos = chatDtos;
	}

	@Override
	public int getCount() {
		return chatDtos.size();
	}

	@Override
	public Object getItem(int position) {
		return chatDtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are built only when the list has none to recycle, and the holder is kept in the tag
		// so later calls skip building views.
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			int padding = ConverUtils.translateDP(8);
			row.setPadding(padding, padding, padding, padding);
			holder.time = new TextView(mContext);
			holder.time.setTextSize(12);
			holder.time.setTextColor(Color.GRAY);
			holder.content = new TextView(mContext);
			holder.content.setPadding(padding, padding, padding, padding);
			holder.content.setTextColor(Color.BLACK);
			row.addView(holder.time);
			row.addView(holder.content);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatMessageDto dto = chatDtos.get(position);
		// A null user name never counts as the user's own, so such rows fall to the left.
		boolean mine = dto.getUserName() != null
				&& dto.getUserName().equals(SharedPreferencesUtils.getSharedPreferences("hx_account"));
		((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		holder.content.setBackgroundColor(mine ? Color.parseColor("#a0e75a") : Color.WHITE);
		holder.time.setText(format.format(new Date(dto.getMsgTime())));
		holder.content.setText(dto.getLastContent());
		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView content;
	}
}
