package com.android.superdrive.ui.views.ptr;

import android.view.View;
import android.widget.AbsListView;

/**
 * A PtrHandler that lets the pull start whenever the content is at its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    /**
     * True when the content cannot scroll further up: a list showing its first row at the top, or
     * any other view scrolled to its top.
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        if (content instanceof AbsListView) {
            AbsListView absListView = (AbsListView) content;
            return absListView.getChildCount() == 0
                    || (absListView.getFirstVisiblePosition() == 0
                    && absListView.getChildAt(0).getTop() >= absListView.getPaddingTop());
        }
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
