/*
 * Picker wheel built on a ScrollView holding one vertical LinearLayout of TextViews. The items are
 * padded with offset blank rows at each end, and the view is fixed at 2*offset+1 rows tall. This
 * lets the row at scrollY/itemHeight + offset sit in the middle. When the finger lifts,
 * scrollerTask polls the scroll position every 50 ms until it stops, snaps to the nearest row and
 * reports the selection. onScrollChanged recolours the rows as they move. setSeletion defers its
 * scroll until the next layout.
 */
package com.android.superdrive.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: a column of texts; scrolling stops on whole rows, the middle row is the selected one
 * and the listener hears of it when the wheel comes to rest.
 */
public class WheelView extends ScrollView
{

    public static class OnWheelViewListener
    {
        public void onSelected(int selectedIndex, String item)
        {
        }
    }

    private static final int SELECTED_COLOR = Color.parseColor("#0288ce");
    private static final int NORMAL_COLOR = Color.parseColor("#bbbbbb");

    private LinearLayout views;
    /** The items with offset blank rows before and after them. */
    private List<String> items = new ArrayList<String>();
    /** Rows shown above and below the selected one. */
    private int offset = 1;
    /**
     * Taken once from the first row created and used for every row and for the wheel's height; it
     * stays 0 until setItems has built a row.
     */
    private int itemHeight;
    /** Index in items (blank rows counted). */
    private int selectedIndex = 1;
    private int lastScrollY;
    /**
     * -1 means there is no selection waiting to be scrolled to.
     */
    private int pendingSelection = -1;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollerTask = new Runnable()
    {
        @Override
        public void run()
        {
            int newY = getScrollY();
            // The wheel is still moving, for example during a fling, so check again in 50 ms; only
            // a position unchanged across two checks counts as stopped.
            if (lastScrollY != newY)
            {
                lastScrollY = newY;
                postDelayed(this, 50);
                return;
            }
            // With no measured rows there is nothing to snap to.
            if (itemHeight == 0)
            {
                return;
            }
            int remainder = newY % itemHeight;
            int divided = newY / itemHeight;
            if (remainder == 0)
            {
                selectedIndex = divided + offset;
                onSelectedCallBack();
            }
            else
            {
                // Rounds to the nearest row. With itemHeight 100 and newY 260, the remainder 60 >
                // 50 gives to=3 and a scroll to 300. With newY 240 it gives to=2.
                final int to = remainder > itemHeight / 2 ? divided + 1 : divided;
                smoothScrollTo(0, to * itemHeight);
                selectedIndex = to + offset;
                onSelectedCallBack();
            }
        }
    };

    public WheelView(Context context)
    {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public void setItems(List<String> list)
    {
        items.clear();
        if (list != null)
        {
            items.addAll(list);
        }
        // Each pass adds one blank row at each end: 3 items with offset 1 become 5 entries.
        // setOffset therefore has to be called before setItems.
        for (int i = 0; i < offset; i++)
        {
            items.add(0, "");
            items.add("");
        }
        views.removeAllViews();
        for (String item : items)
        {
            views.addView(createView(item));
        }
        // The selection resets to the first real item, and the highlight is computed as if
        // scrolled to 0; the scroll position itself is not changed.
        selectedIndex = offset;
        refreshItemView(0);
    }

    private TextView createView(String item)
    {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        // Only the first view created is measured, with unspecified specs, so all rows are assumed
        // to share its height.
        if (itemHeight == 0)
        {
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
        }
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (itemHeight > 0)
        {
            // The height is exactly 2*offset+1 rows, e.g. 180 for itemHeight 60 and offset 1.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    /** Colours the row in the middle of the wheel as selected. */
    private void refreshItemView(int y)
    {
        int position = offset;
        if (itemHeight > 0)
        {
            // Adding half a row rounds to the nearest row: with y=130 and itemHeight 100, the
            // position is 1+offset.
            position = (y + itemHeight / 2) / itemHeight + offset;
        }
        for (int i = 0; i < views.getChildCount(); i++)
        {
            ((TextView) views.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    /** Selects the item at position (0 = first real item) without telling the listener. */
    public void setSeletion(int position)
    {
        // selectedIndex is set at once, so getSeletedItem returns the new item before the layout
        // pass has scrolled there.
        selectedIndex = position + offset;
        // Scrolled to at the next layout, when the rows have their size.
        pendingSelection = position;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Before layout the rows may not have their size, which is why the scroll waits until
        // here; the highlight is refreshed for the target position directly.
        if (pendingSelection >= 0)
        {
            scrollTo(0, pendingSelection * itemHeight);
            refreshItemView(pendingSelection * itemHeight);
            pendingSelection = -1;
        }
    }

    public String getSeletedItem()
    {
        // selectedIndex counts the leading blank rows, so it indexes the padded list.
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener)
    {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void onSelectedCallBack()
    {
        if (onWheelViewListener != null)
        {
            // The listener gets the index without the blank rows, so 0 is the first real item.
            onWheelViewListener.onSelected(selectedIndex - offset, items.get(selectedIndex));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Only a finger release starts the polling; the scroll keeps moving and scrollerTask waits
        // for it to stop.
        if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            lastScrollY = getScrollY();
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }
}
