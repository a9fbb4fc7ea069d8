/*
 * Turns each row of a ListView into a horizontally scrollable frame whose menu buttons sit past
 * the right edge and are revealed by dragging left. setAdapter wraps the caller's adapter in
 * MenuAdapter, which builds one MenuLayout for each new row from a SwipeMenu filled by the
 * creator. handleTouch is fed from both onInterceptTouchEvent and onTouchEvent. It decides for
 * each gesture whether it is a vertical scroll, a horizontal swipe, or a tap that only closes the
 * open menu. A single field, mOpenView, tracks the open row, and a release snaps the dragged row
 * open or shut at half the menu width.
 */
package com.android.superdrive.ui.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left to show the menu the SwipeMenuCreator builds for them.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * Returning true keeps the menu open after the button click, while false closes it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    /**
     * The gesture stays TOUCH_NONE until movement passes mSlop, then becomes TOUCH_Y (a vertical
     * move left to the list) or TOUCH_X (a horizontal swipe of mTouchView). TOUCH_EATEN marks a
     * gesture that only closed an open menu; it is swallowed until it ends.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;
    private static final int TOUCH_EATEN = 3;

    /**
     * The caller's unwrapped adapter, kept for the BaseSwipListAdapter check in rowAt.
     */
    private ListAdapter mAdapter;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;

    /**
     * A movement threshold of 5dp converted to pixels in init; at a density of 2 this is 10 px.
     */
    private int mSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState;
    /**
     * The scroll of mTouchView at DOWN, so dragging an open row continues from its open offset
     * instead of jumping to 0.
     */
    private int mStartOffset;
    /** The row under the finger. */
    private MenuLayout mTouchView;
    /** The row whose menu is open, or null. */
    private MenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener onMenuStateChangeListener) {
        this.mOnMenuStateChangeListener = onMenuStateChangeListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Closes the open menu, if any. */
    public void smoothCloseMenu() {
        if (mOpenView != null) {
            MenuLayout view = mOpenView;
            // mOpenView is cleared before the listener runs, so a listener that calls back into
            // this list sees no open menu.
            mOpenView = null;
            view.smoothScrollTo(0);
            if (mOnMenuStateChangeListener != null) {
                mOnMenuStateChangeListener.onMenuClose(view.position);
            }
        }
    }

    /**
     * Returns null when no item is under the point, when the child isn't a MenuLayout, when
     * BaseSwipListAdapter disables swiping at that position, or when the row's menu has no width.
     */
    private MenuLayout rowAt(float x, float y) {
        int pos = pointToPosition((int) x, (int) y);
        if (pos == INVALID_POSITION) {
            return null;
        }
        // Children are indexed from the first visible position; for example, position 12 with 10
        // first visible is child 2.
        View v = getChildAt(pos - getFirstVisiblePosition());
        if (!(v instanceof MenuLayout)) {
            return null;
        }
        MenuLayout row = (MenuLayout) v;
        if (mAdapter instanceof BaseSwipListAdapter && !((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(row.position)) {
            return null;
        }
        return row.menuWidth() > 0 ? row : null;
    }

    /** Returns true while this list owns the gesture (a swipe, or a tap that closed a menu). */
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_NONE;
            mTouchView = rowAt(mDownX, mDownY);
            if (mOpenView != null) {
                // The tap stays with the open menu only when it lands on the open row's button
                // strip. With a width of 1080 and a menu of 300, that means x >= 780; anywhere
                // else the menu closes and the rest of the gesture is eaten.
                boolean onMenu = mTouchView == mOpenView && mDownX >= getWidth() - mOpenView.menuWidth();
                if (!onMenu) {
                    smoothCloseMenu();
                    mTouchState = TOUCH_EATEN;
                }
            }
            mStartOffset = mTouchView == null ? 0 : mTouchView.getScrollX();
            return mTouchState == TOUCH_EATEN;
        case MotionEvent.ACTION_MOVE:
            if (mTouchState == TOUCH_NONE) {
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Vertical movement is checked first, so a diagonal drag past the slop in both
                // directions scrolls the list.
                if (dy > mSlop) {
                    mTouchState = TOUCH_Y;
                } else if (dx > mSlop && mTouchView != null) {
                    mTouchState = TOUCH_X;
                    // Stops enclosing parents from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            if (mTouchState == TOUCH_X) {
                // Dragging left increases the scroll: starting from 0, with DOWN at 500 and the
                // finger now at 350, the offset is 150. The result is clamped to 0..menuWidth, so
                // the row never moves right or shows empty space past the menu.
                int offset = (int) (mStartOffset + mDownX - ev.getX());
                mTouchView.scrollTo(Math.max(0, Math.min(offset, mTouchView.menuWidth())), 0);
            }
            return mTouchState == TOUCH_X || mTouchState == TOUCH_EATEN;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mTouchState == TOUCH_X) {
                boolean wasOpen = mOpenView == mTouchView;
                // The row snaps at half the menu. With a 300 px menu, a release at 160 opens it
                // and a release at 150 closes it. onMenuOpen fires only when the row was not
                // already open.
                if (mTouchView.getScrollX() > mTouchView.menuWidth() / 2) {
                    mTouchView.smoothScrollTo(mTouchView.menuWidth());
                    mOpenView = mTouchView;
                    if (!wasOpen && mOnMenuStateChangeListener != null) {
                        mOnMenuStateChangeListener.onMenuOpen(mTouchView.position);
                    }
                } else {
                    mTouchView.smoothScrollTo(0);
                    if (wasOpen) {
                        mOpenView = null;
                        if (mOnMenuStateChangeListener != null) {
                            mOnMenuStateChangeListener.onMenuClose(mTouchView.position);
                        }
                    }
                }
                return true;
            }
            return mTouchState == TOUCH_EATEN;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true during a swipe takes the gesture away from the row's children, which then
        // receive ACTION_CANCEL.
        if (handleTouch(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // DOWN was already seen by onInterceptTouchEvent.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN && handleTouch(ev)) {
            // The list itself must not turn this gesture into a click or a fling.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        // When DOWN was intercepted because it closed a menu, returning true keeps the rest of the
        // gesture coming here, where handleTouch swallows it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mTouchState == TOUCH_EATEN) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** A list row: the adapter's view, with the menu laid out beyond its right edge. */
    class MenuLayout extends FrameLayout {
        /**
         * content is replaced on recycle by setContent, while menuView and menu stay for the row's
         * lifetime.
         */
        View content;
        final LinearLayout menuView;
        final SwipeMenu menu;
        /**
         * The adapter position last bound, set in MenuAdapter.getView and reported to the
         * listeners.
         */
        int position;
        private ValueAnimator animator;

        MenuLayout(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(createItemView(menu.getMenuItems().get(i), i));
            }
            addView(content);
            addView(menuView);
        }

        private View createItemView(SwipeMenuItem item, final int index) {
            LinearLayout parent = new LinearLayout(getContext());
            parent.setOrientation(LinearLayout.VERTICAL);
            parent.setGravity(Gravity.CENTER);
            // The width comes from the item, and the height fills the row.
            parent.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            parent.setBackgroundDrawable(item.getBackground());
            if (item.getIcon() != null) {
                ImageView iv = new ImageView(getContext());
                iv.setImageDrawable(item.getIcon());
                parent.addView(iv);
            }
            if (item.getTitle() != null) {
                TextView tv = new TextView(getContext());
                tv.setText(item.getTitle());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(item.getTitleSize());
                tv.setTextColor(item.getTitleColor());
                parent.addView(tv);
            }
            parent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the row's current position and the button's index in
                    // the menu.
                    if (mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                        return;
                    }
                    // Returning false (or no listener) closes the menu.
                    if (mOpenView == MenuLayout.this) {
                        smoothCloseMenu();
                    } else {
                        smoothScrollTo(0);
                    }
                }
            });
            return parent;
        }

        /**
         * Valid only after a measure pass; before that it is 0, so rowAt treats an unmeasured row
         * as not swipeable.
         */
        int menuWidth() {
            return menuView.getMeasuredWidth();
        }

        void setContent(View newContent) {
            if (newContent != content) {
                removeView(content);
                content = newContent;
                // Index 0 keeps the content first, so the menu is drawn above it.
                addView(content, 0);
            }
        }

        void smoothScrollTo(int x) {
            // A running animation is cancelled first so two animators don't scroll the row against
            // each other.
            if (animator != null) {
                animator.cancel();
            }
            // Animates over 200 ms from the current scroll to the target, for example from 300 to
            // 0 when closing.
            animator = ValueAnimator.ofInt(getScrollX(), x);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo((Integer) animation.getAnimatedValue(), 0);
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // A fixed content height is kept exactly; otherwise the content is measured unbounded,
            // at its natural height.
            int h = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(widthMeasureSpec, h);
            int height = content.getMeasuredHeight();
            // The menu takes the content's height exactly and as much width as its buttons ask
            // for, and that width is what menuWidth reports.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            content.layout(0, 0, w, content.getMeasuredHeight());
            // The menu starts at x = w, just past the right edge, so it stays hidden until the row
            // scrolls left. With w at 1080 and a menu of 300, it spans 1080 to 1380.
            menuView.layout(w, 0, w + menuView.getMeasuredWidth(), content.getMeasuredHeight());
        }
    }

    /** Wraps the caller's adapter so every row carries its swipe menu. */
    class MenuAdapter implements WrapperListAdapter {
        final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuLayout layout;
            if (convertView instanceof MenuLayout) {
                layout = (MenuLayout) convertView;
                // A recycled row now shows another position, so its open state is dropped without
                // onMenuClose and its scroll is reset.
                if (mOpenView == layout) {
                    mOpenView = null;
                }
                layout.scrollTo(0, 0);
                // The menu built with the row is kept. ListView passes convertView only from rows
                // of the same view type, so a menu built for one type still matches.
                layout.setContent(mAdapter.getView(position, layout.content, parent));
            } else {
                // Each new row gets its own SwipeMenu, tagged with the position's view type before
                // the creator fills it. With no creator the menu stays empty, so the row can't be
                // swiped.
                SwipeMenu menu = new SwipeMenu(getContext());
                menu.setViewType(mAdapter.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new MenuLayout(mAdapter.getView(position, null, parent), menu);
            }
            layout.position = position;
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes
            // this list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
