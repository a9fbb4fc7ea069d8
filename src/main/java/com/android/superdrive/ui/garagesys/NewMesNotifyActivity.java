/*
 * Presents four on/off switches and a back button. Each switch is a clickable FrameLayout holding
 * a background image and a knob image. A click flips that switch's boolean, slides the knob with
 * one of two shared 250 ms animations and swaps the background between the switch_off and
 * switch_on drawables. The states live only in the four boolean fields and start off each time the
 * activity is created. onCreate has to inflate, inject, build the animations and then attach
 * listeners, in that order.
 */
package com.android.superdrive.ui.garagesys;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class NewMesNotifyActivity extends BaseCarsquareActivity {
	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.groupshop_tip)
	private FrameLayout tips;

	@ViewInject(R.id.scroimg)
	private ImageView scroImg;

	@ViewInject(R.id.scrobg)
	private ImageView scrobg;

	@ViewInject(R.id.groupshop_tip_1)
	private FrameLayout tips_1;

	@ViewInject(R.id.scroimg_1)
	private ImageView scroImg_1;

	@ViewInject(R.id.scrobg_1)
	private ImageView scrobg_1;

	@ViewInject(R.id.groupshop_tip_2)
	private FrameLayout tips_2;

	@ViewInject(R.id.scroimg_2)
	private ImageView scroImg_2;

	@ViewInject(R.id.scrobg_2)
	private ImageView scrobg_2;

	@ViewInject(R.id.groupshop_tip_3)
	private FrameLayout tips_3;

	@ViewInject(R.id.scroimg_3)
	private ImageView scroImg_3;

	@ViewInject(R.id.scrobg_3)
	private ImageView scrobg_3;

	/**
	 * Each flag records whether its switch is currently shown as on; the click handler reads it to
	 * pick the animation and then inverts it.
	 */
	private boolean isTips = false;
	private boolean isTips_1 = false;
	private boolean isTips_2 = false;
	private boolean isTips_3 = false;

	/**
	 * slideOffAnim slides a knob back to its start position (off). slideOnAnim slides it right by
	 * 0.4 of the parent width (on). Both are shared by all four switches.
	 */
	private TranslateAnimation slideOffAnim, slideOnAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mes_notify);
		// Injection has to follow setContentView, since the annotated fields are looked up in the
		// inflated layout; setListener would otherwise hit null fields.
		ViewUtils.inject(this);
		init();
		initAnim();
		setListener();
	}

	private void init() {

	}

	private void initAnim() {
		slideOffAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.4f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		// setFillAfter, here and on slideOnAnim, keeps the knob at the end position instead of
		// letting it jump back when the 250 ms end. With a 200 px wide parent, on moves the knob
		// from 0 to 80 px and off moves it from 80 back to 0. Only the drawing moves; the view's
		// layout position stays put.
		slideOffAnim.setDuration(250);
		slideOffAnim.setFillAfter(true);
		slideOnAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.4f, Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		slideOnAnim.setDuration(250);
		slideOnAnim.setFillAfter(true);
	}

	private void setListener() {
		tips.setOnClickListener(new OnClick());
		tips_1.setOnClickListener(new OnClick());
		tips_2.setOnClickListener(new OnClick());
		tips_3.setOnClickListener(new OnClick());
		back.setOnClickListener(new OnClick());
	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// All five registered views share this handler, so the view id picks the action; any
			// other id falls to default and does nothing.
			switch (v.getId()) {
			case R.id.groupshop_tip:
				// The flag is read before it is flipped: true means the switch is on, so it slides
				// off, shows switch_off and becomes false.
				if (isTips) {
					scroImg.startAnimation(slideOffAnim);
					scrobg.setBackgroundResource(R.drawable.switch_off);
					isTips = false;
				} else {
					scroImg.startAnimation(slideOnAnim);
					scrobg.setBackgroundResource(R.drawable.switch_on);
					isTips = true;
				}
				break;
			case R.id.back:
				ActivityControllerUtils.getInstance().finish(NewMesNotifyActivity.this);
				break;
			case R.id.groupshop_tip_1:
				if (isTips_1) {
					scroImg_1.startAnimation(slideOffAnim);
					scrobg_1.setBackgroundResource(R.drawable.switch_off);
					isTips_1 = false;
				} else {
					scroImg_1.startAnimation(slideOnAnim);
					scrobg_1.setBackgroundResource(R.drawable.switch_on);
					isTips_1 = true;
				}
				break;
			case R.id.groupshop_tip_2:
				if (isTips_2) {
					scroImg_2.startAnimation(slideOffAnim);
					scrobg_2.setBackgroundResource(R.drawable.switch_off);
					isTips_2 = false;
				} else {
					scroImg_2.startAnimation(slideOnAnim);
					scrobg_2.setBackgroundResource(R.drawable.switch_on);
					isTips_2 = true;
				}
				break;
			case R.id.groupshop_tip_3:
				if (isTips_3) {
					scroImg_3.startAnimation(slideOffAnim);
					scrobg_3.setBackgroundResource(R.drawable.switch_off);
					isTips_3 = false;
				} else {
					scroImg_3.startAnimation(slideOnAnim);
					scrobg_3.setBackgroundResource(R.drawable.switch_on);
					isTips_3 = true;
				}
				break;
			default:
				break;
			}
		}

	}
}
