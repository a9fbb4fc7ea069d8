/*
 * Activity that only shows the cartab_popwindow layout and adds no behavior of its own.
 */
package com.android.superdrive.ui.garagesys;

import android.app.Activity;
import android.os.Bundle;

import com.android.superdrive.R;

public class CartabPopwindow extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartab_popwindow);
	}
}
