/*
 * Tints the system bars by putting views behind them. It reads the window's translucent status and
 * navigation flags once, when constructed, so it must be created after those flags are set. For
 * each translucent bar it adds a hidden full-width View to the decor view: at the top, as high as
 * the status bar, or at the bottom, as high as the navigation bar. The setters act only on a bar
 * that was available at construction; otherwise they do nothing and its view stays null.
 */
package com.android.superdrive.ui.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏: with a translucent status (and navigation) bar, puts a coloured view behind each
 * bar in the window's decor view.
 */
public class SystemBarTintManager {

    /**
     * Fixed at construction; a flag changed later is not seen.
     */
    private final boolean mStatusBarAvailable;
    private final boolean mNavBarAvailable;
    private View mStatusBarTintView;
    private View mNavBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        int flags = win.getAttributes().flags;
        // A bit test against the window flags; any other flags set do not matter.
        mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        mNavBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        Resources res = activity.getResources();
        if (mStatusBarAvailable) {
            mStatusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, dimen(res, "status_bar_height"));
            // Top gravity and the status bar's height put the view exactly behind that bar.
            params.gravity = Gravity.TOP;
            mStatusBarTintView.setLayoutParams(params);
            // Stays hidden until setStatusBarTintEnabled(true).
            mStatusBarTintView.setVisibility(View.GONE);
            decorViewGroup.addView(mStatusBarTintView);
        }
        if (mNavBarAvailable) {
            mNavBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, dimen(res, "navigation_bar_height"));
            // Bottom gravity places the view behind the navigation bar.
            params.gravity = Gravity.BOTTOM;
            mNavBarTintView.setLayoutParams(params);
            mNavBarTintView.setVisibility(View.GONE);
            decorViewGroup.addView(mNavBarTintView);
        }
    }

    /**
     * Looks up a platform dimension by name. If it is missing, 0 is returned and the tint view
     * gets no height.
     */
    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarAvailable) {
            // Gone rather than invisible, so a disabled tint takes no space.
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (mNavBarAvailable) {
            mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setBackgroundColor(color);
        }
    }

    /**
     * Takes a drawable or colour resource id as the background of the status bar tint.
     */
    public void setStatusBarTintResource(int res) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }
}
