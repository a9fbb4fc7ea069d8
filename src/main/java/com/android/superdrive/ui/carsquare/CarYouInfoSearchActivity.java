/*
 * Activity that only sets the caryou info search layout as its content view.
 */
package com.android.superdrive.ui.carsquare;

import android.app.Activity;
import android.os.Bundle;

import com.android.superdrive.R;

public class CarYouInfoSearchActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caryou_info_search);
	}
}
