/*
 * Shows a push list and a pair of key open and close panels that swap with a slide animation.
 * onCreate sets the layout, injects the views, fills the list with PushAdapter, builds the up and
 * down animations and attaches a PushClickListener to four views. A click slides the visible panel
 * down with downAnim; when that ends, the listener from AnimListener hides it, shows the other
 * panel and slides it up with upAnim. The anim field picks which way the swap goes.
 */
package com.android.superdrive.ui.carsquare;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.PushAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.AnimUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PushActivity extends BaseCarsquareActivity {
	@ViewInject(R.id.image_back)
	private ImageView back;

	@ViewInject(R.id.pushlist)
	private ListView mList;

	@ViewInject(R.id.icon_shop)
	private ImageView shop;

	@ViewInject(R.id.keyOPen)
	private ImageView keyOpen;
	@ViewInject(R.id.keyClose)
	private ImageView keyClose;
	@ViewInject(R.id.llKeyOPen)
	LinearLayout llkeyOPen;
	@ViewInject(R.id.llKeyClose)
	LinearLayout llkeyClose;
	TranslateAnimation upAnim;
	TranslateAnimation downAnim;
	/**
	 * True while the open panel is being replaced by the close panel, false for the reverse; read
	 * in onAnimationEnd.
	 */
	boolean anim = true;

	private void init() {
		mList.setAdapter(new PushAdapter(this));
	}

	private void initAnim() {
		// Each animation is built once and reused for every swap.
		if (upAnim == null) {
			upAnim = AnimUtils.toUpAnim();
		}
		if (downAnim == null) {
			downAnim = AnimUtils.toDownAnim();
		}
	}

	private void setListener() {
		back.setOnClickListener(new PushClickListener(this));
		shop.setOnClickListener(new PushClickListener(this));

		keyClose.setOnClickListener(new PushClickListener(this));
		keyOpen.setOnClickListener(new PushClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		ViewUtils.inject(this);
		init();
		initAnim();
		setListener();
	}

	/**
	 * Called before each downAnim start so the end callback is attached; it replaces any earlier
	 * listener, and the anim value is read only when the animation ends.
	 */
	public void AnimListener() {
		downAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Swaps the two panels and slides the newly shown one up.
				if (anim) {
					llkeyOPen.setVisibility(View.GONE);
					llkeyClose.setVisibility(View.VISIBLE);
					llkeyClose.startAnimation(upAnim);
				} else {
					llkeyClose.setVisibility(View.GONE);
					llkeyOPen.setVisibility(View.VISIBLE);
					llkeyOPen.startAnimation(upAnim);
				}
			}
		});
	}
}
