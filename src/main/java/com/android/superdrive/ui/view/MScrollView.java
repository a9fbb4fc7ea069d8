/*
 * A ScrollView that checks on each finger lift whether it rests at the top or the bottom and tells
 * an OnBorderListener. Every constructor installs the lift-checking touch listener, which returns
 * false so normal scrolling still happens.
 */
package com.android.superdrive.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.android.superdrive.interfaces.OnBorderListener;

public class MScrollView extends ScrollView {
    private OnBorderListener onBorderListener;
    /**
     * Counts lifts at the bottom; onBottom fires only from the second one on, and a lift at the
     * top resets it.
     */
    private int Ttouch = 0;

    public MScrollView(Context context) {
        super(context);
        initTouch();
    }

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouch();
    }

    public MScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouch();
    }

    final void doOnBorderListener() {
        if (getScrollY() == 0) {
            if (onBorderListener != null) {
                Ttouch = 0;
                onBorderListener.onTop();
            }
        } else if (null != getChildAt(0) && getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight()) {
            if (onBorderListener != null) {
                Ttouch++;
                if (Ttouch > 1) {
                    onBorderListener.onBottom();
                }
            }
        }
    }
    private OnTouchListener onBorderTouchListener;
    private void initTouch() {
        onBorderTouchListener = new OnTouchListener() {
       
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    doOnBorderListener();
                    break;
                default:
                    break;
                }
                return false;
            }

         
        };
        // Setting another OnTouchListener later replaces this one and ends border reports.
        setOnTouchListener(onBorderTouchListener);
     }

    public void setOnBorderListener(OnBorderListener onBorderListener) {
        this.onBorderListener = onBorderListener;
    }
}
