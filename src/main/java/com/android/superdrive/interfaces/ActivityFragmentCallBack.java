/*
 * One-method callback interface; implementers receive a single Bundle argument.
 */
package com.android.superdrive.interfaces;

import android.os.Bundle;

/**
 * activity和fragment之间的回调
 *
 */
public interface ActivityFragmentCallBack {
    void onCallBack(Bundle obj);
}
