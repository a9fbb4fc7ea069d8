/*
 * Gives swipe-menu list adapters a per-row switch; every row allows swiping unless overridden.
 */
package com.android.superdrive.ui.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position){
        return true;
    }
}
