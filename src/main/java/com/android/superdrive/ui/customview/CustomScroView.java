/*
 * A ScrollView subclass with the three standard constructors and no added behavior; the
 * two-argument one is the constructor used when the view is inflated from layout XML.
 */
package com.android.superdrive.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScroView extends ScrollView
{

    public CustomScroView(Context context) {
        super(context);
    }

    public CustomScroView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
