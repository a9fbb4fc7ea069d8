/*
 * Fills a post's non-scrolling photo grid with pictures loaded by ImageLoader from image-host
 * paths, sizing cells from the grid's current width. One picture gets one column at five sevenths
 * of the grid width; two or more share two columns across the width less 10dp. Cells keep a ratio
 * of 1.777 to 1. While the grid is unmeasured, a data-change refresh is posted so cells are sized
 * again with the real width.
 */
package com.android.superdrive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.ui.customview.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CircleFriendsPhotoAdapter extends BaseAdapter {
	/**
	 * Relative image paths; each is appended to the image host base before loading.
	 */
	private String[] pic;
	/**
	 * The grid being filled: its width drives cell sizes and its column count is set from getView.
	 */
	private NoScrollGridView photo_gv;
	
	public CircleFriendsPhotoAdapter(NoScrollGridView photo_gv, String[] pic){
		this.photo_gv = photo_gv;
		this.pic = pic;
	}
	
	@Override
	public int getCount() {
		return pic.length;
	}

	@Override
	public Object getItem(int position) {
		return pic[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(SuperdriveApplication.getContext()).inflate(R.layout.circle_friends_photo_item, null);
			holder.photo_iv = (ImageView) convertView.findViewById(R.id.photo_iv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Before the grid is first laid out its width is 0; the cells are sized again once it has one.
		if (photo_gv.getWidth() == 0) {
			photo_gv.post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
		// A single picture is shown larger in one column, otherwise two columns
		if (pic.length < 2) {
			// Example: a 700px grid gives a cell 500px wide and 281px high (500 / 1.777).
			int vw_Width = photo_gv.getWidth() * 5/7;
			photo_gv.setNumColumns(1);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.photo_iv.getLayoutParams();
			lp.width = vw_Width;
			lp.height = (int) (vw_Width / 1.777);
			holder.photo_iv.setLayoutParams(lp);
		}else {
			// Example: a 700px grid where 10dp converts to 20px gives (700 - 20) / 2 = 340px wide
			// and 191px high.
			int vw_Width = (photo_gv.getWidth()-ConverUtils.translateDP(10))/2;
			photo_gv.setNumColumns(2);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.photo_iv.getLayoutParams();
			lp.width = vw_Width;
			lp.height = (int) (vw_Width / 1.777);
			holder.photo_iv.setLayoutParams(lp);
		}
		holder.photo_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Each bind reloads the picture, since a recycled cell may still show another post's
		// image.
		ImageLoader.getInstance().displayImage("http://images.example/" + pic[position], holder.photo_iv, DisplayImageOptionUtils.options_dis);
		return convertView;
	}
	
	private class ViewHolder{
		ImageView photo_iv;
	}

}
