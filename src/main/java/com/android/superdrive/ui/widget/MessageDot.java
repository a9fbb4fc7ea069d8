/*
 * An image view used as a notification dot. It reads its size, icon and margins from XML
 * attributes. Without them it falls back to an 8dp square, the t_dot drawable and a 15dp left
 * margin. It builds RelativeLayout params aligned to the parent's right, and when an anchor view
 * is given it adds itself to that anchor's parent. The dot always starts invisible, and setMagin
 * replaces all four margins on its current params.
 */
package com.android.superdrive.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;

public class MessageDot extends ImageView {
	private View attachView;

	private Context context;

	/**
	 * These are defaults kept when a styleable attribute is absent. In init, indices 0 to 6 read
	 * width, height, icon, then top, bottom, left and right margins.
	 */
	private int DEFAULT_ICON = R.drawable.t_dot;
	private int WIDTH = ConverUtils.translateDP(8);
	private int HEIGHT = ConverUtils.translateDP(8);

	private int MARGIN_TOP;
	private int MAGIN_BOTTOM;
	private int MARGIN_LEFT;
	private int MAGIN_RIGHT;

	public MessageDot(Context context, AttributeSet attrs, int defStyle,
			View view) {
		super(context, attrs, defStyle);
		this.context = context;
		this.attachView = view;
		init(attrs);
	}

	public MessageDot(Context context, View view) {
		this(context, null, 0, view);
	}

	public MessageDot(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		init(attrs);
	}

	public MessageDot(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null);
		this.context = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray typedArray = null;
		try {
			typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.MessageDot);
			DEFAULT_ICON = typedArray
					.getResourceId(
							2,
							DEFAULT_ICON);
			WIDTH = typedArray
					.getDimensionPixelOffset(
							0,
							WIDTH);
			HEIGHT = typedArray.getDimensionPixelOffset(
					1, HEIGHT);
			MARGIN_TOP = typedArray.getDimensionPixelOffset(
					3, MARGIN_TOP);
			MAGIN_BOTTOM = typedArray.getDimensionPixelOffset(
					4, MAGIN_BOTTOM);
			// Unlike the other margins, the left margin defaults to a fixed 15dp rather than to
			// the field's current value.
			MARGIN_LEFT = typedArray.getDimensionPixelOffset(
					5,
					ConverUtils.translateDP(15));
			MAGIN_RIGHT = typedArray.getDimensionPixelOffset(
					6, MAGIN_RIGHT);

		} catch (Exception e) {

		}
		typedArray.recycle();
		initView();
	}

	private void initView() {

		// Only the right margin is applied here. Top, bottom and left margins take effect only
		// after setMagin calls setMaginView.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WIDTH, HEIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.rightMargin = MAGIN_RIGHT;
		setImageResource(DEFAULT_ICON);
		setScaleType(ScaleType.CENTER_INSIDE);
		// The params are set before the optional addView below. That call casts the anchor's
		// parent, so the anchor must already sit inside a ViewGroup.
		setLayoutParams(lp);
		// 添加到背景视图上
		if (attachView != null) {
			((ViewGroup) attachView.getParent()).addView(this);
		}
		// The dot ends hidden whether it was attached or not, so callers must make it visible
		// themselves.
		setVisibility(INVISIBLE);
	}

	private void setMaginView() {
		// The cast expects the RelativeLayout params set in initView. All four stored margins
		// overwrite the ones on those params.
		RelativeLayout.LayoutParams rl = (android.widget.RelativeLayout.LayoutParams) getLayoutParams();
		rl.leftMargin = MARGIN_LEFT;
		rl.topMargin = MARGIN_TOP;
		rl.bottomMargin = MAGIN_BOTTOM;
		rl.rightMargin = MAGIN_RIGHT;
		setLayoutParams(rl);
		// Changing the margins also hides the dot again.
		setVisibility(INVISIBLE);
	}

	public void setMagin(int left, int top, int bottom, int right) {
		MARGIN_LEFT = left;
		MARGIN_TOP = top;
		MAGIN_BOTTOM = bottom;
		MAGIN_RIGHT = right;
		setMaginView();
	}

}
