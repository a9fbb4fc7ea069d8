/*
 * A message-entry frame that inflates its own layout into itself. It holds a text label, an
 * alternative icon and a notification dot. showText and hideText swap which of the label and the
 * icon is visible, and showNotify and hideNotify toggle the dot. Tapping the message area opens
 * login for a user who is not logged in; otherwise it opens the message reminder screen through
 * the activity controller.
 */
package com.android.superdrive.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.mall.MessageRemindActivity;

public class NoImageViewFrameLayout extends FrameLayout implements View.OnClickListener {
	private TextView DEFAULT_ICON;
	private ImageView ICON_IMAGE;
	private ImageView iv_icon2;

	public NoImageViewFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NoImageViewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoImageViewFrameLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Because this frame is passed as the root, the inflated children are attached directly to
		// it, and the findViewById calls below find them here.
		LayoutInflater.from(context).inflate(R.layout.no_image_framelayout,this);
		findViewById(R.id.message_layout).setOnClickListener(this);
		DEFAULT_ICON = (TextView) findViewById(R.id.iv_icon);
		ICON_IMAGE = (ImageView) findViewById(R.id.iv_message_dot);
		iv_icon2 = (ImageView)findViewById(R.id.iv_icon2);
	}

	public void setImageImage(int resid) {
		ICON_IMAGE.setImageResource(resid);

	}

	public void showNotify() {
		ICON_IMAGE.setVisibility(VISIBLE);
	}

	public void hideNotify() {
		// INVISIBLE keeps the dot's space in the layout. The label and icon swaps below use GONE,
		// which removes their space.
		ICON_IMAGE.setVisibility(INVISIBLE);
	}
	public void hideText(){
		iv_icon2.setVisibility(VISIBLE);
		DEFAULT_ICON.setVisibility(GONE);
	}
	public void showText(){
		iv_icon2.setVisibility(GONE);
		DEFAULT_ICON.setVisibility(VISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_layout:
			if(!SharedPreferencesUtils.isLogin()){
				// This uses request code 88. getContext() is cast to Activity, so the view must be
				// inflated with an Activity context.
				NewLoginActivity.startThisActivityForResult((Activity) getContext(),88);
			}else{
				// Starts from the controller's current activity, not from this view's own context.
				ActivityControllerUtils.getInstance().start_Activity(
						ActivityControllerUtils.getInstance().getCurrentActivity(),
						MessageRemindActivity.class);
			}
			break;
		}
		
	}
}
