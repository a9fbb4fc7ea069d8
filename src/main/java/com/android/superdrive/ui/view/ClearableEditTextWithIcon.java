/*
 * Keeps a clear icon in the right compound-drawable slot only while the field has text, checked
 * again after every edit. Releasing a touch within the icon's width of the right padding edge
 * empties the text. That change calls afterTextChanged, which then removes the icon.
 */
package com.android.superdrive.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带图标的可清空输入框: the left icon comes from the layout; a clear (×) icon shows on the right
 * while there is text, and a tap on it empties the field.
 */
public class ClearableEditTextWithIcon extends EditText implements TextWatcher {

    private Drawable mClearDrawable;

    public ClearableEditTextWithIcon(Context context) {
        this(context, null);
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Slot 2 is the right drawable from the layout. If there is none, the platform cancel icon
        // is used, sized to 1.2 times the text size (text 40px gives a 48px square). Bounds are
        // required because setCompoundDrawables draws with the bounds already set.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            int size = (int) (getTextSize() * 1.2f);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(this);
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] ds = getCompoundDrawables();
        // Slots 0, 1 and 3 are passed back unchanged, so the layout's left icon survives each
        // update.
        setCompoundDrawables(ds[0], ds[1], length() > 0 ? mClearDrawable : null, ds[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, width 600, right padding 20 and a 48px icon give a hit when x > 532. The
        // event still goes to super afterwards, so cursor and focus handling keep working.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearIcon();
    }
}
