/*
 * A dialog themed with loading_dialog that shows the activity_dialog layout. The back key and
 * outside touches cannot close it, so only the btn_know button dismisses it.
 */
package com.android.superdrive.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.android.superdrive.R;

public class ResetPwSuccessDialog extends Dialog implements View.OnClickListener {
	/**
	 * 上下文对象
	 */
	private Context context;

	public ResetPwSuccessDialog(Context context) {
		// The field is set after the chained call returns, but onCreate reads it only when the
		// dialog is first shown, so it is set by then.
		this(context, R.style.loading_dialog);
		this.context = context;
	}

	private ResetPwSuccessDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(context).inflate(
				R.layout.activity_dialog, null);
		v.findViewById(R.id.btn_know).setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setContentView(v);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
