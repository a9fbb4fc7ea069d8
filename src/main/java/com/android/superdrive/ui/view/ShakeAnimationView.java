/*
 * Draws a centered phone bitmap with a prompt line below it. Once started, it also animates blue
 * rings that spread out from the bitmap. startAnim sets the enabled flag and invalidates. Each
 * onDraw then grows the outer ring, draws the trailing rings and reposts itself after delay ms, so
 * the draw loop is the animation clock. Each ring owns a Timer that fades its paint on a
 * background thread. A run ends at MAX_TIME, which fires animFinish, or on stopAnim; reset then
 * clears the ring state and fires onEnd.
 */
package com.android.superdrive.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShakeAnimationView extends View implements View.OnClickListener{
	private float radius;
	private int speed=5;
	private int width;
	private int height;
	/**
	 * Set once from the first animated frame and not cleared by reset, so trailing rings on later
	 * runs stop at the same radius.
	 */
	private float origin_radius;
	private Paint mPaint;
	private long delay=50;
	private Bitmap bitmap;
	private int total_distance;
	private Paint mpPaintBit;
	private int count=0;
	private int time;
	private boolean ENABLE=false;
	private int MAX_TIME=10000;
	private List<Circle> cList=new ArrayList<Circle>();
	private animFinish anFinish;
	private OnAnimEvent onAnimEvent;
	private Rect shakeTextBounds;
	private final String PLEASE_SHAKE = "请摇动你的手机！";
	private Rect searchingTextBounds;
	private final String SEARCHING = "正在为你搜索...";
	public interface animFinish {
		void animFinishListener();
	}
	public void setOnAnimEvent(OnAnimEvent onAnimEvent) {
		this.onAnimEvent = onAnimEvent;
	}
	
	public static interface OnAnimEvent{
		void onEnd();
	}

	public void setAnimFinishListener(animFinish anFinish) {
		this.anFinish = anFinish;
	}
	public ShakeAnimationView(Context context) {
		super(context);
		init(context);
	}

	public ShakeAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShakeAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context){
		shakeTextBounds = new Rect();
		searchingTextBounds = new Rect();
		mPaint=new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(context.getResources().getColor(R.color.white));
		mPaint.setTextSize(ConverUtils.dipToPixel(getContext(),18));
		mPaint.getTextBounds(PLEASE_SHAKE, 0, PLEASE_SHAKE.length(), shakeTextBounds);
		mPaint.getTextBounds(SEARCHING, 0, SEARCHING.length(), searchingTextBounds);
		bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.shake_phone);
		mpPaintBit=new Paint();
		mpPaintBit.setAntiAlias(true);
		mpPaintBit.setStyle(Paint.Style.FILL);
		// Passing null still marks the view clickable, although the click itself does nothing.
		setOnClickListener(null);
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, (width-bitmap.getWidth())/2,(height-bitmap.getHeight())/2
				, mpPaintBit);
		// Restored inside reset; while animating, reset runs only once MAX_TIME is reached.
		canvas.save();
		if(ENABLE){
			// Ring spacing is a third of the horizontal gap beside the bitmap; a 600 px view with
			// a 200 px bitmap gives (400/2)/3 = 66 px.
			final int dif=((width-bitmap.getWidth())/2)/3;
			total_distance+=speed;
			// The outer ring starts just outside the bitmap; a 200 px bitmap gives 100 + 5 = 105
			// on the first frame, and each later frame adds 5.
			radius=Math.max(bitmap.getWidth(), bitmap.getHeight())*1.0f/2+total_distance;
			if(origin_radius==0){
				origin_radius=radius;
			}
			if(cList.size()==0){
				cList.add(new Circle());
			}
			canvas.drawCircle(width/2,height/2, radius, cList.get(0).getcPaint());
			// time grows by delay each frame, so while delay is unchanged the modulo checks pass
			// and count rises by one per frame.
			time+=delay;
			if(time%delay==0){
				count++;
			}
			// Trailing rings start on the second frame, each dif inside the last, and drawing
			// stops at the first ring that would reach origin_radius.
			if(time>delay && time%delay==0){
				for(int i=0;i<count;i++){
					if(radius-(i+1)*dif<=origin_radius){
						break;
					}
					// The time limit is only checked here, so the run needs at least one trailing
					// ring outside origin_radius to end.
					if(time>=MAX_TIME){
						ENABLE=false;
						reset(canvas);
						if(anFinish!=null){
							anFinish.animFinishListener();
						}
						break;
					}
					// Grows the list so that cList.get(i) always has a Circle when the ring at
					// index i is drawn.
					if(cList.size()-i==1){
						cList.add(new Circle());
					}
					canvas.drawCircle(width/2,height/2, radius-(i+1)*dif, cList.get(i).getcPaint());
				}
			}
			canvas.drawBitmap(bitmap, (width-bitmap.getWidth())/2,(height-bitmap.getHeight())/2
					, mpPaintBit);
			canvas.drawText(SEARCHING, (width-searchingTextBounds.width())/2,(height-bitmap.getHeight())/2+bitmap.getHeight()+searchingTextBounds.height(), mPaint);
			// The next frame exists only because this repost happens; without it the animation
			// would freeze.
			postInvalidateDelayed(delay);
		}else{
			canvas.drawText(PLEASE_SHAKE, (width-shakeTextBounds.width())/2,(height-bitmap.getHeight())/2+bitmap.getHeight()+shakeTextBounds.height(), mPaint);
			// Runs on every idle draw, so onEnd fires whenever the view redraws while not
			// animating, not only after a run.
			reset(canvas);
		}
	}
	private void reset(Canvas canvas){
		time=0;
		count=0;
		total_distance=0;
		for(Circle c:cList){
			c.stop();
		}
		cList.clear();
		canvas.restore();
		if(onAnimEvent!=null){
			onAnimEvent.onEnd();
		}
	}
	/**
	 * Its timer lowers alpha by 2 each delay ms from 255, so a ring is fully faded after 128 ticks
	 * (about 6.4 s at 50 ms) and then cancels itself.
	 */
	protected class Circle{
		private Paint cPaint;
		private int alpha=255;
		private Timer timer;
		public Circle(){
			cPaint=new Paint();
			cPaint.setAntiAlias(true);
			cPaint.setStyle(Paint.Style.STROKE);
			cPaint.setStrokeWidth(ConverUtils.translateDIP(1.5f));
			cPaint.setColor(Color.parseColor("#3e8fca"));
			cPaint.setAlpha(alpha);
			timer=new Timer();
			TimerTask task=new TimerTask() {
				@Override
				public void run() {
					alpha = alpha-2;
					if(alpha<=0){
						alpha=0;
						stop();
					}
					cPaint.setAlpha(alpha);
				}
			};
			timer.schedule(task, 0, delay);
		}
		public Paint getcPaint() {
			return cPaint;
		}
		public void setcPaint(Paint cPaint) {
			this.cPaint = cPaint;
		}
		@Override
		public String toString() {
			return "Circle [cPaint=" + cPaint + ", a=" + alpha + "]";
		}
		/**
		 * Synchronized because the fade task calls it from the timer thread, while reset and
		 * stopAnim call it from the drawing side.
		 */
		private synchronized void stop(){
			if(timer!=null){
				timer.cancel();
				timer=null;
			}
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		width=getWidth();
		height=getHeight();
	}
	
	/**
	 * The new delay is taken only when it is positive and a bitmap is given. A non-positive
	 * max_time keeps the current limit, and the limit then persists for later startAnim() calls.
	 */
	public void startAnim(Bitmap bitmap,int max_time,long delay){
		if(delay>0 && bitmap!=null){
			this.delay=delay;
		}
		if(bitmap!=null){
			this.bitmap=bitmap;
		}
		if(max_time>0){
			MAX_TIME=max_time;
		}
		ENABLE=true;
		invalidate();
	}
	
	public void startAnim(){
		ENABLE=true;
		invalidate();
	}
	/**
	 * The invalidate sends onDraw into its idle branch, which resets the counters and fires onEnd;
	 * animFinish is not called.
	 */
	public void stopAnim(){
		if(ENABLE){
			ENABLE=false;
			for(Circle c:cList){
				c.stop();
			}
			cList.clear();
			invalidate();
		}
	}
	@Override
	public void onClick(View v) {
		
		
	}
}
