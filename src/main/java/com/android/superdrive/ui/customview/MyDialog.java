/*
 * Dialog that takes its context as owner activity; a context that is not an Activity makes the
 * cast throw.
 */
package com.android.superdrive.ui.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class MyDialog extends Dialog{

    public MyDialog(Context context, int theme) {
        super(context, theme);
        //將dialog中設置的context轉爲activity設置給ownerActivity
        setOwnerActivity((Activity)context);
    }
}
