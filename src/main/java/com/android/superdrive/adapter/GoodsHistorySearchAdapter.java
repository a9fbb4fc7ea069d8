/*
 * Lists recent search terms from a string array, one text row per entry; setmDataList swaps the
 * array and redraws.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.superdrive.R;

public class GoodsHistorySearchAdapter extends BaseAdapter{

	private Context mContext;
	
	private String[] mDataList;
	
	private static final int TYPE_CLEAR = 8;
	
	public GoodsHistorySearchAdapter(Context context,String[] datalist){
		mContext = context;
		mDataList = datalist;
	}
	
	@Override
	public int getCount() {
		// A null array shows an empty list.
		return mDataList == null ? 0 : mDataList.length;
	}

	@Override
	public Object getItem(int position) {
		return mDataList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchHistoryViewHolder vh = null;
			if(convertView == null){
				convertView = View.inflate(mContext, R.layout.search_history_item, null);
				vh = new SearchHistoryViewHolder();
				vh.tv_history_item = (TextView) convertView.findViewById(R.id.tv_history_item);
				convertView.setTag(vh);
			}else{
				vh = (SearchHistoryViewHolder) convertView.getTag();
			}
			// Rows are recycled through the holder tag, so only the text is rebound here.
			vh.tv_history_item.setText(mDataList[position]);
		return convertView;
	}

	class SearchHistoryViewHolder{
		TextView tv_history_item;
	}
	
	public String[] getmDataList() {
		return mDataList;
	}

	/**
	 * Takes the array as given and notifies, so callers need no separate refresh.
	 */
	public void setmDataList(String[] mDataList) {
		this.mDataList = mDataList;
		notifyDataSetChanged();
	}

}
