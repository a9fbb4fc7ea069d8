/*
 * A compound layout that draws a spring from stacked images and lets the user compress or extend
 * it one level at a time, either by vertical drags on the spring or by the add and minus buttons.
 * Each step moves LEVEL within MIN_LEVEL..MAX_LEVEL (default -8..0) and respaces the images
 * through their bottom margins. It then reports the step, the running total and the compression to
 * OnTouchStateChange. setSpringLEVEL sets a level without reporting it.
 */
package com.android.superdrive.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹簧布局
 */
public class SpringLayout extends LinearLayout implements GestureDetector.OnGestureListener,View.OnTouchListener,View.OnClickListener{
	
	private LinearLayout hang_layout;
	private List<ImageView> imageViews;
	private GestureDetector mGestureDetector;
	//手指滑动距离
	private float distance=0;
	//弹簧变化的总长度
	private float Spring_Dis=0;
	//触发滚动的最小距离
	private float MAX_DISTANCE=30;
	//上下变化一次，增加或者减少1
	public static final float DISTANCE=ConverUtils.translateDP(1);
	//弹簧当前所处的级别
	private int LEVEL=0;
	//支持上的最大和最小级别
	private int MAX_LEVEL=0;
	private int MIN_LEVEL=-8;
	private ImageView iv_add,iv_minus;
	public SpringLayout(Context context) {
		super(context);
		init(context);
	}

	public SpringLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SpringLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void init(Context context){
		View v=LayoutInflater.from(context).inflate(R.layout.spring_layout, this);
		hang_layout = (LinearLayout) v.findViewById(R.id.hang_layout);
		iv_add = (ImageView) v.findViewById(R.id.iv_add);
		iv_minus = (ImageView) v.findViewById(R.id.iv_minus);
		iv_add.setOnClickListener(this);
		iv_minus.setOnClickListener(this);
		imageViews=new ArrayList<ImageView>();
		mGestureDetector=new GestureDetector(this);
		hang_layout.setOnTouchListener(this);
		// Long-clickable lets hang_layout's own touch handling consume ACTION_DOWN, which onDown
		// declines, so move events keep reaching onScroll.
		hang_layout.setLongClickable(true);
		imageViews.add((ImageView) v.findViewById(R.id.iv_hang_top));
		imageViews.add((ImageView) v.findViewById(R.id.iv_hang_part1));
		imageViews.add((ImageView) v.findViewById(R.id.iv_hang_part2));
		imageViews.add((ImageView) v.findViewById(R.id.iv_hang_part3));
		imageViews.add((ImageView) v.findViewById(R.id.iv_hang_part4));
		imageViews.add((ImageView) v.findViewById(R.id.iv_hang_bottom));
		setGravity(Gravity.BOTTOM);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float X, float Y) {
			// Y is the scroll distance since the last event and is positive when the finger moves
			// up. Only mostly vertical moves count, and both directions add their size to the same
			// distance, so a reversal can finish a step started in the other direction.
			if(Math.abs(Y)>Math.abs(X)){
				if(Y>0){
					distance+=Y;
					if(distance>MAX_DISTANCE){
						distance=0f;
						LEVEL++;
						// Past a limit the level stays pinned, and nothing is redrawn or reported.
						if(LEVEL>MAX_LEVEL){
							LEVEL=MAX_LEVEL;
						}else{
							resetLayout(true);
						}
					}
				}else if(Y<0){
					distance+=Math.abs(Y);
					if(distance>MAX_DISTANCE){
						distance=0f;
						LEVEL--;
						if(LEVEL<MIN_LEVEL){
							LEVEL=MIN_LEVEL;
						}else{
							resetLayout(false);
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
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	
	private void resetLayout(boolean isUp){
		LinearLayout.LayoutParams ll=(android.widget.LinearLayout.LayoutParams) imageViews.get(0).getLayoutParams();
		// The margin is LEVEL + 8 dp: 8 dp at level 0 and 0 at level -8, so lower levels pack the
		// images tighter.
		ll.bottomMargin=(int) ConverUtils.dp2px(LEVEL+8);
		// The same params object is applied to every image except the last, bottom one.
		for(int i=0;i<imageViews.size()-1;i++){
			imageViews.get(i).setLayoutParams(ll);
		}
		if(onTouchStateChange!=null){
			if(isUp){
				// Spring_Dis tracks compression: up steps subtract DISTANCE, and it snaps to 0 at
				// level 0. It changes only while a listener is set. For example, three down steps
				// from 0 give level -3, Spring_Dis 3 × DISTANCE and a reported level of 3.
				Spring_Dis+=-DISTANCE;
				if(LEVEL==0){
					Spring_Dis=0;
				}
				onTouchStateChange.onUpAndDown(-DISTANCE, Spring_Dis,-LEVEL);
			}else{
				Spring_Dis+=DISTANCE;
				onTouchStateChange.onUpAndDown(DISTANCE, Spring_Dis,-LEVEL);
			}
		}
	}
	
	public interface OnTouchStateChange{
		/**
		 * 上下拉动
		 */
		void onUpAndDown(float Distance,float allSpring,int level);
	}
	
	private OnTouchStateChange onTouchStateChange;
	
	public void setOnTouchStateChange(OnTouchStateChange onTouchStateChange){
		this.onTouchStateChange=onTouchStateChange;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			// A button press drops any partial drag before stepping, with the same clamping as
			// onScroll.
			distance=0f;
			LEVEL++;
			if(LEVEL>MAX_LEVEL){
				LEVEL=MAX_LEVEL;
			}else{
				resetLayout(true);
			}
			break;
		case R.id.iv_minus:
			distance=0f;
			LEVEL--;
			if(LEVEL<MIN_LEVEL){
				LEVEL=MIN_LEVEL;
			}else{
				resetLayout(false);
			}
			break;
		default:
			break;
		}
	}
	
	public void setLevelRange(int minLevel,int maxLevel){
		this.MIN_LEVEL=minLevel;
		this.MAX_LEVEL=maxLevel;
	}
	
	/**
	 * Sets the level directly without calling the listener. For example, level -3 gives Spring_Dis
	 * = 3 × DISTANCE.
	 */
	public void setSpringLEVEL(int level){
		// The level is used as given, without clamping to the range set by setLevelRange.
		Spring_Dis=-level*DISTANCE;
		LEVEL=level;
		LinearLayout.LayoutParams ll=(android.widget.LinearLayout.LayoutParams) imageViews.get(0).getLayoutParams();
		Log.i("111", "当前LEVEL:"+LEVEL);
		ll.bottomMargin=(int) ConverUtils.dp2px(LEVEL+8);
		for(int i=0;i<imageViews.size()-1;i++){
			imageViews.get(i).setLayoutParams(ll);
		}
	}
}
