package com.android.superdrive.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll changes to a ScroListenner, as NoScrollForRefreshScrollView
 * does for the pull-to-refresh one.
 */
public class AScrollView extends ScrollView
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
     * Once onBottomComplete sets this, scroll callbacks stop until onResetBottom clears it.
     */
    private boolean isBottem = false;

    public AScrollView(Context context)
    {
        super(context);
    }

    public AScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void onBottomComplete()
    {
        isBottem = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listenner != null && !isBottem)
        {
            listenner.getScrollChangeState(l, t, oldl, oldt);
        }
    }

    public void onResetBottom()
    {
        isBottem = false;
    }
}
