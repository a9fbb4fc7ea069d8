/*
 * An ImageView that turns off its clickable flag in each constructor and sets a touch listener
 * that returns false. Because that listener never consumes an event, touches still go on to the
 * view's own touch handling.
 */
package com.android.superdrive.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class NoTouchImageView extends ImageView {

	public NoTouchImageView(Context context) {
		super(context);
		noTouch();
	}

	public NoTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		noTouch();
	}

	public NoTouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		noTouch();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void noTouch() {
		setClickable(false);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

}
