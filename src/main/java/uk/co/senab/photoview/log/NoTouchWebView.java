/*
 * WebView that ignores touch input; when built from a context alone, it also turns off the app
 * cache and makes every load skip the cache.
 */
package uk.co.senab.photoview.log;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class NoTouchWebView extends WebView {

    public NoTouchWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr,privateBrowsing);
    }

    public NoTouchWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoTouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("deprecation")
    public NoTouchWebView(Context context) {
        super(context);
        // Only this constructor changes cache settings; layout inflation goes through the
        // two-argument constructor and keeps the WebView defaults.
        getSettings().setAppCacheEnabled(false);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Returning false leaves the event unconsumed, so this view neither scrolls nor clicks, and
     * the event goes back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;//不响应事件即可
    }
}
