/*
 * A caution dialog with one relogin button. The back key and outside touches cannot close it.
 * Pressing the button dismisses the dialog and starts the login screen with the clear-top flag. It
 * then asks the activity controller to remove every activity it tracks.
 */
package com.android.superdrive.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.ui.login.NewLoginActivity;

public class CautionDialog extends Dialog implements View.OnClickListener {
	private TextView tv_caution;
	private TextView btn_relogin;
	private Context context;

	public CautionDialog(Context context) {
		// Passes the loading_dialog style to the private constructor. The kept context is used
		// later to inflate the layout and to start the login activity.
		this(context, R.style.loading_dialog);
		this.context = context;
	}

	private CautionDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View v = LayoutInflater.from(context).inflate(R.layout.caution_dialog,
				null);

		tv_caution = (TextView) v.findViewById(R.id.tv_caution);
		btn_relogin = (TextView) v.findViewById(R.id.btn_relogin);

		btn_relogin.setOnClickListener(this);

		// With cancel and outside touch both disabled, the relogin button is the only way the user
		// can close the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_relogin:
			dismiss();
			// The login activity is started before removeAllActivity runs, from the context the
			// dialog was built with.
			Intent intent = new Intent(context, NewLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			ActivityControllerUtils.getInstance().removeAllActivity();
			break;
		}
	}

	/**
	 * 设置弹出框的内容
	 *
	 * @param message
	 *            弹出提示框的内容
	 */
	public void setCautionMsg(String message) {
		// tv_caution is only assigned in onCreate, so call this after the dialog has been created.
		tv_caution.setText(message);
	}

}
