/*
 * A dialog that offers a single "add car" entry; tapping it opens the brand list screen and closes
 * the dialog. The layout is inflated and wired in onCreate, and the click handler casts the stored
 * context to an Activity to launch the next screen.
 */
package com.android.superdrive.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.ui.garagesys.BrandShowActivity;

public class AddCarsDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public AddCarsDialog(Context context) {
        super(context);
        this.context = context;
    }

    public AddCarsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so setContentView below gives the view its window layout.
        View v = LayoutInflater.from(context).inflate(R.layout.add_cars_dialog, null);
        v.findViewById(R.id.add_cars_lin).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(v);
    }

    @Override
    public void onClick(View v) {
        // The context passed to the constructor must be an Activity, or this cast throws on click.
        ActivityControllerUtils.getInstance().start_Activity((Activity) context,
                BrandShowActivity.class);
        this.dismiss();
    }
}
