/*
 * An ImageView that steps through a list of bitmaps as the user drags sideways and, while touch
 * zoom is on, pinch-scales its own image and the sibling ImageViews of a parent RelativeLayout.
 * setData must run first, since it stores the list and installs the GestureDetector and touch
 * listener. setParent must run before any touch or setSpringHeight, since both read child 1 of the
 * parent. onTouch handles pinch state itself and passes other events to the detector, whose
 * onScroll changes the index. setAngelIndexBitmap walks the index toward a target on a timer
 * thread, and the handler turns each step into a bitmap swap and an index*90 angle report.
 */
package com.android.superdrive.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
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

public class GestureSwitchView extends ImageView implements GestureDetector.OnGestureListener,
		View.OnTouchListener {
	public interface OnZoomListener {
		public void onZoomNotify(float zoom, Matrix matrix2, Matrix matrix3);
	}

	public interface NotifyAngleChange {
		public void notify(int index, int angle);
	}

	/**
	 * Horizontal scroll in pixels, summed over onScroll calls, that must be exceeded before the
	 * index moves one frame.
	 */
	private static final float FLING_MIN_DISTANCE = 20;

	List<Bitmap> appearenceList;

	Timer timer;

	TimerTask task;

	/**
	 * Position in appearenceList of the shown frame; onScroll and the timer thread of
	 * setAngelIndexBitmap both write it.
	 */
	int index = 0;

	private GestureDetector mGestureDetector;

	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private int mode = NONE;
	/**
	 * Total_Scale is the product of finished pinches and Scale is the factor of the pinch in
	 * progress, so pinches of 2 and then 1.5 leave Total_Scale at 3.
	 */
	private float Total_Scale = 1;
	private float Scale = 1;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private int bottom = 0;
	/**
	 * Pivot for pinch scaling, created on first touch as the view centre or set by
	 * resetCenterPoint with an added bottom offset.
	 */
	private PointF midPoint;
	/**
	 * Snapshot of this view's matrix at the start of a touch; each move scales from it, so the
	 * factor is always relative to the pinch start.
	 */
	private Matrix currentMaritx = new Matrix();

	public OnZoomListener onZoomListener;

	private RelativeLayout parent;
	int newIndex = 0;
	private float distance = 0;
	private boolean ISTouchZoom = true;

	public GestureSwitchView(Context context) {
		super(context);
	}

	public GestureSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Needs two pointers, which holds because it is only called on pointer-down and on moves in
	 * ZOOM mode.
	 */
	private float distance(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		// Shows the frame at index, so the list must be non-empty and index in range when setData
		// is called.
		setImageBitmap(appearenceList.get(index));
		mGestureDetector = new GestureDetector(this);
		setOnTouchListener(this);
		setLongClickable(true);
		setScaleType(ScaleType.FIT_CENTER);
	}

	private PointF mid(MotionEvent event) {
		float x = (event.getX(1) + event.getX(0)) / 2;
		float y = (event.getY(1) - event.getY(0)) / 2;
		return new PointF(x, y);
	}

	private void update() {
		// The loop stops before the last child; child 1 gets the scaled matrix2_ and the rest
		// share matrix, and each child must be an ImageView for the cast.
		for (int i = 0; i < parent.getChildCount() - 1; i++) {
			((ImageView) parent.getChildAt(i)).setScaleType(ScaleType.MATRIX);
			if (i != 1)
				((ImageView) parent.getChildAt(i)).setImageMatrix(matrix);
			else
				((ImageView) parent.getChildAt(i)).setImageMatrix(matrix2_);

		}
	}

	public void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Only mostly horizontal scrolls count; a positive distanceX (finger moving left)
		// advances. Three moves of 8 px sum to 24, which is more than 20, so the index steps once,
		// the sum resets, and past the last frame it wraps to 0.
		if (Math.abs(distanceX) > Math.abs(distanceY)) {
			if (distanceX > 0) {
				distance = distance + Math.abs(distanceX);
				if (distance > FLING_MIN_DISTANCE) {
					index++;
					distance = 0;
					if (index > appearenceList.size() - 1) {
						index = 0;
					}
					// The new frame is shown and index*90 is reported only when a listener is set,
					// for example index 2 gives 180.
					if (notifyAngleChange != null) {
						notifyAngleChange.notify(index, index * 90);
						setImageBitmap(appearenceList.get(index));

					}
				}
			} else if (distanceX < 0) {
				// The sum is not cleared on a change of direction, so leftover distance from the
				// other way counts toward this step.
				distance = distance + Math.abs(distanceX);
				if (distance > FLING_MIN_DISTANCE) {
					index--;
					distance = 0;
					if (index < 0) {
						index = appearenceList.size() - 1;
					}
					if (notifyAngleChange != null) {
						notifyAngleChange.notify(index, index * 90);
						setImageBitmap(appearenceList.get(index));
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 第一个触点
	 */
	private PointF startPoint = new PointF();

	/**
	 * 两触点距离
	 */
	private float startDis = 0;
	/**
	 * matrix2 holds child 1's matrix from the start of the touch; matrix2_ is its scaled copy that
	 * update applies.
	 */
	private Matrix matrix2 = new Matrix();
	private Matrix matrix2_ = new Matrix();

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With zoom off, every event goes straight to the gesture detector.
		if (ISTouchZoom) {
			if (midPoint == null) {
				midPoint = new PointF();
				int[] location = new int[2];
				getLocationOnScreen(location);
				midPoint.set((float) getWidth() / 2, (float) getHeight() / 2);
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:// 点击
				mode = DRAG;
				currentMaritx.set(getImageMatrix());
				matrix2.set(((ImageView) parent.getChildAt(1)).getImageMatrix());
				break;
			case MotionEvent.ACTION_UP:// 手势离开的时候
				mode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_UP:// 当屏幕上还有触点（手指），再有手指离开屏幕时，回调此方法
				// When one of two fingers lifts, the current factor is folded into the total and
				// reset to 1, so the next pinch starts fresh.
				Total_Scale = Total_Scale * Scale;
				Log.i("111", "Total_Scale：" + Total_Scale);
				Scale = 1;
				mode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:// 当屏幕上已经有触点（手指），再有手指按下屏幕时，回调此方法
				setScaleType(ScaleType.MATRIX);
				mode = ZOOM;
				startDis = distance(event);
				// Baselines are refreshed only when the fingers are more than 10 px apart;
				// otherwise the touch-down snapshots stay.
				if (startDis > 10f) { // 如果连续两点距离大于10，则判定为多点模式
					matrix2.set(((ImageView) parent.getChildAt(1))
							.getImageMatrix());
					currentMaritx.set(getImageMatrix());
				}
				break;
			case MotionEvent.ACTION_MOVE:// 触点移动的时候
				if (mode == ZOOM) {
					float endDis = distance(event);// 结束距离
					if (endDis > 10f) {
						// The ratio to the starting spread is the factor: 100 px growing to 150 px
						// gives 1.5, applied about midPoint to both matrices.
						Scale = endDis / startDis;// 得到缩放倍数
						setScaleType(ScaleType.MATRIX);
						matrix.set(currentMaritx);
						matrix2_.set(matrix2);
						matrix.postScale(Scale, Scale, midPoint.x, midPoint.y);// 缩放
						matrix2_.postScale(Scale, Scale, midPoint.x,
								midPoint.y);
						setImageMatrix(matrix);
						if (onZoomListener != null) {
							onZoomListener.onZoomNotify(Scale, matrix,
									matrix2_);
						}
						update();
						// Consuming zoom moves keeps them from the detector, so a pinch does not
						// also switch frames.
						return true;
					}
				}
				break;
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Uses the current width and height, so it needs a laid-out view: 400x300 with bottom 50 puts
	 * the pivot at (200, 200).
	 */
	public void resetCenterPoint(int bottom) {
		this.bottom = bottom;
		if (midPoint == null) {
			midPoint = new PointF();
			midPoint.set((float) getWidth() / 2, (float) getHeight() / 2
					+ bottom);
		} else {
			midPoint.set((float) getWidth() / 2, (float) getHeight() / 2
					+ bottom);
		}
	}

	/**
	 * Any earlier walk is stopped first. Then a timer moves index one step every 50 ms, with the
	 * first step at once, straight toward newIndex without wrapping, so going from 1 to 3 takes
	 * two ticks.
	 */
	public void setAngelIndexBitmap(int newIndex) {
		this.newIndex = newIndex;
		synchronized (this) {
			if (timer != null && task != null) {
				timer.cancel();
				task.cancel();
				timer = null;
				task = null;
			}
		}
		if (index != this.newIndex) {
			final Timer localTimer = new Timer();
			timer = localTimer;
			task = new TimerTask() {
				@Override
				public void run() {
					if (index > GestureSwitchView.this.newIndex) {
						index--;
					} else if (index < GestureSwitchView.this.newIndex) {
						index++;
					}
					// Views are changed through the handler because this runs on the timer's
					// thread.
					handler.sendEmptyMessage(17);
					if (index == GestureSwitchView.this.newIndex) {
						localTimer.cancel();
						cancel();
						synchronized (GestureSwitchView.this) {
							// Fields are cleared only if they still hold this timer, since a newer
							// call may have replaced them.
							if (timer == localTimer) {
								timer = null;
								task = null;
							}
						}
					}
				}
			};
			localTimer.schedule(task, 0, 50);
		}
	}

	public void setData(List<Bitmap> appearenceList) {
		this.appearenceList = appearenceList;
		initView();
	}

	public void setISTouchZoom(boolean iSTouchZoom) {
		ISTouchZoom = iSTouchZoom;
	}

	public void setIndex(int index) {
		// Does not refresh the shown bitmap.
		this.index = index;
	}

	NotifyAngleChange notifyAngleChange;

	public void setNotifyAngleChange(NotifyAngleChange notifyAngleChange) {
		this.notifyAngleChange = notifyAngleChange;
	}

	public void setOnZoomListener(OnZoomListener onZoomListener) {
		this.onZoomListener = onZoomListener;
	}

	public void setParent(RelativeLayout parent) {
		this.parent = parent;
	}

	public void setSpringHeight(int springHeight) {
		// Shifts this view's matrix down by springHeight times Total_Scale (20 at 1.5 gives 30)
		// and leaves child 1's matrix as it is. Unlike update, the loop covers every child, and
		// the listener gets factor 1.
		currentMaritx.set(getImageMatrix());
		matrix2.set(((ImageView) parent.getChildAt(1)).getImageMatrix());
		matrix.set(currentMaritx);
		matrix2_.set(matrix2);
		matrix.postTranslate(0, springHeight * Total_Scale);
		for (int i = 0; i < parent.getChildCount(); i++) {
			((ImageView) parent.getChildAt(i)).setScaleType(ScaleType.MATRIX);
			if (i != 1)
				((ImageView) parent.getChildAt(i)).setImageMatrix(matrix);
			else
				((ImageView) parent.getChildAt(i)).setImageMatrix(matrix2_);

		}
		if (onZoomListener != null) {
			onZoomListener.onZoomNotify(1, matrix, matrix2_);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public void setTouchEnable(boolean isenable) {
		// Removing the listener stops both zooming and frame switching.
		if (isenable) {
			setOnTouchListener(this);
		} else
			setOnTouchListener(null);
	}

	/** 返回屏幕上两指之间距离 */
	@SuppressLint("FloatMath")
	public float spacing(MotionEvent event) {
		// If reading the two pointers throws, 0 is returned.
		float f = 0.0F;
		try {
			float dx = event.getX(0) - event.getX(1);
			float dy = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(dx * dx + dy * dy);
		} catch (Exception E) {
		}
		return f;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// Shows the current index and reports its angle; by then the timer may have moved index
		// again.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setImageBitmap(appearenceList.get(index));
			notifyAngleChange.notify(index, index * 90);
		}
	};
}
