/*
 * Holds one process-wide translucent dialog that back presses and outside touches cannot cancel.
 * The first context passed to getInstance is kept; Destory drops the reference so the next
 * getInstance builds a new one with a fresh context. The show and dismiss calls do nothing when
 * the dialog is already in that state.
 */
package com.android.superdrive.ui.view;

import android.app.Dialog;
import android.content.Context;

import com.android.superdrive.R;

public class TransparentDialog extends Dialog {
	
	private static TransparentDialog mInstance;
	
	private TransparentDialog(Context context, int theme) {
		super(context, theme);

	}
	
	public static TransparentDialog getInstance(Context context){
		if(mInstance==null){
			synchronized (TransparentDialog.class) {
				if(mInstance==null){
					   mInstance=new TransparentDialog(context, R.style.TranslucentDialog);
					   mInstance.setCancelable(false);
					   mInstance.setCanceledOnTouchOutside(false);	
				}
			}
		}
		return mInstance;
	}
	
	public void showMDialog(){
		if(mInstance!=null&&!mInstance.isShowing()){
			mInstance.show();
		}
	}
	
	public void dissMDialog(){
		if(mInstance!=null&&mInstance.isShowing()){
			mInstance.dismiss();
		}
	}
	
	public void Destory(){
		if(mInstance!=null){
			mInstance=null;
		}
	}
}
