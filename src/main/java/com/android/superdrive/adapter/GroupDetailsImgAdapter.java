/*
 * Shows a list of bitmaps stretched to the full screen width, one per row. A single layout-params
 * object is computed on the first bind and reused for every later row. As a result all rows take
 * the height of the first bitmap shown.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ScreenUtils;

import java.util.List;

public class GroupDetailsImgAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Shared across rows once set and never reset.
	 */
	private LayoutParams lp;
	List<Bitmap> list;
	private boolean islp = true;

	public GroupDetailsImgAdapter(Context context, List<Bitmap> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View con, ViewGroup parent) {
		final ViewHolder holder;
		if (con == null) {
			holder = new ViewHolder();
			con = inflater.inflate(R.layout.item_groupshop_details_img, null);
			holder.iv = (ImageView) con.findViewById(R.id.iv_details);
			con.setTag(holder);
		} else {
			holder = (ViewHolder) con.getTag();
		}
		// size every image by the aspect ratio of the first bitmap
		if (lp == null) {
			// E.g. a 1200 by 800 bitmap gives rate 1.5, so on a 1080 px screen the height is 720.
			lp = (LayoutParams) holder.iv.getLayoutParams();
			Bitmap bm = list.get(position);
			float rate = (bm.getWidth() * 1f) / (bm.getHeight() * 1f);
			lp.width = ScreenUtils.getScreenWidth(context);
			lp.height = (int) (lp.width / rate);
		}
		holder.iv.setLayoutParams(lp);
		// Bitmaps come straight from the list, so the caller owns them and their memory.
		holder.iv.setImageBitmap(list.get(position));
		return con;
	}

	class ViewHolder {
		ImageView iv;
	}
}
