/*
 * Shows a long text folded to its first lines with a toggle below. It is a vertical layout of two
 * TextViews built in code: the description and the toggle. setDesc shows the text unlimited with
 * the toggle hidden, then checks the line count after layout. Only text longer than MAX_LINES gets
 * truncated and gets the toggle. Tapping the toggle flips mExpanded between all lines and
 * MAX_LINES.
 */
package com.android.superdrive.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠文字: a long text shows its first lines with "全文" under it; a tap shows all of it and
 * "收起" folds it again.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_LINES = 5;

    private TextView mDesc;
    private TextView mToggle;
    private boolean mExpanded;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDesc = new TextView(context);
        mDesc.setTextColor(Color.BLACK);
        mToggle = new TextView(context);
        mToggle.setTextColor(Color.parseColor("#576b95"));
        mToggle.setPadding(0, 6, 0, 0);
        // The toggle stays hidden until a text proves long enough, so short texts never show it.
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(this);
        addView(mDesc);
        addView(mToggle);
    }

    public void setDesc(CharSequence content, TextView.BufferType bufferType) {
        mExpanded = false;
        // Clears any limit left from an earlier text, so each new text starts fully shown and
        // collapsed state is decided afresh.
        mDesc.setMaxLines(Integer.MAX_VALUE);
        mDesc.setText(content, bufferType);
        mToggle.setVisibility(GONE);
        // The line count is known only after the text is laid out.
        mDesc.post(new Runnable() {
            @Override
            public void run() {
                if (mDesc.getLineCount() > MAX_LINES) {
                    mDesc.setMaxLines(MAX_LINES);
                    mToggle.setText("全文");
                    mToggle.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the toggle has this listener, so it fires only once the toggle is visible. With an
        // 8-line text, the first tap shows all 8 lines and "收起"; the next tap returns to 5 lines
        // and "全文".
        mExpanded = !mExpanded;
        mDesc.setMaxLines(mExpanded ? Integer.MAX_VALUE : MAX_LINES);
        mToggle.setText(mExpanded ? "收起" : "全文");
    }
}
