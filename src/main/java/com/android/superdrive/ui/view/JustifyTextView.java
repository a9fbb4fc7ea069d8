package com.android.superdrive.ui.view;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 评论文字: lines are justified where the platform can do it, and setColorText marks a friend's
 * name in the shown text with a colour.
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        this(context, null);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 26) {
            setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    /**
     * Colours the first occurrence of name in the current text; an empty name leaves it plain.
     */
    public void setColorText(int color, String name, String content) {
        CharSequence text = getText();
        if (TextUtils.isEmpty(name) || text == null) {
            return;
        }
        int start = text.toString().indexOf(name);
        if (start < 0) {
            return;
        }
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(s);
    }
}
