// Stand-in for EaseUI (plain in-memory chat on this device): the chat input menu, a text bar above a row of "more" items.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class EaseChatInputMenu extends LinearLayout {
    private final LinearLayout extendMenu;
    private EaseChatPrimaryMenuBase primaryMenu;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        extendMenu = new LinearLayout(context);
        extendMenu.setVisibility(GONE);
    }

    /** Used in place of a text bar; shown once init is called. */
    public void setCustomPrimaryMenu(EaseChatPrimaryMenuBase customPrimaryMenu) {
        primaryMenu = customPrimaryMenu;
    }

    public void registerExtendMenuItem(String name, int drawableRes, int itemId, View.OnClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        item.setOnClickListener(listener);
        extendMenu.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Lays out the text bar and the (hidden) extend items; the stand-in has no emoji panel. */
    public void init(List<?> emojiconGroupList) {
        removeAllViews();
        if (primaryMenu != null) {
            addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
