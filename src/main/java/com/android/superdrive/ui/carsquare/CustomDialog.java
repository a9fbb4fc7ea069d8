/*
 * Dialog that hands its content views to a caller-supplied callback, so the caller fills the name,
 * the user number, the avatar and the add-friend button. The callback runs in onCreate after
 * setContentView and the view lookups; with a null callback the views are left untouched.
 */
package com.android.superdrive.ui.carsquare;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;

public class CustomDialog extends Dialog {
	private CallBack callback;
	private TextView name,userNum;
	private Button addFriend;
	private ImageView headimg;

	public CustomDialog(Context context, CallBack callback) {
		super(context);
		this.callback = callback;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom);
		name=(TextView)findViewById(R.id.friendname);
		userNum=(TextView)findViewById(R.id.tv_user_name);
		headimg=(ImageView)findViewById(R.id.carfriendhead);
		addFriend=(Button)findViewById(R.id.tv_add_carfri);
		setTitle("1234");
		if (callback != null) {
			callback.setCallBack(name,userNum,headimg,addFriend);
		}
	}

	public interface CallBack {
		void setCallBack(TextView name,TextView usernum,ImageView img,Button btn);
	}


}
