package com.android.superdrive.adapter;

import android.content.Context;

/**
 * 全部套件: the suite list shows fixed sample rows, like the sample names of
 * SuiteShopActivity.
 */
public class ModifyListAdapter extends PushAdapter {

	public ModifyListAdapter(Context context) {
		super(context, new String[] {"Suite 01", "Suite 02", "Suite 03", "Suite 04", "Suite 05", "Suite 06",
				"Suite 07", "Suite 08", "Suite 09", "Suite 10"});
	}
}
