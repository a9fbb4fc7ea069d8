/*
 * Lists group-shop word detail entries, one row each with title, material, application, part
 * number, description and an optional note. Each row inflates item_groupshop_worddetails once and
 * reuses its cached children through the ViewHolder tag.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.dtos.GroupShopWordDetailsDto;

import java.util.List;

public class GSWordDetailsAdapter extends BaseAdapter {
	private List<GroupShopWordDetailsDto> list;
	private Context context;
	private LayoutInflater inflater;
	public GSWordDetailsAdapter(List<GroupShopWordDetailsDto> list, Context context){
		this.list=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("null")
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView= inflater.inflate(R.layout.item_groupshop_worddetails, null);
			holder = new ViewHolder();
			holder.title =(TextView) convertView.findViewById(R.id.tv_title);
			holder.material =(TextView)convertView.findViewById(R.id.tv_material);
			holder.tv_application =(TextView)convertView.findViewById(R.id.tv_application);
			holder.partno =(TextView)convertView.findViewById(R.id.tv_partno);
			holder.description=(TextView)convertView.findViewById(R.id.tv_description);
			holder.note=(TextView)convertView.findViewById(R.id.tv_note);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GroupShopWordDetailsDto dto=list.get(position);
		holder.title.setText(dto.getTitle());
		holder.material.setText(dto.getMaterial());
		holder.tv_application.setText(dto.getApplication());
		holder.partno.setText(dto.getPartno());
		holder.description.setText(dto.getDescription());

		// Only a null note hides the row, so an empty string keeps it visible with no text. Both
		// branches set visibility because a recycled view keeps its last state.
		if (dto.getNote()!=null){
			holder.note.setVisibility(View.VISIBLE);
			holder.note.setText(dto.getNote());
		}else {
			holder.note.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	/**
	 * Holds the six TextViews found at inflation, so reused rows skip findViewById.
	 */
	class ViewHolder {
		TextView title;
		TextView material;
		TextView tv_application;
		TextView partno;
		TextView description;
		TextView note;
	}
	
}
