/*
 * Keeps one shared holder for a loading spinner, so showing a new spinner first dismisses the one
 * already up, and callers close it with dissDialog.
 */
package com.android.superdrive.comutils;

import android.app.ProgressDialog;
import android.content.Context;

public class CommonDialog {

    private ProgressDialog progressDialog;
    private  static CommonDialog mInstance;
    public static  CommonDialog getInstance(){
        if (mInstance == null){
            synchronized (CommonDialog.class){
                if (mInstance == null){
                    mInstance = new CommonDialog();
                }
            }
        }
        return mInstance;
    }

    public void dissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showDialog(final Context context) {
        // Dismissing first keeps at most one dialog from this holder on screen before the
        // reference is overwritten.
        dissDialog();
        // The dialog is indeterminate and cannot be cancelled with the back key, but the next call
        // lets a touch outside it close it.
        progressDialog = ProgressDialog.show(context,"Loading...","Please wait...",true,false);
        progressDialog.setCanceledOnTouchOutside(true);

    }

}
