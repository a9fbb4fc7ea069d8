package com.android.superdrive.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.android.superdrive.ui.swipemenulistview.SwipeMenuListView;

public class MSwipeMenuListView extends SwipeMenuListView
{

    public MSwipeMenuListView(Context context) {
        super(context);
    }

    public MSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // As in NoScrollGridView, AT_MOST with a near-unlimited height measures every row, so the
        // list can sit inside a scrolling parent.
        int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
