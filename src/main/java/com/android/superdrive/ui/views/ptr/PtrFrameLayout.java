/*
 * Lays out a header directly above one content view, both shifted down by mCurrentPos, and turns a
 * downward drag on the content into that shift. dispatchTouchEvent feeds finger movement, divided
 * by RESISTANCE, into movePos. The release animation drives movePos too, so every change of
 * position and status passes through movePos and onRelease. Status goes INIT → PREPARE on the
 * first pull, PREPARE → LOADING if released at getOffsetToRefresh() or beyond, LOADING → COMPLETE
 * on refreshComplete(), and back to INIT once the position reaches 0. The registered PtrUIHandlers
 * hear each step, while the PtrHandler decides whether a pull may start and is told when the
 * refresh begins.
 */
package com.android.superdrive.ui.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container: a header above one content view. Pulling the content down (when the
 * PtrHandler allows it) shows the header; released past getOffsetToRefresh() the refresh begins
 * and the header stays until refreshComplete(). Every PtrUIHandler hears of each step.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * INIT at rest, PREPARE while pulled but not refreshing, LOADING while refreshing, COMPLETE
     * from refreshComplete() until the header has closed.
     */
    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    /** The finger moves this many times as far as the content. */
    private static final float RESISTANCE = 1.7f;
    /** The refresh starts when released past this many header heights. */
    private static final float RATIO_OF_HEADER_HEIGHT_TO_REFRESH = 1.2f;
    /**
     * Milliseconds to spring back after a release that does not refresh, and to settle a deeper
     * pull down to the header's height while refreshing.
     */
    private static final int DURATION_TO_CLOSE = 200;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    /**
     * Handlers in the order added; addPtrUIHandler drops duplicates, so none is called twice for
     * one event.
     */
    private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<PtrUIHandler>();
    private byte mStatus = PTR_STATUS_INIT;
    /**
     * Milliseconds for closing the header after a completed refresh, either from refreshComplete()
     * or on a release while COMPLETE.
     */
    private int mDurationToCloseHeader = 1000;
    private boolean mInterceptEventWhileWorking = false;

    /**
     * From the last measure pass; until then it is 0, and getOffsetToRefresh() is 0 too.
     */
    private int mHeaderHeight;
    /**
     * How far, in pixels, header and content are shifted down; movePos keeps it at 0 or above.
     */
    private int mCurrentPos;
    /**
     * The previous event's y, so each move adds only its own step.
     */
    private float mLastY;
    private boolean mIsUnderTouch;
    /**
     * Set once the content has been sent a cancel in this gesture, so it gets only one and its
     * release is then withheld.
     */
    private boolean mHasSentCancel;
    /**
     * The running release or close animation; null when none runs.
     */
    private ValueAnimator mScroller;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        // A header without layout params gets full width and wraps its height; onMeasure sets the
        // width exactly anyway.
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = header;
        addView(header);
    }

    public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
        if (!mPtrUIHandlers.contains(ptrUIHandler)) {
            mPtrUIHandlers.add(ptrUIHandler);
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    /** While refreshing, touches are kept from the content. */
    public void setInterceptEventWhileWorking(boolean yes) {
        mInterceptEventWhileWorking = yes;
    }

    public int getOffsetToRefresh() {
        // With a 100 px header the refresh needs a release at 120 px or more; the cast drops any
        // fraction.
        return (int) (mHeaderHeight * RATIO_OF_HEADER_HEIGHT_TO_REFRESH);
    }

    /** Ends the refresh: the header closes over the duration to close the header. */
    public void refreshComplete() {
        // Only a running refresh can complete; at any other status this call does nothing.
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : mPtrUIHandlers) {
            h.onUIRefreshComplete(this);
        }
        // Already closed: straight back to INIT. If the finger is down, closing waits for the
        // release, where onRelease uses mDurationToCloseHeader because the status is COMPLETE.
        if (mCurrentPos == 0) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler h : mPtrUIHandlers) {
                h.onUIReset(this);
            }
        } else if (!mIsUnderTouch) {
            animateTo(0, mDurationToCloseHeader);
        }
    }

    private View content() {
        // Looks again when no content was found yet or it has left this layout; the last child
        // that is not the header is taken, or null if none.
        if (mContent == null || mContent.getParent() != this) {
            mContent = null;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (getChildAt(i) != mHeaderView) {
                    mContent = getChildAt(i);
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure only sizes this layout itself; the children are measured below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mHeaderView != null) {
            // The header gets the inner width and as much height as it wants, which becomes
            // mHeaderHeight.
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
        View content = content();
        if (content != null) {
            // The content fills the inner area exactly, whatever the header's size.
            content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mHeaderView != null) {
            // The header's bottom sits on the content's top: at mCurrentPos 0 it is just above the
            // top padding, out of view; pulled by 60 its bottom lies 60 below it.
            mHeaderView.layout(left, top + mCurrentPos - mHeaderHeight, left + mHeaderView.getMeasuredWidth(), top + mCurrentPos);
        }
        View content = content();
        if (content != null) {
            // The content keeps its full measured height while shifted, so its lower part passes
            // the layout's bottom edge.
            content.layout(left, top + mCurrentPos, left + content.getMeasuredWidth(), top + mCurrentPos + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = content();
        // Without content or header, or while disabled, touches pass through unchanged.
        if (!isEnabled() || content == null || mHeaderView == null) {
            return super.dispatchTouchEvent(e);
        }
        // Working covers both a running refresh and the close that follows it.
        boolean working = mStatus == PTR_STATUS_LOADING || mStatus == PTR_STATUS_COMPLETE;
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = e.getY();
            mIsUnderTouch = true;
            mHasSentCancel = false;
            // A new touch stops any animation where it is, so the finger picks the header up from
            // there.
            if (mScroller != null) {
                mScroller.cancel();
            }
            // With interception on while working, the whole gesture is kept from the content; the
            // DOWN is still claimed so later events arrive here.
            if (working && mInterceptEventWhileWorking) {
                return true;
            }
            // The content sees the DOWN, but true is returned whatever it answers, so the rest of
            // the gesture comes back through here.
            super.dispatchTouchEvent(e);
            return true;
        case MotionEvent.ACTION_MOVE:
            // mLastY moves on even when the step is ignored, so later steps do not jump.
            float dy = e.getY() - mLastY;
            mLastY = e.getY();
            if (working && mInterceptEventWhileWorking) {
                return true;
            }
            boolean moveDown = dy > 0;
            boolean canMoveUp = mCurrentPos > 0;
            // A downward step goes to the content unless the PtrHandler says it may pull; with no
            // PtrHandler nothing can be pulled.
            if (moveDown && (mPtrHandler == null || !mPtrHandler.checkCanDoRefresh(this, content, mHeaderView))) {
                return super.dispatchTouchEvent(e);
            }
            // An allowed downward step, or any step while the header shows, moves the header;
            // upward steps close it to 0, where canMoveUp turns false and the content scrolls
            // again. A 34 px finger step moves it 20 px.
            if (moveDown || canMoveUp) {
                // The content gets one cancel before the first pulled step, dropping any press or
                // scroll it had begun.
                sendCancelEvent(e);
                movePos(dy / RESISTANCE);
                return true;
            }
            return super.dispatchTouchEvent(e);
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsUnderTouch = false;
            // Released with the header out: onRelease refreshes or animates. If the content was
            // cancelled earlier it does not get this UP.
            if (mCurrentPos > 0) {
                onRelease();
                if (mHasSentCancel) {
                    return true;
                }
            }
            // While working with interception on, the release is kept from the content as well.
            if (working && mInterceptEventWhileWorking) {
                return true;
            }
            return super.dispatchTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    /** The content must not turn a pull into a click or a scroll. */
    private void sendCancelEvent(MotionEvent e) {
        // The copy gets the cancel action so the original is left untouched;
        // super.dispatchTouchEvent sends it to the children without re-entering this override, and
        // the copy is recycled after.
        if (!mHasSentCancel) {
            mHasSentCancel = true;
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    }

    private void movePos(float delta) {
        // Clamped at 0. The cast truncates toward zero, so from 10 a step of +0.6 gives 10 (no
        // move) while -0.6 gives 9.
        int to = Math.max(0, (int) (mCurrentPos + delta));
        // An unchanged position causes no layout and no handler calls.
        if (to == mCurrentPos) {
            return;
        }
        int last = mCurrentPos;
        // Leaving 0 while at rest starts a pull, and PREPARE is announced before the first
        // position change; leaving 0 in any other status keeps that status.
        if (last == 0 && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : mPtrUIHandlers) {
                h.onUIRefreshPrepare(this);
            }
        }
        mCurrentPos = to;
        // onLayout places header and content at the new position.
        requestLayout();
        // The ratios are position over header height; the floor of 1 keeps them finite before the
        // first measure.
        float height = Math.max(1, mHeaderHeight);
        for (PtrUIHandler h : mPtrUIHandlers) {
            h.onUIPositionChange(this, mIsUnderTouch, mStatus, last, to, last / height, to / height);
        }
        // Reaching 0 after a pull or a completed refresh resets to INIT. LOADING stays, so a
        // refresh pushed up to 0 by the finger still waits for refreshComplete().
        if (to == 0 && (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler h : mPtrUIHandlers) {
                h.onUIReset(this);
            }
        }
    }

    private void onRelease() {
        // Only a pull begun at rest and released at or past the offset starts a refresh; UI
        // handlers hear of it before the PtrHandler.
        if (mStatus == PTR_STATUS_PREPARE && mCurrentPos >= getOffsetToRefresh()) {
            mStatus = PTR_STATUS_LOADING;
            for (PtrUIHandler h : mPtrUIHandlers) {
                h.onUIRefreshBegin(this);
            }
            if (mPtrHandler != null) {
                mPtrHandler.onRefreshBegin(this);
            }
        }
        if (mStatus == PTR_STATUS_LOADING) {
            // The header stays shown while refreshing.
            if (mCurrentPos > mHeaderHeight) {
                // A release deeper than the header settles to exactly its height; one at or above
                // it leaves the header where it is.
                animateTo(mHeaderHeight, DURATION_TO_CLOSE);
            }
        } else {
            // Any other release closes: over mDurationToCloseHeader after a completed refresh,
            // otherwise over DURATION_TO_CLOSE.
            animateTo(0, mStatus == PTR_STATUS_COMPLETE ? mDurationToCloseHeader : DURATION_TO_CLOSE);
        }
    }

    private void animateTo(int to, int duration) {
        // The old animation is cancelled before the new one is stored, so its end listener's null
        // does not clear the new one.
        if (mScroller != null) {
            mScroller.cancel();
        }
        // Starts from the current position, so an interrupted pull moves on from where it is.
        mScroller = ValueAnimator.ofInt(mCurrentPos, to);
        mScroller.setDuration(duration);
        mScroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves by the difference to the animated value, so status changes and
                // handler calls happen just as during a drag.
                movePos((Integer) animation.getAnimatedValue() - mCurrentPos);
            }
        });
        mScroller.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on cancel as well as on a normal end.
                mScroller = null;
            }
        });
        mScroller.start();
    }
}
