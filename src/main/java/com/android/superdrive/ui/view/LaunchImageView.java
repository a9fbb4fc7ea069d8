package com.android.superdrive.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 启动图. Screens that show it implement OnEndAnimEvent to hear when its animation ends.
 */
public class LaunchImageView extends ImageView {

    public interface OnEndAnimEvent {
        void onEnd();
    }

    public LaunchImageView(Context context) {
        super(context);
    }

    public LaunchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
