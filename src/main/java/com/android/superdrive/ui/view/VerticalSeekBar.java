/*
 * Turns a SeekBar on its side. Measuring and size changes swap width and height, so the base class
 * lays itself out as a horizontal bar whose length is this view's height. onDraw then rotates the
 * canvas so that bar is drawn upright with its maximum at the top. Touches are handled here rather
 * than by SeekBar: each down, move and up maps the finger's y to a progress value, and the stored
 * listener is told when tracking starts and stops.
 */
package com.android.superdrive.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的 SeekBar: drawn turned by -90 degrees, the top is the maximum.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * A second reference to the listener handed to SeekBar, so onTouchEvent can call its start and
     * stop methods itself; null until set.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Both are set: progress changes still reach the listener through SeekBar's own copy.
        mListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class gets the swapped size, so it sizes its track along this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back: a bar measured 300 wide and
        // 40 tall ends up 40 wide and 300 tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // The two steps map a drawing point (x, y) to screen (y, height - x), so the base class's
        // x = 0 lands on the bottom edge and x = height on the top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    /** Sets the progress from a touch at y. */
    protected void trackTouch(MotionEvent event) {
        // Track length in pixels: the height minus top and bottom padding.
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // The finger's y from the top padding, clamped to 0..available so a drag past either end
        // pins at that end.
        float y = Math.max(0, Math.min(available, event.getY() - getPaddingTop()));
        // y is inverted because progress grows upward, and Math.max(1, ...) keeps the division off
        // zero. With max 100, height 220 and padding 10 each side, available is 200; a touch at y
        // 60 gives y 50 and progress round(100 * 150 / 200) = 75.
        int progress = Math.round(getMax() * (available - y) / Math.max(1, available));
        // SeekBar tells the listener of the change itself.
        setProgress(progress);
        // Running onSizeChanged again with the current size, swapped by the override, has the base
        // class redo its size-based setup after the progress moves.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Keeps a scrolling parent from taking over the rest of this drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (mListener != null) {
                mListener.onStartTrackingTouch(this);
            }
            trackTouch(event);
            break;
        case MotionEvent.ACTION_MOVE:
            trackTouch(event);
            break;
        // Up sets the final value before the listener hears the stop.
        case MotionEvent.ACTION_UP:
            trackTouch(event);
            if (mListener != null) {
                mListener.onStopTrackingTouch(this);
            }
            break;
        // Cancel only reports the stop, leaving progress where the last move put it.
        case MotionEvent.ACTION_CANCEL:
            if (mListener != null) {
                mListener.onStopTrackingTouch(this);
            }
            break;
        }
        // While enabled, every action is consumed, handled or not.
        return true;
    }
}
