/*
 * Fragments extending this must answer, for a given activity, whether they handle a back press.
 */
package com.android.superdrive.ui.carsquare;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

	/**
	 * 判断是否处理返回事件
	 * 
	 * @return handle or not
	 */
	public abstract boolean onBackPress(Activity activity);

}
