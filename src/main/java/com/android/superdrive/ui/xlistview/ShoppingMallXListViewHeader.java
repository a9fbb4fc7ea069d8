/*
 * Pull-down refresh header: a full-width inner layout starts at height 0. The caller grows it with
 * setVisiableHeight as the user drags, and moves it through normal, ready and refreshing with
 * setState; only refreshing spins the wheel image.
 */
package com.android.superdrive.ui.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.superdrive.R;

/**
 * 商城头部下拉刷新 title
 *
 */
public class ShoppingMallXListViewHeader extends LinearLayout {

	private LinearLayout mContainer;
	private ImageView iv_wheel;
	private RotateAnimation ra;

	/**
	 * header view current state
	 */
	private int mState = STATE_NORMAL;

	/**
	 * normal status
	 */
	public final static int STATE_NORMAL = 0;
	/**
	 * ready to refresh status
	 */
	public final static int STATE_READY = 1;
	/**
	 * refreshing status
	 */
	public final static int STATE_REFRESHING = 2;

	private final int ROTATE_ANIM_DURATION = 500;
	public ShoppingMallXListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public ShoppingMallXListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		// Inflated with no parent, so the root's XML layout params are dropped and addView uses
		// the height-0 params above instead.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.shop_mall_top_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
		iv_wheel = (ImageView)findViewById(R.id.iv_wheel);
		ra = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(ROTATE_ANIM_DURATION);
		// 99 repeats after the first pass give 100 turns of 500 ms each, so the spin stops by
		// itself after 50 seconds.
		ra.setRepeatCount(99);
		ra.setInterpolator(new LinearInterpolator());
		ra.setFillAfter(true);
	}

	public void setState(int state) {
		// Setting the current state again returns early, so a spin that is already running is not
		// restarted.
		if (state == mState)
			return;
		if(state != STATE_REFRESHING)
			iv_wheel.clearAnimation();
		switch (state) {
		case STATE_NORMAL:
			if (mState == STATE_READY) {
				iv_wheel.clearAnimation();
			}
			if (mState == STATE_REFRESHING) {

			}
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
			}
			break;
		case STATE_REFRESHING:
			iv_wheel.startAnimation(ra);
			break;
		default:
		}
		mState = state;
	}
	public void setVisiableHeight(int height) {
		// A negative drag distance such as -30 becomes a height of 0.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the height from the last layout pass, which can lag behind a height that was
		// just set.
		return mContainer.getHeight();
	}

	public int getState() {
		return mState;
	}
}
