/*
 * Extends a ListView with an elastic header and footer, driven by its own touch handling. Finger
 * steps, divided by OFFSET_RADIO, grow the header's visible height when the first row shows, or
 * the footer's bottom margin when the last one does. On release, a header taller than its natural
 * height starts a refresh and a footer margin past PULL_LOAD_MORE_DELTA starts a load; both then
 * spring back through the Scroller and computeScroll. The list listens to its own scrolling to
 * know when it stops and forwards each callback to the caller's listener.
 */
package com.android.superdrive.ui.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 商城列表: pull down past the header's height to refresh, pull up at the end (or tap the
 * footer) to load more. The caller ends each with stopRefresh() / stopLoadMore().
 */
public class ShoppingMallXListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Neither callback is called again until the matching stop method has run.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * mScrollBack names which of the two the Scroller animates; starting one replaces the other.
	 */
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	/** Pull up this far at the end of the list to load more. */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger steps are divided by this: a 90 px drag grows the header or footer by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no start point; onTouchEvent then takes the current event's y.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	/**
	 * True while the list is idle; it starts true.
	 */
	private boolean mScrollFinish = true;

	private ShoppingMallXListViewHeader mHeaderView;
	/**
	 * The header's full natural height; a release past it refreshes.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mHintView;
	private ProgressBar mProgressBar;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Keeps setAdapter from adding the footer twice.
	 */
	private boolean mIsFooterReady = false;

	public ShoppingMallXListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public ShoppingMallXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public ShoppingMallXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The override of setOnScrollListener stores the caller's listener instead of replacing
		// this one.
		super.setOnScrollListener(this);
		mHeaderView = new ShoppingMallXListViewHeader(context);
		addHeaderView(mHeaderView);
		// The header's own height, measured with its content unfolded.
		View content = mHeaderView.getChildAt(0);
		// Unspecified specs let the content take its full preferred size.
		content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = content.getMeasuredHeight();

		mFooterView = new LinearLayout(context);
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		// 10 dp in pixels, used as padding and, doubled, as the progress bar's size: 20 at density
		// 1.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		footer.setPadding(padding, padding, padding, padding);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(padding * 2, padding * 2));
		mProgressBar.setVisibility(View.GONE);
		mHintView = new TextView(context);
		mHintView.setText("查看更多");
		footer.addView(mProgressBar);
		footer.addView(mHintView);
		mFooterContent = footer;
		mFooterView.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The footer row is there but shows nothing until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes last, after any header the caller added.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the header's place in the list, unlike GONE.
		mHeaderView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears a load left running, so the footer starts with its normal hint.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(ShoppingMallXListViewHeader.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		// Only a running refresh is stopped; resetHeaderHeight then closes to 0 because
		// mPullRefreshing is already false.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(ShoppingMallXListViewHeader.STATE_NORMAL);
		}
	}

	/** Whether the list has stopped scrolling. */
	public boolean getScrollFinish() {
		return mScrollFinish;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setFooterState(int state) {
		// Uses the header's state constants: READY shows the release hint, REFRESHING the progress
		// bar and loading text, anything else the normal hint.
		mProgressBar.setVisibility(state == ShoppingMallXListViewHeader.STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == ShoppingMallXListViewHeader.STATE_READY) {
			mHintView.setText("松开载入更多");
		} else if (state == ShoppingMallXListViewHeader.STATE_REFRESHING) {
			mHintView.setText("正在加载...");
		} else {
			mHintView.setText("查看更多");
		}
	}

	private void updateHeaderHeight(float delta) {
		// Adds the step, truncated to whole pixels, to the current visible height.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// During a refresh the header keeps its refreshing state; otherwise it is READY once
			// taller than its natural height.
			mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderViewHeight
					? ShoppingMallXListViewHeader.STATE_READY : ShoppingMallXListViewHeader.STATE_NORMAL);
		}
		// Keeps the list on its first row while the header changes.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		// Nothing to do when closed, or when refreshing at or below the natural height; a partly
		// shown header then stays as it is.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		// A refresh settles at the natural height, anything else closes: refreshing from 180 px
		// with a 100 px header, the scroll runs 180 → 100 over 400 ms.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// The Scroller only computes values; invalidate leads to computeScroll, which applies
		// them.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		// Never below 0, so pushing the footer back stops at its rest position.
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		// The pull-up is held as the footer's bottom margin; a margin of 51 or more arms a load.
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA
					? ShoppingMallXListViewHeader.STATE_READY : ShoppingMallXListViewHeader.STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// A second tap or pull while loading is ignored, so onLoadMore is not called twice.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(ShoppingMallXListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose DOWN was not seen here still gets a start point.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the first row the header takes the step when it already shows or the finger moves
			// down, so upward steps shrink it again.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// The footer grows on upward steps, hence the negated step: a finger moving up 36
				// px adds 20 px of margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every other action, UP and CANCEL included, ends the drag: the start point is cleared
		// and the release rules apply.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A header pulled past its natural height starts one refresh, and then settles at
				// that height instead of closing.
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(ShoppingMallXListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// getCount() counts the header and footer rows too, so the last position is the
			// footer's.
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list's own touch handling still runs for every event, so it also scrolls and clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its current value to the header or the
		// footer and asks for another frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
				// Outside a refresh, the header goes back to its normal state once fully closed.
				if (!mPullRefreshing && mScroller.getCurrY() == 0) {
					mHeaderView.setState(ShoppingMallXListViewHeader.STATE_NORMAL);
				}
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle is noted first, then the caller's listener, if any, gets the same callback.
		mScrollFinish = scrollState == SCROLL_STATE_IDLE;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
