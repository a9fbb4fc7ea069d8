/*
 * A pull-to-refresh frame asks this callback whether a refresh may start, given its content and
 * header views, and calls it again to begin one.
 */
package com.android.superdrive.ui.views.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);


    void onRefreshBegin(final PtrFrameLayout frame);
}
