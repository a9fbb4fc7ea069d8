/*
 * A dialog that takes its look from the CustomProgressDialog style and its content from a fixed
 * layout; it can be dismissed with back or by touching outside.
 */
package com.android.superdrive.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.android.superdrive.R;

public class CustomProgressDialog extends Dialog
{

    public CustomProgressDialog(Context context)
    {
        super(context, R.style.CustomProgressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }
}
