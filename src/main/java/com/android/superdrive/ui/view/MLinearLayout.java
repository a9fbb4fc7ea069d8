/*
 * A LinearLayout that fits system windows and, on each measure pass, reports keyboard shown or
 * hidden to its listener by comparing its measured height with the size in the height spec.
 */
package com.android.superdrive.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports soft keyboard visibility from its measured height.
 */
public class MLinearLayout extends LinearLayout {

  /**
   * Called from onMeasure on every pass, so the same state can be reported many times.
   */
  public interface OnSoftKeyboardListener {
    public void onShown();
    public void onHidden();
  }

  public MLinearLayout(Context context) {
    super(context);
    setFitsSystemWindows(true);
  }

  public MLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFitsSystemWindows(true);
  }

  public MLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setFitsSystemWindows(true);
  }

  private OnSoftKeyboardListener onSoftKeyboardListener;
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if(onSoftKeyboardListener!=null){
      int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
      int measuredHeight = getMeasuredHeight();
      Log.i("111", "newSpec:"+specHeight + ";oldSpec：" + measuredHeight);
        // A layout measured taller than the space offered, such as 1200 against 800, counts as
        // shown; an equal or smaller height counts as hidden.
        if (measuredHeight >specHeight) {
          onSoftKeyboardListener.onShown();
        }else{
          onSoftKeyboardListener.onHidden();
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    Log.i("111", "oldw:"+oldw + ";h：" + h);
  }

  public void setOnSoftKeyboardListener(OnSoftKeyboardListener onSoftKeyboardListener) {
    this.onSoftKeyboardListener = onSoftKeyboardListener;
  }
  
  
}
