/*
 * Backs a flow of brand labels that the user can toggle, keeping up to three selected brand ids
 * and drawing selected labels in a filled style. While collapsed the list shows at most six
 * labels, and changeExpand flips that and refreshes. The host calls onItemClick on taps, then
 * reads the selection as a comma-joined string.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.dtos.FilterBrandDto;

import java.util.ArrayList;
import java.util.List;

public class GoodsFilterBrandAdapter extends BaseAdapter{

	Context mContext;
	
	List<FilterBrandDto> mDataList;
	
	/**
	 * Holds brand ids, not positions, so the selection survives expanding and collapsing.
	 */
	List<String> mSelectList;
	
	/**
	 * Maximum number of selected brands.
	 */
	private double limitCount = 3;
	
	boolean isExpand;
	
	boolean onlyShowRed;
	
	public GoodsFilterBrandAdapter(Context context, ArrayList<FilterBrandDto> datalist){
		mContext = context;
		mDataList = datalist;
		mSelectList = new ArrayList<String>();
    }
	
	@Override
	public int getCount() {
		if(mDataList == null){
			return 0;
		}
		// E.g. 10 brands show 6 collapsed and 10 expanded; 6 or fewer always show all.
		if(!isExpand && mDataList.size() >= 7){
			return 6;
		}
		return mDataList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LabelHolder lh = null;
		if(convertView == null){
			lh = new LabelHolder();
			convertView = View.inflate(mContext, R.layout.part_type_flow_item, null);
			lh.tv_label = (TextView) convertView;
			convertView.setTag(lh);
		}else{
			lh = (LabelHolder) convertView.getTag();
		}
		FilterBrandDto bean = mDataList.get(position);
		lh.tv_label.setText(bean.brandname);
		if(mSelectList.contains(bean.brandid)){
			lh.tv_label.setBackgroundResource(R.drawable.part_type_select_shape);
			lh.tv_label.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			lh.tv_label.setBackgroundResource(R.drawable.part_type_unselect_shape);
			lh.tv_label.setTextColor(mContext.getResources().getColor(R.color.black_33));
		}
		
		return convertView;
	}
	
	public boolean isExpand() {
		return isExpand;
	}


	public void setOnlyShowRed(boolean onlyShowRed) {
		this.onlyShowRed = onlyShowRed;
	}
	
	public void changeExpand() {
		this.isExpand = !isExpand;
		notifyDataSetChanged();
	}
	
	public String getSelectedStr(){
		// E.g. ids "12" and "7" print as [12, 7] and become 12,7; an empty selection gives an
		// empty string.
		return mSelectList.toString().replace("[", "").replace("]", "").replace(" ", "");
	}
	
	public void cleanSelectList() {
		mSelectList.clear();
		notifyDataSetChanged();
	}
	
	public void onItemClick(int position) {
		String brandId = mDataList.get(position).brandid;
		if(mSelectList.contains(brandId)){
			mSelectList.remove(brandId);
		}else{
			// A fourth selection is ignored without a refresh, while deselecting is allowed at any
			// count.
			if(mSelectList.size() >= limitCount){
				return;
			}
			mSelectList.add(brandId);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, so changes made by the caller affect which labels getView marks.
	 */
	public List<String> getSelectList() {
		return mSelectList;
	}
	
	static class LabelHolder {
		TextView tv_label;
	}
	
}
