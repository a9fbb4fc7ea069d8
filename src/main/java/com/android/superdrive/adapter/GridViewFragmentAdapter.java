/*
 * Provides a grid whose size is set only by a count: setDate stores the count and refreshes. Each
 * row inflates the goods item layout and looks up its image and text views without binding any
 * data to them.
 */
package com.android.superdrive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;

public class GridViewFragmentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int count=0;

	public GridViewFragmentAdapter() {
		// Uses the application context, so no Context is passed in.
		inflater = LayoutInflater.from(SuperdriveApplication.getContext());
	}
	
	public void setDate(int i) {
		count = i;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns the stored count, which is 0 until setDate is called.
		return count==0?0:count;
	}

	@Override
	public Object getItem(int position) {
		// No backing data exists, so items are always null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View con, ViewGroup parent) {
		ViewHolder holder;
		if (con == null) {
			con = inflater.inflate(R.layout.item_mall_gridview_3, null);
			holder = new ViewHolder();
			holder.img= (ImageView) con.findViewById(R.id.iv_img);
			holder.price=(TextView) con.findViewById(R.id.tv_price);
			holder.sale_num=(TextView) con.findViewById(R.id.tv_sale_num);
			holder.title=(TextView) con.findViewById(R.id.tv_title);
		} else {
			holder = (ViewHolder) con.getTag();
		}
		return con;
	}
	

	class ViewHolder {
		ImageView img;
		TextView price;
		TextView sale_num;
		TextView title;
	}
}
