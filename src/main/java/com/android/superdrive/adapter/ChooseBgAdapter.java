/*
 * Shows each bitmap of the given list as one full-width ImageView row, reusing the recycled
 * ImageView when the list passes one in.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.superdrive.comutils.ConverUtils;

import java.util.List;

/**
 * 选择背景: one row per background picture.
 */
public class ChooseBgAdapter extends BaseAdapter {

	private Context mContext;
	private List<Bitmap> bitmaps;

	public ChooseBgAdapter(Context context, List<Bitmap> bitmaps) {
		this.mContext = context;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			// AbsListView.LayoutParams is used because the row's parent is a list; the width fills
			// the list, and adjustViewBounds lets the wrap_content height follow the bitmap's
			// aspect ratio.
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			iv.setAdjustViewBounds(true);
			int padding = ConverUtils.translateDP(5);
			iv.setPadding(padding, padding, padding, padding);
		}
		// The bitmap is set on every call, since a recycled view still holds the previous row's
		// bitmap.
		iv.setImageBitmap(bitmaps.get(position));
		return iv;
	}
}
