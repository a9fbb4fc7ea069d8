/*
 * Single-method callback that takes a list position; each implementer decides what refreshing that
 * position means.
 */
package com.android.superdrive.ui.carsquare;

public interface ForIndexRefresh {

    public void refreshIndex(int position);
}
