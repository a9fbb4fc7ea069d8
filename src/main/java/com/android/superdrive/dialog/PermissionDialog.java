/*
 * Shows a full-screen, non-cancelable permission prompt. Its title, body and button styling are
 * set through setters after construction. The confirm and cancel buttons report to the optional
 * listener and then dismiss.
 */
package com.android.superdrive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;

/**
 * 权限提示
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {

	private TextView tv_sure,tv_cancle,tv_title,tv_content;
	private View ly_content;
	private CommonDialogListener commonDialogListener;

	/**
	 * 自定义接口
	 */
	public interface  CommonDialogListener {
		public void sureClick();
		public void cancelClick();
	}



	public PermissionDialog(Context context, CommonDialogListener commonDialogListener) {
		super(context,R.style.DialogUpgradeStyle);
		setContentView(R.layout.dialog_permission);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		setCancelable(false);
		this.commonDialogListener =commonDialogListener;
		initView();
	}


	/**
	 * All the setters rely on initView having bound the views in the constructor, so they work
	 * both before and after show().
	 */
	public void setSureText(String title){
		tv_sure.setText(title);
	}
	
	public void setTitleText(String title){
		tv_title.setText(title);
	}
	public void setContentText(String title){
		tv_content.setText(title);
	}

	public void setSureTvBg(int res){
		tv_sure.setBackgroundResource(res);
	}
	public void setCancelTvBg(int res){
		tv_cancle.setBackgroundResource(res);
	}

	private void initView(){
		ly_content = findViewById(R.id.ly_content);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_cancle.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}



     @Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View v) {
		// The listener is called before dismissal, and a missing listener does not stop the dialog
		// from closing.
		switch (v.getId()) {
		case R.id.tv_sure:
			if(null != commonDialogListener){
				commonDialogListener.sureClick();
			}
			closeDialog();
			break;
		// tv_cancle is the id used in the layout and is matched exactly as written.
		case R.id.tv_cancle:
			if(null != commonDialogListener){
				commonDialogListener.cancelClick();
			}
			closeDialog();
			break;
		}
	}


	public void closeDialog() {
		dismiss();
	}
	
	
	

}
