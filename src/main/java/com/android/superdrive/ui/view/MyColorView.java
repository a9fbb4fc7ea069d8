/*
 * Draws a horizontal color picker: a palette bitmap on the left, a middle circle showing the
 * result with its top half painted separately, and a right circle shaded from white through the
 * picked color to black. A touch in the left circle takes a bitmap pixel as the base color, and a
 * touch in the right circle chooses a shade by height. Either path writes the interpolated color
 * into the middle paint, calls the listener and invalidates. init fixes every position from the
 * styled radii, and onMeasure reports the matching size.
 */
package com.android.superdrive.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.superdrive.R;
import com.android.superdrive.colorutils.ColorMatrixFilterUtils;
import com.android.superdrive.translate.dto.NewTranslateUtils;

public class MyColorView extends View {
    private int left_circle_radius;                                //左边圆形半径
    private int mid_circle_radius;                                //中间圆形半径
    private int right_circle_width;                                //右边图的宽度
    private int circle_radius;                                    //可拖动小圆形半径
    private int circle_color;                                    //可拖动小圆圈颜色
    private int mid_circlr_color;                                //中间圆形颜色
    private Point left_small_point;                                //左边小圆位置
    private Point left_center_point;                            //左边大圆 中心位置
    private Point right_small_point;                            //右边小圆位置
    private Point right_center_point;                            //右图 中心位置
    private int right_circle_color;                                //右边圆环颜色
    private RectF top_rect;                                        //顶部半圆区域
    private int space = 50;                                        //两个圆之间间距
    private Paint left_circle_paint;                            //左边picker
    private Paint right_circle_paint;                            //右边picker
    private Paint mid_circle_paint;                                //中间圆形画笔
    private Paint topCircle_paint;                                //顶部半圆画笔
    private Bitmap left_circle_bg;                                //左picker bg图片
    private Paint msCir_paint;                                    //监听圆 圆形画笔
    private LinearGradient rectShader;
    private float topY, bottomY;
    private float leftX, rightX;


    private Context context;
    /**
     * Gradient stops for the right circle, rebuilt on each onDraw; the right-circle touch branch
     * reads this array, so it is null until the first draw.
     */
    private int[] colors;

    /**
     * Every constructor runs init(), which creates the paints and bitmap used by onDraw.
     */
    public MyColorView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public MyColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public MyColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }


    /**
     * * 初始化属性
     *
     * @param attrs
     */
    private void init(AttributeSet attrs) {
        // Attributes are read by indexes 0 to 4 of the styleable, each with a default used when
        // unset: radii of 100, 50, 100 and 20 pixels and a white handle color.
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.mcolor_picker);

        try {
            left_circle_radius = types.getDimensionPixelOffset(0, 100);
            mid_circle_radius = types.getDimensionPixelOffset(1, 50);
            right_circle_width = types.getDimensionPixelOffset(2, 100);
            circle_radius = types.getDimensionPixelOffset(3, 20);
            circle_color = types.getColor(4, 0XFFFFFFFF);
        } catch (Exception e) {
            Log.i("111", "Error!!!");
        } finally {
            //recycle :将键入的数组 回收到共享缓存池中
            types.recycle();
        }
        left_circle_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.piccolor);
        // Scaling the palette to exactly 2R by 2R and drawing it at (0, 0) lines bitmap pixels up
        // with view coordinates, which onTouchEvent relies on when it calls getPixel with raw
        // touch positions.
        left_circle_bg = Bitmap.createScaledBitmap(left_circle_bg, left_circle_radius * 2, left_circle_radius * 2, false);//单独设置拾色器图片
        left_small_point = new Point(left_circle_radius, left_circle_radius);
        left_center_point = new Point(left_circle_radius, left_circle_radius);
        right_small_point = new Point(left_circle_radius * 2 + space + mid_circle_radius * 2 + space + left_circle_radius, left_circle_radius);

        // leftX and rightX bound the right circle horizontally, and topY to bottomY bound it
        // vertically; with the defaults, leftX is 200 + 50 + 100 + 50 = 400 and rightX is 600.
        leftX = left_circle_radius * 2 + space + mid_circle_radius * 2 + space;
        rightX = leftX + left_circle_radius * 2;
        topY = 0;
        bottomY = left_circle_radius * 2;

        right_center_point = new Point((int) leftX + left_circle_radius, left_circle_radius);

        // Being clickable makes super.onTouchEvent return true for ACTION_DOWN, so the view keeps
        // receiving the ACTION_MOVE events that drag the handles.
        setClickable(true);

        msCir_paint = new Paint();
        msCir_paint.setStyle(Paint.Style.STROKE);
        msCir_paint.setStrokeWidth(2f);
        msCir_paint.setColor(circle_color);

        mid_circle_paint = new Paint();
        mid_circle_paint.setStyle(Paint.Style.FILL);
        // fgs_hsv is declared further down, but as an instance field initializer it is assigned
        // before any constructor body runs, so it is ready here.
        mid_circle_paint.setColor(Color.HSVToColor(fgs_hsv));
        mid_circle_paint.setAntiAlias(true);//抗锯齿 直接画出来的会带有锯齿

        left_circle_paint = new Paint();
        left_circle_paint.setAntiAlias(true);

        right_circle_color = Color.BLUE;
        right_circle_paint = new Paint();
        right_circle_paint.setStyle(Paint.Style.FILL);
        right_circle_paint.setAntiAlias(true);
        right_circle_paint.setColor(right_circle_color);

        topCircle_paint = new Paint();
        topCircle_paint.setStyle(Paint.Style.FILL);
        topCircle_paint.setAntiAlias(true);
        topCircle_paint.setColor(Color.HSVToColor(fgs_hsv));


        top_rect = new RectF(left_circle_radius * 2 + space
                , left_circle_radius - mid_circle_radius
                , left_circle_radius * 2 + space + mid_circle_radius * 2
                , left_circle_radius + mid_circle_radius);//(left , top , right , bottom)
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(left_circle_bg, 0, 0, left_circle_paint);
        canvas.drawCircle(left_small_point.x, left_small_point.y, circle_radius, msCir_paint);

        // The gradient runs vertically through the right circle's center from y 0 to 2R: white at
        // the top, the current picked color in the middle and black at the bottom.
        colors = new int[]{Color.WHITE, right_circle_paint.getColor(), Color.BLACK};
        rectShader = new LinearGradient(leftX + left_circle_radius, topY, leftX + left_circle_radius, bottomY, colors, null, Shader.TileMode.MIRROR);
        right_circle_paint.setShader(rectShader);
        canvas.drawCircle(left_circle_radius * 2 + mid_circle_radius + space, left_circle_radius, mid_circle_radius, mid_circle_paint);
        // Starting at 0 degrees and sweeping -180 goes counterclockwise over the top, so with
        // useCenter true this fills the upper half of the middle circle drawn just before.
        canvas.drawArc(top_rect, 0, -180, true, topCircle_paint);

        // The right circle is filled by the shader, not the paint's color; that color only serves
        // as the gradient's middle stop.
        canvas.drawCircle(right_center_point.x, right_center_point.y, left_circle_radius, right_circle_paint);
        canvas.drawCircle(right_small_point.x, right_small_point.y, circle_radius, msCir_paint);
    }

    /***onDraw Method over--------------------------*/

    /**
     * 根据圆形半径和间距计算View尺寸
     **/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is 2R + space + 2R + space + 2m, which equals rightX, and height is 2R, so the
        // defaults give 600 by 200.
        setMeasuredDimension(left_circle_radius * 2 + space + left_circle_radius * 2 + space + mid_circle_radius * 2, left_circle_radius * 2);
    }

    /**
     * 监听View上的各种点击事件
     *
     * @param event
     * @return
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:


                if (isInLeftCircle(event, left_center_point)) {//触点在左侧拾色圆内
                    // The touch is at most R minus the handle radius from (R, R), so both
                    // coordinates stay inside the bitmap; the defaults give 20 to 180 in a
                    // 200-pixel square.
                    left_small_point.set((int) event.getX(), (int) event.getY());
                    right_circle_paint.setColor(left_circle_bg.getPixel(left_small_point.x, left_small_point.y));


                    // Reuses the right handle's current offset from the midline, so the shade
                    // chosen there is kept when the base color changes.
                    int delY = right_small_point.y - left_circle_radius;
                    mid_circle_paint.setColor(interpRectColor(new int[]{Color.WHITE, right_circle_paint
                            .getColor(), Color.BLACK}, delY));
                    if (onColorChangeListener != null) {
                        onColorChangeListener.onColor(mid_circle_paint.getColor());
                    }

                }


                if (isInRightRect(event, right_center_point)) {

                    right_small_point.set((int) event.getX(), (int) event.getY());     //此处对右点位置做了更新


                    // Offset from the right circle's horizontal midline, negative above it; with
                    // the defaults it ranges from -80 to 80.
                    int delY = (int) (event.getY() - left_circle_radius);             //event.getY()  相对当前View左上顶点位置 坐标
                    mid_circle_paint.setColor(interpRectColor(colors, delY));        //当前手指所在位置 颜色值转为实际 色值


                    if (null != onColorChangeListener) {
                        onColorChangeListener.onColor(mid_circle_paint.getColor());
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        //刷新View
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * @param ev
     * @param p
     * @return
     */
    private boolean isInLeftCircle(MotionEvent ev, Point p) {
        // Keeps the whole handle inside the circle: with R of 100 and a handle radius of 20,
        // touches up to 80 pixels from the center count.
        return getLength(ev, p) <= left_circle_radius - circle_radius;
    }

    private boolean isInRightRect(MotionEvent ev, Point p) {
        return getLength(ev, p) <= left_circle_radius - circle_radius;
    }

    /**
     * 计算触点到圆心的距离
     *
     * @param ev
     * @param p
     * @return
     */
    public float getLength(MotionEvent ev, Point p) {
        return (float) Math.sqrt(Math.pow(Math.abs(ev.getX() - p.x), 2) + Math
                .pow(Math.abs(ev.getY() - p.y), 2));//对底数求幂
    }


    // ----- Interpolation routines
    //参数unit是相对中线的纵坐标
    private int interpRectColor(final int colors[], float unit) {
        int a, r, g, b, c0, c1;
        float p;
        // Above the midline the color moves from white to the pick as unit rises from -R to 0;
        // below it, the color moves from the pick to black as unit goes from 0 to R. With R of
        // 100, unit -50 gives p 0.5 between white and the pick, unit 80 gives p 0.8 toward black,
        // and unit 0 returns the pick exactly.
        if (unit < 0) {
            c0 = colors[0];
            c1 = colors[1];
            p = (left_circle_radius + unit) / left_circle_radius;            // Normalize Y position relative to middle square size.
        } else {
            c0 = colors[1];
            c1 = colors[2];
            p = unit / left_circle_radius;
        }

        // Each channel, alpha included, is interpolated separately with the same fraction p.
        a = ave(Color.alpha(c0), Color.alpha(c1), p);                        //0-255
        r = ave(Color.red(c0), Color.red(c1), p);
        g = ave(Color.green(c0), Color.green(c1), p);
        b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);                                           //根据线性插值算法 最终得到 当前点位近似颜色
    }

    private int ave(int s, int d, float p) {                                 //关于线性插值法
        // Linear step from s toward d by fraction p, then rounded: s 255, d 0 and p 0.5 give 255 +
        // round(-127.5) = 255 - 127 = 128.
        return s + Math.round(p * (d - s));
    }

    private OnColorChangeListener onColorChangeListener;

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    /**
     * Base HSV triple that both setters reset their paint to before applying a color filter.
     */
    private final float fgs_hsv[] = {0, 100, 50};

    public void setTopArcColor(String color) {
        // The paint color is reset on every call, but the color filter is only replaced, and the
        // view only redrawn, when the string is non-empty; a null or empty string leaves the
        // previous filter in place.
        topCircle_paint.setColor(Color.HSVToColor(fgs_hsv));
        if (!TextUtils.isEmpty(color)) {
            topCircle_paint.setColorFilter(ColorMatrixFilterUtils.createHSLFilter(NewTranslateUtils.translateColor(color)));
            invalidate();
        }

    }

    public void setMidCircleColor(String midColor) {
        // Same reset-then-filter rule as setTopArcColor, applied to the middle circle's paint.
        mid_circle_paint.setColor(Color.HSVToColor(fgs_hsv));
        if (!TextUtils.isEmpty(midColor)) {
            mid_circle_paint.setColorFilter(ColorMatrixFilterUtils.createHSLFilter(NewTranslateUtils.translateColor(midColor)));
            invalidate();
        }
    }

    /*-----颜色改变回调接口-----*/
    public interface OnColorChangeListener {
        void onColor(int color);
    }
}
