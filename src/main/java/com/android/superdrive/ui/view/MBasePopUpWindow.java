/*
 * Base popup window that stores its content view and context and makes taps outside close it. It
 * then calls the subclass hook initViews, during which findViewById looks up views inside the
 * content view.
 */
package com.android.superdrive.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup window 的基类
 * 
 * 
 */
public abstract class MBasePopUpWindow extends PopupWindow {
    protected View mContentView;
    protected Context context;

    /**
     * 构造函数
     * 
     * @param contentView
     * @param width
     * @param height
     * @param focusable
     */
    public MBasePopUpWindow(View contentView, int width, int height,
            boolean focusable) {
        super(contentView, width, height, focusable);
        mContentView = contentView;
        this.context = mContentView.getContext();
        // 设置背景,没有背景点击外围无法dismiss
        setBackgroundDrawable(new BitmapDrawable());
        
        // 设置可触
        setTouchable(true);
        
        // 设置外围可点击
        this.setOutsideTouchable(true);
        
        //点击popupwindow外部区域时 dismiss
        this.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches are consumed after dismissing; every other event returns false
				// and goes on to the normal handling.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					MBasePopUpWindow.this.dismiss();
					return true;
				}
				return false;
			}
		});
        // 初始化界面
        initViews();
    }

    protected abstract void initViews();

    /*
     * 简单的封装parentView.findViewById() 
     */
    public View findViewById(int viewID) {
        return mContentView.findViewById(viewID);
    }
}
