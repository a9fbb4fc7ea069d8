// Stand-in for Android-PullToRefresh's PullToRefreshBase: a small working replacement.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout around a scrollable view (getRefreshableView()), with a header text
 * above and a footer text below. Dragging down while the view is at its top (or up at its
 * bottom, in Mode.BOTH) beyond a threshold starts a refresh and calls the listener;
 * onRefreshComplete() ends it. Children given in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Pull down at the top. */
        PULL_FROM_START,
        /** Pull down at the top or up at the bottom. */
        BOTH
    }

    public enum AnimationStyle {
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T mRefreshableView;
    final FrameLayout mFrame;
    private final Labels mHeader;
    private final Labels mFooter;
    private final int mTouchSlop;
    private final float mThreshold;
    private Mode mMode;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private boolean mScrollingWhileRefreshing = true;
    private boolean mShowViewWhileRefreshing = true;
    private boolean mRefreshing;
    private boolean mPulling;
    private boolean mFromStart;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMode = mode;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = 60 * getResources().getDisplayMetrics().density;
        mRefreshableView = createRefreshableView(context, attrs);
        // It reads the XML attributes too (numColumns, divider, ...); the wrapper keeps its id,
        // visibility, padding and background.
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(VISIBLE);
        mRefreshableView.setPadding(0, 0, 0, 0);
        mRefreshableView.setBackground(null);
        mHeader = new Labels(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooter = new Labels(context, "上拉加载更多", "松开加载更多", "正在加载...");
        mFrame = new FrameLayout(context);
        mFrame.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(mHeader.view, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(mFrame, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter.view, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Makes the scrollable view this widget wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    /** Views given as children (in XML) go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    /** Whether the user may scroll the view while it refreshes. */
    public final void setScrollingWhileRefreshingEnabled(boolean allow) {
        mScrollingWhileRefreshing = allow;
    }

    /** Whether the header or footer shows its refreshing text while refreshing. */
    public void setShowViewWhileRefreshing(boolean showView) {
        mShowViewWhileRefreshing = showView;
    }

    /** The labels of the header (includeStart), the footer (includeEnd) or both. */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setPullLabel(CharSequence label) {
                if (includeStart) mHeader.pull = label;
                if (includeEnd) mFooter.pull = label;
            }

            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) mHeader.refreshing = label;
                if (includeEnd) mFooter.refreshing = label;
            }

            public void setReleaseLabel(CharSequence label) {
                if (includeStart) mHeader.release = label;
                if (includeEnd) mFooter.release = label;
            }
        };
    }

    /** Ends the refresh: the header and footer are hidden. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulling = false;
        mHeader.view.setVisibility(GONE);
        mFooter.view.setVisibility(GONE);
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        Labels labels = fromStart ? mHeader : mFooter;
        labels.view.setText(labels.refreshing);
        labels.view.setVisibility(mShowViewWhileRefreshing ? VISIBLE : GONE);
        (fromStart ? mFooter : mHeader).view.setVisibility(GONE);
        if (mListener2 != null) {
            if (fromStart) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        } else if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    /** Starts a pull once the finger has moved past the touch slop in a direction the view allows. */
    private boolean checkPull(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (!mPulling && dy > mTouchSlop && isReadyForPullStart()) {
            mPulling = true;
            mFromStart = true;
        } else if (!mPulling && dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mPulling = true;
            mFromStart = false;
        }
        return mPulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return !mScrollingWhileRefreshing;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return !mScrollingWhileRefreshing;
        }
        boolean far = Math.abs(ev.getY() - mDownY) > mThreshold;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkPull(ev)) {
                    Labels labels = mFromStart ? mHeader : mFooter;
                    labels.view.setText(far ? labels.release : labels.pull);
                    labels.view.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPulling && far) {
                    startRefresh(mFromStart);
                    break;
                }
                onRefreshComplete();
                break;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                break;
        }
        return true;
    }

    /** A header or footer: one line of text and the three labels it shows. */
    private static class Labels {
        final TextView view;
        CharSequence pull, release, refreshing;

        Labels(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            this.pull = pull;
            this.release = release;
            this.refreshing = refreshing;
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, pad, 0, pad);
            view.setVisibility(GONE);
        }
    }
}
