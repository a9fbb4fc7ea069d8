/*
 * Shows one bitmap at a time from a list in the last child image view and switches between them by
 * horizontal scrolling, by a stepping timer toward a target position, or by an automatic playback
 * run. Each shown position is reported to the listener with an angle of position times 90. With
 * two fingers, the layout scales the image matrices of all children around a pivot point. Child 1
 * gets a separate matrix from every other child. setData must run before any touch handling,
 * because it creates the gesture detector and attaches this view as its own touch listener. The
 * index field is changed on timer threads and read on the handler's thread.
 */
package com.android.superdrive.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ClickableViewAccessibility")
public class GestureSwitchLayout extends RelativeLayout implements
        GestureDetector.OnGestureListener, View.OnTouchListener {

    // 拖动最小有效距离
    private static final float FLING_MIN_DISTANCE = 20;

    /**
     * Created in initView, so touches before setData have no detector to forward to.
     */
    private GestureDetector mGestureDetector;
    /**
     * Must be non-empty, and the current index must stay inside it, because every image switch
     * calls get(index).
     */
    private List<Bitmap> appearenceList;
    // 缩放中心点
    private PointF midPoint;

    // 拖动、缩放模式
    private final int NONE = 0;
    private final int DRAG = 1;
    private final int ZOOM = 2;
    /**
     * DRAG is set on first touch but only ZOOM changes how moves are handled.
     */
    private int mode = NONE;
    private float SpringHeight;// 弹簧高度
    private float Total_Scale = 1;// 总缩放
    /**
     * Scale of the current pinch, relative to the matrices saved when it began.
     */
    private float Scale = 1;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Snapshot of the last child's matrix; each pinch step scales a copy of it, not the previous
     * step's result.
     */
    private Matrix currentMaritx = new Matrix();
    /**
     * Snapshot of child 1's matrix, kept apart because child 1 is drawn with its own matrix.
     */
    private Matrix matrix2 = new Matrix();
    /**
     * matrix and matrix2_ are working copies that update writes to the children.
     */
    private Matrix matrix2_ = new Matrix();
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private PointF startPoint = new PointF();

    // 监听器
    private NotifyAngleChange notifyAngleChange;
    public OnZoomListener onZoomListener;

    private Timer timer;
    private TimerTask task;
    /**
     * Position of the shown bitmap; timer threads change it, and the handler reads it on its own
     * thread.
     */
    private int index = 0;
    private int newIndex = 0;
    /**
     * Accumulated horizontal scroll since the last switch, in pixels.
     */
    private float distance = 0;

    public GestureSwitchLayout(Context context) {
        super(context);
    }

    public GestureSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureSwitchLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // Only mostly horizontal scrolls switch images; distanceX is previous minus current
        // position, so a positive value means the finger moved left.
        if(Math.abs(distanceX)>Math.abs(distanceY)){
            if (distanceX > 0) {
                distance += distanceX;
                // For example, three scroll events of 8 px give 8, 16 and then 24, which passes
                // 20, so the index advances once and the total restarts at zero.
                if (distance > FLING_MIN_DISTANCE) {
                    index++;
                    distance = 0f;
                    // Wraps around the list, so with 24 bitmaps the position after 23 is 0.
                    if (index > appearenceList.size() - 1) {
                        index = 0;
                    }
                    // The bitmap is swapped only inside this branch, so with no listener set only
                    // the index moves.
                    if (notifyAngleChange != null) {
                        notifyAngleChange.notify(index, index * 90);
                        ((NoTouchImageView) getChildAt(getChildCount() - 1))
                                .setImageBitmap(appearenceList.get(index));
                    }
                }
            } else if (distanceX < 0) {
                distance += Math.abs(distanceX);
                if (distance > FLING_MIN_DISTANCE) {
                    index--;
                    distance = 0f;
                    if (index < 0) {
                        index = appearenceList.size() - 1;
                    }
                    if (notifyAngleChange != null) {
                        notifyAngleChange.notify(index, index * 90);
                        ((NoTouchImageView) getChildAt(getChildCount() - 1))
                                .setImageBitmap(appearenceList.get(index));
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (ISTouchZoom) {
            // The pivot defaults to the centre of the last child unless resetCenterPoint has set
            // it already.
            if (midPoint == null) {
                midPoint = new PointF();
                midPoint.set(getChildAt(getChildCount() - 1).getWidth() / 2.0F,
                        getChildAt(getChildCount() - 1).getHeight() / 2.0F);
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                // 手指压下屏幕
                case MotionEvent.ACTION_DOWN:
                    mode = DRAG;
                    // Saving both matrices at touch-down gives the pinch a fixed base to scale
                    // from.
                    currentMaritx.set(((NoTouchImageView) getChildAt(getChildCount() - 1)).getImageMatrix());
                    matrix2.set(((NoTouchImageView) getChildAt(1)).getImageMatrix());
                    break;
                // 手指在屏幕上移动，改事件会被不断触发
                case MotionEvent.ACTION_MOVE:
                    if (mode == ZOOM) {
                        float newDist = distance(event);
                        if (newDist > 10f) {
                            // The scale is new span over starting span, not a per-event delta; for
                            // example, a start of 200 px and a current span of 300 px gives 1.5,
                            // applied to the saved matrices.
                            Scale = newDist / startDis;
                            ((NoTouchImageView) getChildAt(getChildCount() - 1))
                                    .setScaleType(ImageView.ScaleType.MATRIX);

                            matrix.set(currentMaritx);
                            matrix2_.set(matrix2);

                            matrix.postScale(Scale, Scale, midPoint.x,
                                    midPoint.y);
                            matrix2_.postScale(Scale, Scale, midPoint.x,
                                    midPoint.y);
                            if (onZoomListener != null) {
                                onZoomListener
                                        .onZoomNotify(Scale, matrix, matrix2_);
                            }
                            update();
                            // Returning here skips the gesture detector, so a pinch move never
                            // counts as a scroll.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    ((NoTouchImageView) getChildAt(getChildCount() - 1))
                            .setScaleType(ImageView.ScaleType.MATRIX);
                    mode = ZOOM;
                    Scale = 1;
                    // Spans of 10 px or less do not refresh the saved matrices, and the move step
                    // ignores them as well.
                    startDis = distance(event);
                    if (startDis > 10f) {
                        matrix2.set(((NoTouchImageView) getChildAt(1))
                                .getImageMatrix());
                        currentMaritx.set(((NoTouchImageView) getChildAt(getChildCount() - 1)).getImageMatrix());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mode = NONE;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Folds this pinch into the running total, so pinches of 1.5 and then 2 leave
                    // a total of 3, which later scales the spring offset.
                    Total_Scale *= Scale;
                    Log.i("111", "Total_Scale："+Total_Scale);
                    Scale = 1;
                    mode = NONE;
                    break;
                default:
                    break;
            }

        }

        // Scroll switching still works while zoom is off, because the detector gets every event
        // that a pinch step does not consume.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Assumes the last child and child 1 are NoTouchImageView instances, and that the list and
     * index are already set.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        ((NoTouchImageView) getChildAt(getChildCount() - 1)).setImageBitmap(appearenceList.get(index));
        mGestureDetector = new GestureDetector(this);
        setOnTouchListener(this);
        setLongClickable(true);
        ((NoTouchImageView) getChildAt(getChildCount() - 1)).setScaleType(ImageView.ScaleType.FIT_CENTER);
        currentMaritx.set(((NoTouchImageView) getChildAt(getChildCount() - 1)).getImageMatrix());
    }

    /**
     * Not range-checked; the next display reads the list at this position.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setNotifyAngleChange(NotifyAngleChange notifyAngleChange) {
        this.notifyAngleChange = notifyAngleChange;
    }

    public void setData(List<Bitmap> appearenceList) {
        this.appearenceList = appearenceList;
        initView();
    }

    /**
     * 多点触控
     */
    public float spacing(MotionEvent event) {
        float x = 0;
        float y = 0;

        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);

            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 屏幕缩放监听器
     *
     * @param onZoomListener
     */
    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    // 计算两个手指间的中间点
    public void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public interface OnZoomListener {
        void onZoomNotify(float scale, Matrix matrix, Matrix thumbMaritx);
    }

    // 回调接口
    public interface NotifyAngleChange {
        // 返回角度图片的位置和角度
        void notify(int index, int angle);

        // 全景匹配结束
        void onFullPayComplete();
    }

    /**
     * Any running step animation stops first, and a new one starts only if the target differs from
     * the shown position.
     */
    public void setAngelIndexBitmap(int index) {
        newIndex = index;
        if (timer != null && task != null) {
            stopTimerTask();
        }
        if (this.index != newIndex) {
            final Timer own = new Timer();
            timer = own;
            task = new TimerTask() {

                @Override
                public void run() {
                    // Each tick moves one position toward the target, so from 1 to 4 the ticks
                    // show 2, 3 and then 4.
                    if (GestureSwitchLayout.this.index > newIndex) {
                        GestureSwitchLayout.this.index--;
                    } else if (GestureSwitchLayout.this.index < newIndex) {
                        GestureSwitchLayout.this.index++;
                    }
                    handler.sendEmptyMessage(17);
                    // Stops only its own timer: the fields may already hold a newer animation's.
                    if (GestureSwitchLayout.this.index == newIndex) {
                        own.cancel();
                        synchronized (GestureSwitchLayout.this) {
                            if (timer == own) {
                                timer = null;
                                task = null;
                            }
                        }
                    }
                }
            };
            // The first step runs at once and the rest follow every 50 ms, until the target is
            // reached.
            timer.schedule(task, 0, 50);
        }
    }

    /**
     * Built with the Looper of the thread that constructs the view, so view updates posted from
     * timer threads run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 17:
                    ((NoTouchImageView) getChildAt(getChildCount() - 1))
                            .setImageBitmap(appearenceList.get(index));
                    if (notifyAngleChange != null) {
                        notifyAngleChange.notify(index, index * 90);
                    }
                    break;
                case 34:// 全景匹配时候用
                    ((NoTouchImageView) getChildAt(getChildCount() - 1))
                            .setImageBitmap(appearenceList.get(msg.arg1));
                    if (notifyAngleChange != null) {
                        notifyAngleChange.notify(msg.arg1, msg.arg1 * 90);
                    }
                    // Playback ends by posting position 0, which turns touch back on and reports
                    // completion.
                    if (msg.arg1 == 0) {
                        setTouchEnable(true);
                        if (notifyAngleChange != null) {
                            notifyAngleChange.onFullPayComplete();
                        }
                        isFullPlaying = false;
                    }
                    break;

            }
        }
    };

    /**
     * Finger span when the second pointer went down; it is the divisor for the pinch scale.
     */
    private float startDis = 0;

    /** 计算两点的距离 */
    private float distance(MotionEvent event) {
        // Reads pointers 0 and 1, so it needs an event with at least two pointers.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** 计算俩点的中点 */
    private PointF mid(MotionEvent event) {
        float x = event.getX(1) + event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return new PointF(x / 2, y / 2);
    }

    /**
     * 控制是否可以缩放
     */
    private boolean ISTouchZoom = true;

    /**
     * When false, onTouch skips pinch handling but still forwards events to the gesture detector.
     */
    public void setISTouchZoom(boolean ISTouchZoom) {
        this.ISTouchZoom = ISTouchZoom;
    }

    /**
     * 启用或禁用触控
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setTouchEnable(boolean enable) {
        if (enable) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }

    private int bottom = 0;

    /**
     * Moves the pinch pivot below the layout centre by the given offset; for example, 400×600 with
     * an offset of 50 gives (200, 350).
     */
    public void resetCenterPoint(int bottom) {
        this.bottom = bottom;
        if (midPoint == null) {
            midPoint = new PointF();
            midPoint.set(getWidth() / 2.0F, getHeight() / 2.0F + bottom);
        } else {
            midPoint.set(getWidth() / 2.0F, getHeight() / 2.0F + bottom);
        }
    }

    /**
     * Every child except child 1 gets the scaled copy of the last child's matrix.
     */
    private void update(){
        for (int i = 0; i < getChildCount(); i++) {
            ((NoTouchImageView) getChildAt(i)).setScaleType(ImageView.ScaleType.MATRIX);
            if (i != 1) {
                ((NoTouchImageView) getChildAt(i)).setImageMatrix(matrix);
            } else {
                ((NoTouchImageView) getChildAt(i)).setImageMatrix(matrix2_);
            }
        }
    }

    /**
     * The height is kept so that resetSpringHeight can undo the shift later.
     */
    public void setSpringHeight(float height) {
        this.SpringHeight =height;
        currentMaritx.set(((NoTouchImageView) getChildAt(getChildCount() - 1)).getImageMatrix());
        matrix2.set(((NoTouchImageView) getChildAt(1)).getImageMatrix());

        matrix.set(currentMaritx);
        matrix2_.set(matrix2);

        // The shift grows with the zoom total; for example, a total of 2 and a height of 30 move
        // the image down 60 px, while child 1 keeps its matrix unshifted.
        matrix.postTranslate(0, Total_Scale * height);
        for( int i = 0; i < getChildCount(); i++)
        {

            ((NoTouchImageView)getChildAt(i)).setScaleType(ImageView.ScaleType.MATRIX);
            if (i!=1) {
                ((NoTouchImageView)getChildAt(i)).setImageMatrix(matrix);
            }else{
                ((NoTouchImageView)getChildAt(i)).setImageMatrix(matrix2_);
            }

        }
        if (onZoomListener != null) {
            onZoomListener.onZoomNotify(1.0F, matrix, matrix2_);
        }

    }

    /**
     * Moves the children up by the stored height times the current zoom total, starting from their
     * present matrices.
     */
    public void resetSpringHeight() {
        currentMaritx.set(((NoTouchImageView) getChildAt(getChildCount() - 1)).getImageMatrix());
        matrix2.set(((NoTouchImageView) getChildAt(1)).getImageMatrix());

        matrix.set(currentMaritx);
        matrix2_.set(matrix2);

        matrix.postTranslate(0, -SpringHeight*Total_Scale);
        for( int i = 0; i < getChildCount(); i++)
        {

            ((NoTouchImageView)getChildAt(i)).setScaleType(ImageView.ScaleType.MATRIX);
            if (i!=1) {
                ((NoTouchImageView)getChildAt(i)).setImageMatrix(matrix);
            }else{
                ((NoTouchImageView)getChildAt(i)).setImageMatrix(matrix2_);
            }

        }
        if (onZoomListener != null) {
            onZoomListener.onZoomNotify(1.0F, matrix, matrix2_);
        }
    }

    /**
     * Every child gets an identity matrix, which under MATRIX scale type draws the image at its
     * own size from the top-left corner.
     */
    public void resetMatrix() {
        for (int i = 0; i < getChildCount(); i++) {
            ((NoTouchImageView) getChildAt(i)).setScaleType(ImageView.ScaleType.MATRIX);
            Matrix temp = new Matrix();
            temp.set(((NoTouchImageView) getChildAt(i)).getImageMatrix());
            ((NoTouchImageView) getChildAt(i)).setImageMatrix(new Matrix());
        }
    }

    private boolean isFullPlaying = false;

    /**
     * Touch stays off for the whole run, and any step animation is stopped so that only one timer
     * drives the index.
     */
    public void fullPay() {
        isFullPlaying = true;
        setTouchEnable(false);
        stopTimerTask();
        index = 0;
        newIndex = 0;
        ((NoTouchImageView) getChildAt(getChildCount() - 1))
                .setImageBitmap(appearenceList.get(index));
        if (notifyAngleChange != null) {
            notifyAngleChange.notify(index, index * 90);
        }
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                // Ticks post positions 1 to 23; at 5, 11 and 17 the timer thread sleeps 2.5 s,
                // which holds back the following ticks.
                GestureSwitchLayout.this.index++;
                handler.obtainMessage(34, GestureSwitchLayout.this.index, 0).sendToTarget();
                if (GestureSwitchLayout.this.index + 1 == 24) {// 0开始到23共结束
                    stopTimerTask();
                    GestureSwitchLayout.this.index =0;
                    handler.obtainMessage(34, GestureSwitchLayout.this.index, 0).sendToTarget();
                } else if ((GestureSwitchLayout.this.index + 1) % 6 == 0) {// 每6帧停留2.5秒
                    try {
                        Thread.sleep(2500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Frame 0 shows for 1.5 s before the first tick, and the later ticks come every 40 ms.
        timer.schedule(task, 1500, 40);
    }

    /**
     * Synchronized on the view, like the step timer's own clean-up, so the two do not clear the
     * fields at the same moment.
     */
    private synchronized void stopTimerTask() {
        if (timer != null && task != null) {
            timer.cancel();
            task.cancel();
            timer = null;
            task = null;
        }
    }

    public boolean isFullPlaying() {
        return isFullPlaying;
    }
}
