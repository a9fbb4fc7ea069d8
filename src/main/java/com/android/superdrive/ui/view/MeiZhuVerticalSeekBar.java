package com.android.superdrive.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vertical SeekBar used on Meizu phones. It sets its progress only from its own touch handling
 * (inherited), never through the platform's, which those phones change.
 */
public class MeiZhuVerticalSeekBar extends VerticalSeekBar {

    public MeiZhuVerticalSeekBar(Context context) {
        super(context);
    }

    public MeiZhuVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
