/*
 * A pull-to-refresh scroll view that passes its scroll changes to an optional ScroListenner until
 * it is told the bottom has been reached. onBottomComplete sets isBottem and stops the callbacks,
 * and setOnResetBottom clears it so they resume.
 */
package com.android.superdrive.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class NoScrollForRefreshScrollView extends PullToRefreshScrollView
{

    public interface ScroListenner
    {
        void getScrollChangeState(int l, int t, int oldl, int oldt);
    }

    private ScroListenner listenner;

    public void setScroListenner(ScroListenner listenner)
    {
        this.listenner = listenner;
    }

    /**
     * Starts false, so a new view reports scrolls until onBottomComplete is called.
     */
    private boolean isBottem = false;

    public NoScrollForRefreshScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NoScrollForRefreshScrollView(Context context, Mode mode)
    {
        super(context, mode);
    }

    public NoScrollForRefreshScrollView(Context context, Mode mode, AnimationStyle style)
    {
        super(context, mode, style);
    }

    public void onBottomComplete()
    {
        isBottem = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // super runs first, so the base class still handles the change when the callback is
        // suppressed or no listener is set.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listenner != null && !isBottem)
        {
            listenner.getScrollChangeState(l, t, oldl, oldt);
        }
    }

    public void setOnResetBottom()
    {
        isBottem = false;
    }
}
