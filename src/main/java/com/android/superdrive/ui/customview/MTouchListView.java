/*
 * A ListView that declines to intercept mostly horizontal drags so its children can handle them,
 * and keeps normal interception otherwise. Each ACTION_DOWN stores the start point in downX and
 * downY, and each later ACTION_MOVE measures its offset from that point.
 */
package com.android.superdrive.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class MTouchListView extends ListView
{

    // Position of the last ACTION_DOWN
    private int downX = 0;
    private int downY = 0;

    public MTouchListView(Context context)
    {
        super(context);
    }

    public MTouchListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MTouchListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean isVTouch = false;
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                Log.i("111", "x:" + downX + "-y:" + downY);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                Log.i("111", "x_:" + moveX + "-y_:" + moveY);
                int del_x = moveX - downX;
                int del_y = moveY - downY;
                Log.i("111", "del_x:" + del_x + "-del_y:" + del_y);
                // Mostly horizontal drag: leave the event to the child views
                if (Math.abs(del_x) > 15 && Math.abs(del_y) < 5 && Math.abs(del_x) > Math.abs(del_y))
                {
                    // Example: a down at (100,200) and a move to (120,202) give del_x 20 and del_y
                    // 2, so false is returned without asking super. A move to (120,206) makes
                    // del_y 6, so the event falls through to super.
                    return isVTouch;
                }
                break;

        }
        isVTouch = super.onInterceptTouchEvent(ev);
        return isVTouch;
    }
}
