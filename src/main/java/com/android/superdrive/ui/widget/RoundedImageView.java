/*
 * Draws an ImageView clipped to a rounded rectangle the size of the view. The per-corner radii
 * default to 5 dp and can be replaced through setRids.
 */
package com.android.superdrive.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: the picture is clipped to rounded corners.
 */
public class RoundedImageView extends ImageView {

    /** x and y radius of each corner: top-left, top-right, bottom-right, bottom-left. */
    private float[] rids;
    /**
     * Reused by each onDraw rather than allocated per frame.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 5 dp in pixels: 10 at density 2.
        float r = 5 * getResources().getDisplayMetrics().density;
        rids = new float[] { r, r, r, r, r, r, r, r };
    }

    public void setRids(float[] rids) {
        // The array is kept as given and needs eight values in corner order; invalidate redraws
        // with it.
        this.rids = rids;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, rids, Path.Direction.CW);
        // save and restore limit the clip to this view's drawing, so later drawing on the canvas
        // is not clipped.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
