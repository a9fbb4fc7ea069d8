/*
 * Shows a settings screen with three on/off switches. Each switch is a sliding knob image, a track
 * background and a boolean flag. initAnim turns all three on at start. Each OnClick on a switch's
 * frame flips its flag, playing rightAnim with the off drawable or leftAnim with the on drawable.
 * The states live only in these fields and are not saved or sent anywhere in this code.
 */
package com.android.superdrive.ui.carsquare;

import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.AnimUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MesSetActivity extends BaseCarsquareActivity {

	@ViewInject(R.id.scroimg)
	private ImageView scroImg;
	@ViewInject(R.id.groupshop_tip)
	private FrameLayout tips;
	@ViewInject(R.id.scrobg)
	private ImageView scrobg;
	/**
	 * True means on. The flag starts false, but initAnim sets it true before any listener is
	 * attached.
	 */
	private boolean isTips = false;

	@ViewInject(R.id.scroimg_1)
	private ImageView scroImg_1;
	@ViewInject(R.id.groupshop_tip_1)
	private FrameLayout tips_1;
	@ViewInject(R.id.scrobg_1)
	private ImageView scrobg_1;
	private boolean isTips_1 = false;

	@ViewInject(R.id.scroimg_2)
	private ImageView scroImg_2;
	@ViewInject(R.id.groupshop_tip_2)
	private FrameLayout tips_2;
	@ViewInject(R.id.scrobg_2)
	private ImageView scrobg_2;
	private boolean isTips_2 = false;
	@ViewInject(R.id.back)
	private ImageView back;

	private TranslateAnimation rightAnim;
	private TranslateAnimation leftAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messet);
		ViewUtils.inject(this);
		init();
		initCase();
		// This runs after ViewUtils.inject because it uses the injected views, and before
		// setListener so that clicks start from the on state.
		initAnim();
		setListener();
	}

	private void initCase() {

	}

	private void initAnim() {
		// One pair of animations is shared by all three switches. rightAnim plays when a switch turns
		// off and leftAnim when it turns on.
		if (rightAnim == null) {
			rightAnim = AnimUtils.toRightAnim();
		}
		if (leftAnim == null) {
			leftAnim = AnimUtils.toLeftAnim();
		}
		isTips = true;
		isTips_1 = true;
		isTips_2 = true;
		scroImg.startAnimation(leftAnim);
		scrobg.setBackgroundResource(R.drawable.switch_on);
		scroImg_1.startAnimation(leftAnim);
		scrobg_1.setBackgroundResource(R.drawable.switch_on);
		scroImg_2.startAnimation(leftAnim);
		scrobg_2.setBackgroundResource(R.drawable.switch_on);
	}

	private void setListener() {
		// Each view gets its own OnClick, but the instances hold no state and all read and write
		// the activity's flags.
		tips.setOnClickListener(new OnClick());
		tips_1.setOnClickListener(new OnClick());
		tips_2.setOnClickListener(new OnClick());
		back.setOnClickListener(new OnClick());
	}

	private void init() {

	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.groupshop_tip:
				// For example, the first tap after start finds isTips true, so the knob slides
				// right, the track shows off and the flag becomes false; a second tap turns it
				// back on.
				if (isTips) {
					scroImg.startAnimation(rightAnim);
					scrobg.setBackgroundResource(R.drawable.switch_off);
					isTips = false;
				} else {
					scroImg.startAnimation(leftAnim);
					scrobg.setBackgroundResource(R.drawable.switch_on);
					isTips = true;
				}
				break;

			case R.id.groupshop_tip_1:
				if (isTips_1) {
					scroImg_1.startAnimation(rightAnim);
					scrobg_1.setBackgroundResource(R.drawable.switch_off);
					isTips_1 = false;
				} else {
					scroImg_1.startAnimation(leftAnim);
					scrobg_1.setBackgroundResource(R.drawable.switch_on);
					isTips_1 = true;
				}
				break;

			case R.id.groupshop_tip_2:
				if (isTips_2) {
					scroImg_2.startAnimation(rightAnim);
					scrobg_2.setBackgroundResource(R.drawable.switch_off);
					isTips_2 = false;
				} else {
					scroImg_2.startAnimation(leftAnim);
					scrobg_2.setBackgroundResource(R.drawable.switch_on);
					isTips_2 = true;
				}
				break;
			default:
				break;
			}
		}

	}

}
