/*
 * A shop detail screen with a switch that slides its knob left or right on each tap, and three
 * tabs of which exactly one is marked selected at a time. onCreate loads the slide animations and
 * selects the owner-info tab by default.
 */
package com.android.superdrive.ui.carsquare;

import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.AnimUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/***
 * 商铺详情页
 */
public class ShopInfoActivity extends BaseCarsquareActivity {
	@ViewInject(R.id.scroimg)
	private ImageView scroImg;
	@ViewInject(R.id.scrobg)
	private ImageView scrobg;
	@ViewInject(R.id.groupshop_tip)
	private FrameLayout tips;
	@ViewInject(R.id.own_info)
	private TextView ownInfo; // 车主信息
	@ViewInject(R.id.my_carsquare)
	private TextView mySquare; // 我的车友圈
	@ViewInject(R.id.gar_pic)
	private TextView garPic;
	/**
	 * Switch state; it starts off and is flipped on every tap of the tip area.
	 */
	private boolean isTips = false;
	private TranslateAnimation rightAnim;
	private TranslateAnimation leftAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopinfo);
		ViewUtils.inject(this);

		initAnim();
		setListener();
	}

	/**
	 * Only sets the default tab. No listeners are attached here; onClick handles the taps.
	 */
	private void setListener() {
		// 默认显示车主信息的布局
		ownInfo.setSelected(true);

	}

	private void initAnim() {
		rightAnim = AnimUtils.toRightAnim();
		leftAnim = AnimUtils.toLeftAnim();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.groupshop_tip:
			// When on, the knob slides right and shows the off background; when off, it slides
			// left and shows the on background.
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
		case R.id.own_info:
			// Each tab case selects its own tab and clears the other two, so exactly one stays
			// selected.
			ownInfo.setSelected(true);
			mySquare.setSelected(false);
			garPic.setSelected(false);
			break;
		case R.id.my_carsquare:
			ownInfo.setSelected(false);
			mySquare.setSelected(true);
			garPic.setSelected(false);
			break;
		case R.id.gar_pic:
			ownInfo.setSelected(false);
			mySquare.setSelected(false);
			garPic.setSelected(true);
			break;
		}

	}

}
