/*
 * Shows a full-screen login prompt with register, login and close controls. The prompt is not
 * cancelable, so one of these three must be tapped to leave it. Each control calls a different
 * listener method and then dismisses.
 */
package com.android.superdrive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;

/**
 * 登录提示
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

	private TextView tv_register,tv_login;
	private View ly_content;
	private ImageView iv_close;
	private CommonDialogListener commonDialogListener;

	/**
	 * 自定义接口
	 */
	public interface  CommonDialogListener {
		public void sureClick();
		public void cancelClick();
		public void loginClick();
	}



	public LoginDialog(Context context, CommonDialogListener commonDialogListener) {
		super(context,R.style.DialogUpgradeStyle);
		setContentView(R.layout.dialog_login_layout);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		setCancelable(false);
		this.commonDialogListener =commonDialogListener;
		initView();
	}




	private void initView(){
		ly_content = findViewById(R.id.ly_content);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_login = (TextView) findViewById(R.id.tv_login);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_login.setOnClickListener(this);
	}



     @Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View v) {
		// The mapping is not by name: register calls sureClick, login calls loginClick and close
		// calls cancelClick. A null listener still lets each control dismiss the dialog.
		switch (v.getId()) {
		case R.id.iv_close:
			if(null != commonDialogListener){
				commonDialogListener.cancelClick();
			}
			closeDialog();
			break;
		case R.id.tv_register:
			if(null != commonDialogListener){
				commonDialogListener.sureClick();
			}
			closeDialog();
			break;
		case R.id.tv_login:
			if(null != commonDialogListener){
				commonDialogListener.loginClick();
			}
			closeDialog();
			break;
		}
	}


	public void closeDialog() {
		dismiss();
	}

}
