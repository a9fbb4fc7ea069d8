/*
 * A header that only inflates the shared animation_head layout and centers it horizontally. It
 * does not implement PtrUIHandler, so a frame cannot drive its text, and notifyTime leaves the
 * views unchanged.
 */
package com.android.superdrive.ui.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;

public class AnimationHeaderForMall extends RelativeLayout {
    RelativeLayout layout;
    TextView timeTextView;
    private View view;

    /**
     * Nothing in this class assigns layout; it only holds what setLayout was given.
     */
    public RelativeLayout getLayout() {
        return layout;
    }

    public void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    public AnimationHeaderForMall(Context context) {
        super(context);
        initView(context);
    }

    public AnimationHeaderForMall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimationHeaderForMall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Same layout as AnimationHeader, inflated with a null parent, so the root's layout
        // attributes are dropped.
        view = LayoutInflater.from(context).inflate(R.layout.animation_head, null);
        addView(view);

        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void notifyTime() {
    }
}
