/*
 * Stacks two full-height pages and slides them together by mMoveLen, which onLayout applies.
 * dispatchTouchEvent takes over a vertical drag once the current page cannot scroll further that
 * way: it cancels the page's own gesture and moves mMoveLen with the finger. On release, animateTo
 * either snaps on to the other page or back to the current one. Only when that animation ends is
 * mCurrentViewIndex updated and a listener told. While an animation runs, or with fewer than two
 * children, touches pass straight through.
 */
package com.android.superdrive.ui.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 上拉查看详情: holds two pages one above the other. Pulling up at the bottom of the first page
 * brings up the second (DownListener is told); pulling down at the top of the second page goes
 * back (UpListener is told).
 */
public class ScrollViewContainer extends RelativeLayout
{

    public interface UpListener
    {
        void setUpListener();
    }

    public interface DownListener
    {
        void setDownListener();
    }

    private UpListener upListener;
    private DownListener downListener;
    /** 0: first page shown, 1: second page shown. */
    private int mCurrentViewIndex = 0;
    /** How far the pages are moved up, 0 .. height. */
    private int mMoveLen;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public ScrollViewContainer(Context context)
    {
        super(context);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setUpListener(UpListener upListener)
    {
        this.upListener = upListener;
    }

    public void setDownListener(DownListener downListener)
    {
        this.downListener = downListener;
    }

    /** Goes back to the first page. */
    public void returnTop()
    {
        animateTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (getChildCount() < 2)
        {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        int w = r - l;
        int h = b - t;
        View top = getChildAt(0);
        View bottom = getChildAt(1);
        // Both pages are h tall and the second sits directly under the first. With h=1000 and
        // mMoveLen=300, the first page spans -300..700 and the second 700..1700.
        top.layout(0, -mMoveLen, w, h - mMoveLen);
        bottom.layout(0, h - mMoveLen, w, 2 * h - mMoveLen);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // A drag is not started mid-animation, so mMoveLen is changed by only one source at a
        // time.
        if (getChildCount() < 2 || (mAnimator != null && mAnimator.isRunning()))
        {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            mLastY = mDownY = ev.getY();
            mDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - mLastY;
            mLastY = ev.getY();
            View page = getChildAt(mCurrentViewIndex);
            // On the first page, a pull is an upward move (dy<0) once the page is scrolled to its
            // bottom. On the second page, it is a downward move once the page is at its top.
            boolean pull = mCurrentViewIndex == 0 ? dy < 0 && !page.canScrollVertically(1)
                    : dy > 0 && !page.canScrollVertically(-1);
            if (mDragging || pull)
            {
                if (!mDragging)
                {
                    mDragging = true;
                    // The page under the finger must stop handling this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // A finger moving up gives a negative dy and raises mMoveLen, clamped to
                // 0..height. For example, mMoveLen 0 with dy -40 becomes 40.
                mMoveLen = Math.max(0, Math.min(getHeight(), (int) (mMoveLen - dy)));
                requestLayout();
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging)
            {
                mDragging = false;
                // start is the resting offset of the current page: 0 for the first page, the full
                // height for the second.
                int start = mCurrentViewIndex == 0 ? 0 : getHeight();
                // Past a sixth of the height the move goes on to the other page.
                if (Math.abs(mMoveLen - start) > getHeight() / 6)
                {
                    // With a height of 1200 the threshold is 200. A release at mMoveLen 250 from
                    // the first page goes on to the second; a release at 150 goes back.
                    animateTo(mCurrentViewIndex == 0 ? 1 : 0);
                }
                else
                {
                    animateTo(mCurrentViewIndex);
                }
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void animateTo(final int index)
    {
        if (mAnimator != null)
        {
            // Cancelling ends the earlier animation, and its end listener runs with that
            // animation's own target before the new animation starts.
            mAnimator.cancel();
        }
        // The animation runs from the current offset to 0 for the first page or to the full height
        // for the second.
        mAnimator = ValueAnimator.ofInt(mMoveLen, index == 0 ? 0 : getHeight());
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mMoveLen = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Listeners fire only when the page really changed; snapping back to the same page
                // is silent.
                boolean changed = index != mCurrentViewIndex;
                mCurrentViewIndex = index;
                if (changed && index == 1 && downListener != null)
                {
                    downListener.setDownListener();
                }
                else if (changed && index == 0 && upListener != null)
                {
                    upListener.setUpListener();
                }
            }
        });
        mAnimator.start();
    }
}
