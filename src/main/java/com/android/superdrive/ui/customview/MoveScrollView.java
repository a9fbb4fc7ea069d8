/*
 * A ScrollView whose dispatchTouchEvent swallows every ACTION_MOVE by returning true before super
 * runs, so drags neither scroll it nor reach its children.
 */
package com.android.superdrive.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MoveScrollView extends ScrollView
{

    public MoveScrollView(Context context) {
        super(context);
    }

    public MoveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            return super.dispatchTouchEvent(ev);
        }else if(MotionEvent.ACTION_MOVE == ev.getAction()){
            // The move is reported as consumed, while ACTION_DOWN and the other actions still go
            // through super, so children still get the down and up events of a tap.
            return true;
        }else{
            return super.dispatchTouchEvent(ev);
        }
    }
}
