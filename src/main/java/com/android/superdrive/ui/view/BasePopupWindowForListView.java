/*
 * Shows a list-backed popup: it keeps the content view, that view's context and the data list, and
 * makes a touch outside the popup dismiss it. It then runs the four subclass hooks in a fixed
 * order: beforeInitWeNeedSomeParams with the extra constructor params, then initViews, initEvents
 * and init. All of this happens inside this constructor, before any subclass constructor body or
 * field initializer runs. Subclass fields set in those places are therefore still unset inside the
 * hooks.
 */
package com.android.superdrive.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 带列表的 Popup window 的基类: keeps the data, and builds itself through the four steps the
 * subclass fills in.
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {
    protected View mContentView;
    protected Context context;
    protected List<T> mDatas;

    public BasePopupWindowForListView(View contentView, int width, int height,
            boolean focusable, List<T> mDatas, Object... params) {
        super(contentView, width, height, focusable);
        this.mContentView = contentView;
        this.context = contentView.getContext();
        this.mDatas = mDatas;
        // 设置背景,没有背景点击外围无法dismiss
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
        //点击popupwindow外部区域时 dismiss
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // The params come first so the later hooks can use what they stored; views exist before
        // events are bound to them.
        beforeInitWeNeedSomeParams(params);
        initViews();
        initEvents();
        init();
    }

    protected abstract void beforeInitWeNeedSomeParams(Object... params);

    protected abstract void initViews();

    protected abstract void initEvents();

    protected abstract void init();

    /**
     * This searches only the content view passed to the constructor, not the window the popup is
     * shown over.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
