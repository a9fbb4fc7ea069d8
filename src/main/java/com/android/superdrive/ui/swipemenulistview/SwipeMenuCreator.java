package com.android.superdrive.ui.swipemenulistview;

/**
 * Interface definition for a callback to be invoked to create a menu for each
 * item.
 */
public interface SwipeMenuCreator {

    /**
     * Adds the menu items to show for one list row.
     */
    void create(SwipeMenu menu);

}
