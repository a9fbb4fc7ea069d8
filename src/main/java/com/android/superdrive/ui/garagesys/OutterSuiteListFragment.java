/*
 * Fragment that inflates and returns the outter_suite_list layout with no parent. It keeps no
 * state and wires no listeners.
 */
package com.android.superdrive.ui.garagesys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.superdrive.R;

public class OutterSuiteListFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.outter_suite_list, null);
	}
}
