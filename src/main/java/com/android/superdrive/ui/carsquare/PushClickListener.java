/*
 * Handles clicks for PushActivity: back finishes it, the shop icon opens ShopInfoActivity, and the
 * key buttons start the panel swap animation.
 */
package com.android.superdrive.ui.carsquare;

import android.content.Intent;
import android.view.View;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ToastUtils;

class PushClickListener implements View.OnClickListener {
	/**
	 * Reads and writes the activity's package-visible anim flag, animations and panels directly.
	 */
	final PushActivity activity;

	

	PushClickListener(PushActivity pushActivity) {
		this.activity = pushActivity;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			activity.finish();
			break;
		case R.id.icon_shop:
			activity.startActivity(new Intent(activity,
					ShopInfoActivity.class));
			break;
		case R.id.keyOPen:
			// The flag is set before the animation starts because onAnimationEnd reads it to
			// choose which panel to show.
			activity.anim = true;
			activity.AnimListener();
			activity.llkeyOPen.startAnimation(activity.downAnim);
			ToastUtils.showToast("open");
			break;
		case R.id.keyClose:
			ToastUtils.showToast("close");
			activity.anim = false;
			activity.AnimListener();
			// Slides the currently visible close panel down; the end callback then reveals the
			// open panel.
			activity.llkeyClose.startAnimation(activity.downAnim);
			break;
		default:
			break;
		}

	}

}
