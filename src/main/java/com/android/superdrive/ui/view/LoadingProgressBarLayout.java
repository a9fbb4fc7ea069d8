/*
 * Wraps a progress bar that counts finished download parts. updateParts bumps a counter and posts
 * message 18, whose handler sets the bar's maximum to MultiThreadTask.single_count * 24 and then
 * shows the counter. Message 17 only redraws the counter, and any other code zeroes it. The
 * counter is changed on the caller's thread but read on the handler's thread.
 */
package com.android.superdrive.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.superdrive.R;
import com.android.superdrive.cacheutils.MultiThreadTask;

public class LoadingProgressBarLayout extends LinearLayout {
	private int progress = 0;
	private ProgressBar loading_pb;

	public LoadingProgressBarLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public LoadingProgressBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadingProgressBarLayout(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this as the root attaches the layout to this view and returns this, so
		// the lookup below searches the inflated children.
		View view = LayoutInflater.from(context).inflate(R.layout.loading_progressbar_layout, this);
		loading_pb = (ProgressBar) view.findViewById(R.id.loading_pb);
	}
	
	/**
     * 下载进度动态显示
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 17) {
				loading_pb.setProgress(progress);
            }else if(msg.what == 18){
            	loading_pb.setMax(MultiThreadTask.single_count * 24);
            	loading_pb.setProgress(progress);
            }else {
            	progress = 0;
            }
		}
	};
	
	public void update(int percent) {
		handler.sendEmptyMessage(17);
	}
	
	public void updateParts() {
		++progress;
		handler.sendEmptyMessage(18);
	}
	
	/**
	 * Zeroes the counter only; the bar keeps showing its old value until the next message is
	 * handled.
	 */
	public void resetProgress(){
		progress = 0;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
