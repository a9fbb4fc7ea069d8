/*
 * A plain ProgressDialog subclass whose two constructors only pass the context and optional theme
 * to the parent.
 */
package com.android.superdrive.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingProgressDialog extends ProgressDialog {
	public LoadingProgressDialog(Context context) {
		super(context);
		init();
	}

	private void init() {

	}

	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
	}
}
