/*
 * Backs a RecyclerView with a header row at position 0, followed by logistics tracking entries
 * shown newest-first, each with a date, a time and a station text. getItemViewType marks position
 * 0 as TYPE_HEADER, onCreateViewHolder returns the holder stored by setHeaderView for that type,
 * and getItemCount adds one row for it. setmStatus decides whether the first entry is highlighted.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DateUtils;
import com.android.superdrive.dtos.LogisticsItemBean;

public class LogisticsInfoAdapter extends LoadMoreAdapter<LogisticsItemBean> {
	Context context;
	private RecyclerView.ViewHolder mHeaderHolder;
	public LogisticsInfoAdapter(Context context) {
		this.context=context;
	}
	
	static class LogisticsViewHolder extends RecyclerView.ViewHolder {
		TextView tv_date;
		TextView tv_time;
		TextView tv_info;
		View view_tab;
		public LogisticsViewHolder(View itemView) {
			super(itemView);
			tv_date =(TextView)itemView.findViewById(R.id.tv_date);
			tv_time =(TextView)itemView.findViewById(R.id.tv_time);
			tv_info =(TextView)itemView.findViewById(R.id.tv_info);
			view_tab =itemView.findViewById(R.id.view_tab);
		}
	}
	
	static class HeadViewHolder extends RecyclerView.ViewHolder {

	    public HeadViewHolder(View itemView) {
	      super(itemView);
	    }
	}

	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    RecyclerView.ViewHolder mHolder;
	    // The header holder is the one built in setHeaderView and is returned as is, so
	    // setHeaderView has to be called before the header row is created.
	    if (viewType == TYPE_HEADER) {
	      mHolder = mHeaderHolder;
	    } else {
	      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.logistics_info_item, parent, false);
	      mHolder = new LogisticsViewHolder(view);
	    }
		return mHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int realPosition= position;
		if(position>0 && holder instanceof LogisticsViewHolder){
			if(mDataList.get(realPosition-1)!=null){
				// Entries are read from the end of mDataList backwards. With 3 items, position 1
				// shows index 2 and position 3 shows index 0, so the last list element appears
				// first under the header.
				LogisticsItemBean lid=mDataList.get(mDataList.size()-realPosition);
				LogisticsViewHolder hvh=(LogisticsViewHolder)holder;
				// AcceptTime is parsed with the last pattern and reformatted twice: as month-day
				// for the date column and as hour:minute for the time column.
				hvh.tv_date.setText(DateUtils.parseDateStr(lid.AcceptTime, "MM-dd", "yyyy-MM-dd HH:mm:SS"));
				hvh.tv_time.setText(DateUtils.parseDateStr(lid.AcceptTime, "HH:mm", "yyyy-MM-dd HH:mm:SS"));
				hvh.tv_info.setText(lid.AcceptStation);
				// Only the first entry is orange, and only when the status is "3". The else branch
				// resets every colour and marker to grey because recycled holders would otherwise
				// keep an earlier orange row's styling.
				if(realPosition==1&&"3".equals(mStatus)){
					hvh.tv_date.setTextColor(0xfffe8612);
					hvh.tv_time.setTextColor(0xfffe8612);
					hvh.tv_info.setTextColor(0xfffe8612);
					hvh.view_tab.setBackgroundResource(R.drawable.logistics_time_orange);
				}else{
					hvh.tv_date.setTextColor(0xff666666);
					hvh.tv_time.setTextColor(0xff666666);
					hvh.tv_info.setTextColor(0xff666666);
					hvh.view_tab.setBackgroundResource(R.drawable.logistics_time_grey);
				}
			}
		}
	}
	
	@Override
	public int getItemViewType(int position) {
	    return position == 0 ? TYPE_HEADER : super.getItemViewType(position);
	}
	  
	  public static final int TYPE_HEADER = Integer.MIN_VALUE;

	 /**
	   * 添加Header view
	   *
	   * @param headerView Header View
	   */
	public void setHeaderView(View headerView) {
		this.mHeaderHolder = new HeadViewHolder(headerView);
	}
	
	@Override
	public int getItemCount() {
	    // A null list still reports one row, so the header is shown alone.
	    return mDataList == null ? 1 : mDataList.size() + 1;
	}
	private String mStatus;
	public void setmStatus(String mStatus){
		this.mStatus=mStatus;
	}
}
