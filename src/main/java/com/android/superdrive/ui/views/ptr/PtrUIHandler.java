/*
 * Callbacks through which a pull-to-refresh frame updates a header view: reset, prepare, refresh
 * begin and complete, plus each header position change with its old and new offset and percent.
 */
package com.android.superdrive.ui.views.ptr;

public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);


    void onUIRefreshPrepare(PtrFrameLayout frame);


    void onUIRefreshBegin(PtrFrameLayout frame);


    void onUIRefreshComplete(PtrFrameLayout frame);


    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int oldPosition, int currentPosition, float oldPercent, float currentPercent);
}
