/*
 * Backs a list with a fixed array of strings, showing one plain TextView per row with 15dp
 * padding; getItem returns the string itself.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.superdrive.comutils.ConverUtils;

/**
 * 店铺推送: the shop's push page shows fixed sample rows, like the sample names of
 * SuiteShopActivity.
 */
public class PushAdapter extends BaseAdapter {

	private Context mContext;
	private String pushs[];

	/**
	 * Fills the list with ten fixed sample rows.
	 */
	public PushAdapter(Context context) {
		this(context, new String[] {"Push 01", "Push 02", "Push 03", "Push 04", "Push 05", "Push 06",
				"Push 07", "Push 08", "Push 09", "Push 10"});
	}

	/** Rows of fixed sample texts. */
	protected PushAdapter(Context context, String[] rows) {
		// The constructor is protected so that subclasses such as ModifyListAdapter can supply
		// their own rows; the array is held as passed, and its length is the row count.
		this.mContext = context;
		this.pushs = rows;
	}

	@Override
	public int getCount() {
		return pushs.length;
	}

	@Override
	public Object getItem(int position) {
		return pushs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			int padding = ConverUtils.translateDP(15);
			tv.setPadding(padding, padding, padding, padding);
		}
		// Text is set on every call, because a recycled TextView still shows another row.
		tv.setText(pushs[position]);
		return tv;
	}
}
