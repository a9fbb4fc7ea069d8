package com.android.superdrive.crop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 裁剪图片: the picked picture, moved with one finger and zoomed with two, under a fixed frame
 * (square for an avatar, flag 1; twice as wide as high for a background). clip() returns what is
 * inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

	private ZoomImageView mZoomImageView;
	private BorderView mBorderView;
	/** Space left and right of the frame. */
	private int mHorizontalPadding;
	private int mFlag = 1;
	private final Rect mFrame = new Rect();

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getResources().getDisplayMetrics());
		mZoomImageView = new ZoomImageView(context);
		mBorderView = new BorderView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mZoomImageView, lp);
		addView(mBorderView, lp);
	}

	/**
	 * @param path the picture file
	 * @param flag 1: square avatar frame, otherwise the wide background frame
	 */
	public void init(Context context, String path, int flag) {
		mFlag = flag;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longest = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		while (longest / opts.inSampleSize > 1280) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		mZoomImageView.setImageBitmap(BitmapFactory.decodeFile(path, opts));
		mZoomImageView.mFitted = false;
		requestLayout();
	}

	/** The part of the picture inside the frame. */
	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		mZoomImageView.draw(new Canvas(bitmap));
		return Bitmap.createBitmap(bitmap, mFrame.left, mFrame.top, mFrame.width(), mFrame.height());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int w = r - l;
		int h = b - t;
		int frameWidth = w - 2 * mHorizontalPadding;
		int frameHeight = mFlag == 1 ? frameWidth : frameWidth / 2;
		mFrame.set(mHorizontalPadding, (h - frameHeight) / 2, mHorizontalPadding + frameWidth,
				(h - frameHeight) / 2 + frameHeight);
		mZoomImageView.fit();
	}

	/** Darkens everything outside the frame and draws the frame's edge. */
	private class BorderView extends View {
		private final Paint mPaint = new Paint();

		BorderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.parseColor("#aa000000"));
			canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
			canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
			canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
			canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(2);
			canvas.drawRect(mFrame, mPaint);
		}
	}

	/** The picture, moved and zoomed through its matrix. */
	private class ZoomImageView extends ImageView {
		private final Matrix mMatrix = new Matrix();
		private final ScaleGestureDetector mScaleDetector;
		private float mLastX;
		private float mLastY;
		private int mLastPointerCount;
		boolean mFitted;

		ZoomImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			mScaleDetector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
									detector.getFocusX(), detector.getFocusY());
							setImageMatrix(mMatrix);
							return true;
						}
					});
		}

		/** First shows the picture just covering the frame, centred on it. */
		void fit() {
			if (mFitted || getDrawable() == null || mFrame.isEmpty()) {
				return;
			}
			mFitted = true;
			int dw = getDrawable().getIntrinsicWidth();
			int dh = getDrawable().getIntrinsicHeight();
			float scale = Math.max(mFrame.width() / (float) dw, mFrame.height() / (float) dh);
			mMatrix.reset();
			mMatrix.postScale(scale, scale);
			mMatrix.postTranslate(mFrame.centerX() - dw * scale / 2, mFrame.centerY() - dh * scale / 2);
			setImageMatrix(mMatrix);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			mScaleDetector.onTouchEvent(event);
			float x = 0;
			float y = 0;
			int count = event.getPointerCount();
			for (int i = 0; i < count; i++) {
				x += event.getX(i);
				y += event.getY(i);
			}
			x /= count;
			y /= count;
			// A change in the number of fingers restarts the drag from the new centre.
			if (count != mLastPointerCount) {
				mLastX = x;
				mLastY = y;
				mLastPointerCount = count;
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				setImageMatrix(mMatrix);
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastPointerCount = 0;
				break;
			}
			return true;
		}
	}
}
