/*
 * A size stepper built from an inflated layout: two image buttons raise or lower an integer hub
 * size, which starts at 19, by one, and a text view shows it. setHubSize stores and shows a value,
 * and both buttons route through it. No lower or upper limit is applied.
 */
package com.android.superdrive.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;

public class HubSizeLayout extends LinearLayout implements View.OnClickListener{
    private ImageButton btn_add_size,btn_minus_size;
    private TextView tv_size;
    private int size =19;
    public HubSizeLayout(Context context) {
        super(context);
        init(context);
    }

    public HubSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HubSizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context){
        // Inflating with this view as the root attaches the layout's children directly to the
        // stepper.
        View v = LayoutInflater.from(context).inflate(R.layout.hub_size_layout,this);
        tv_size = (TextView)v.findViewById(R.id.tv_size);
        btn_add_size = (ImageButton)v.findViewById(R.id.btn_add_size);
        btn_minus_size = (ImageButton)v.findViewById(R.id.btn_minus_size);

        btn_add_size.setOnClickListener(this);
        btn_minus_size.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view leave the size as it is but still redraw the text.
        switch (v.getId()){
            case R.id.btn_add_size:
                size++;
                break;
            case R.id.btn_minus_size:
                size--;
                break;
        }
        setHubSize(size);
    }

    public void setHubSize(int size){
        this.size = size;
        // The empty-string concatenation turns the integer into text for display.
        tv_size.setText(""+this.size);
    }

    public int getHubSize(){
        return size;
    }
}
