/*
 * Shows a full-screen gift prompt with an icon and a confirm button. The constructor binds the
 * views, so the setters can restyle the prompt at any time after it. The confirm button and the
 * close button each report to the optional listener and then dismiss the dialog.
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
 * 领取礼物提示
 */
public class GetGiftDialog extends Dialog implements View.OnClickListener {

	private TextView tv_sure;
	private View ly_content;
	private ImageView iv_icon,iv_close;
	private CommonDialogListener commonDialogListener;

	/**
	 * 自定义接口
	 */
	public interface  CommonDialogListener {
		public void sureClick();
		public void cancelClick();
	}



	/**
	 * setContentView must run before initView, because findViewById searches the content that was
	 * just set. setCancelable(false) means the back key does not close the dialog, so only the two
	 * wired buttons dismiss it.
	 */
	public GetGiftDialog(Context context, CommonDialogListener commonDialogListener) {
		super(context,R.style.DialogUpgradeStyle);
		setContentView(R.layout.dialog_get_gift_layout);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		setCancelable(false);
		this.commonDialogListener =commonDialogListener;
		initView();
	}


	public void setSureText(String title){
		tv_sure.setText(title);
	}
	

	public void setSureTvBg(int res){
		tv_sure.setBackgroundResource(res);
	}
	
	public void setIconRes(int res){
		iv_icon.setImageResource(res);
	}
	
	
	
	private void initView(){
		ly_content = findViewById(R.id.ly_content);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}



     @Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View v) {
		// The listener is called before dismissal. With a null listener the tap still closes the
		// dialog, but nobody is told which button was pressed.
		switch (v.getId()) {
		case R.id.tv_sure:
			if(null != commonDialogListener){
				commonDialogListener.sureClick();
			}
			closeDialog();
			break;
		case R.id.iv_close:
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
