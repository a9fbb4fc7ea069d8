package com.android.superdrive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.superdrive.comutils.ConverUtils;

/**
 * 全部套件: the suite list shows fixed sample rows, like the sample names of
 * SuiteShopActivity.
 */
public class ModifyListAdapter extends BaseAdapter {

	private Context mContext;
	private String suites[] = {"Suite 01", "Suite 02", "Suite 03", "Suite 04", "Suite 05", "Suite 06",
			"Suite 07", "Suite 08", "Suite 09", "Suite 10"};

	public ModifyListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return suites.length;
	}

	@Override
	public Object getItem(int position) {
		return suites[position];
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
		tv.setText(suites[position]);
		return tv;
	}
}
