/*
 * Shows a fixed layout as its view and holds no state or behaviour of its own.
 */
package com.android.superdrive.ui.garagesys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.superdrive.R;

public class InnerSuiteListFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// With a null root, the layout's root parameters aren't resolved against the container.
		return inflater.inflate(R.layout.fragment_inner_suitelist, null);
	}
}
