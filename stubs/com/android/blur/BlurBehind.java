// Stand-in for the BlurBehind library: a small working replacement.
package com.android.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Keeps a blurred snapshot of one activity's window (drawn small, so it blurs when stretched)
 * and lays it as the background of another.
 */
public class BlurBehind {

    private static final BlurBehind INSTANCE = new BlurBehind();
    private static final int SCALE = 8;

    private Bitmap blurred;
    private int alpha = 255;
    private int filterColor;
    private boolean filter;

    public static BlurBehind getInstance() {
        return INSTANCE;
    }

    /** Takes the snapshot of the activity, blurs it on a background thread, then tells the listener. */
    public void execute(Activity activity, final OnBlurCompleteListener listener) {
        View decor = activity.getWindow().getDecorView();
        final Bitmap snapshot = Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(snapshot));
        new Thread(new Runnable() {
            public void run() {
                blurred = Bitmap.createScaledBitmap(snapshot, Math.max(1, snapshot.getWidth() / SCALE),
                        Math.max(1, snapshot.getHeight() / SCALE), true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        listener.onBlurComplete();
                    }
                });
            }
        }).start();
    }

    public BlurBehind withAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public BlurBehind withFilterColor(int filterColor) {
        this.filterColor = filterColor;
        this.filter = true;
        return this;
    }

    /** Sets the kept snapshot, with the alpha and filter colour given, as the activity's window background. */
    public void setBackground(Activity activity) {
        BitmapDrawable background = new BitmapDrawable(activity.getResources(), blurred);
        background.setAlpha(alpha);
        if (filter) {
            background.setColorFilter(filterColor, PorterDuff.Mode.DST_ATOP);
        }
        activity.getWindow().setBackgroundDrawable(background);
    }
}
