/*
 * A pull-to-refresh header that shows a hint line and a last-updated time, driven by a
 * PtrFrameLayout through the PtrUIHandler callbacks. The hint is set to the pull prompt on prepare
 * and to the refreshing text on begin. It switches between the pull and release prompts as the
 * header crosses the frame's refresh offset. Completing a refresh stamps the current time.
 */
package com.android.superdrive.ui.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnimationHeader extends RelativeLayout implements PtrUIHandler {
    RelativeLayout layout;
    TextView timeTextView;
    private TextView hintTextView;
    private View view;
    private int w;

    public RelativeLayout getLayout() {
        return layout;
    }

    public void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    public AnimationHeader(Context context) {
        super(context);
        initView(context);
    }

    public AnimationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimationHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        w = ScreenUtils.getScreenWidth(context);

        // Inflated with a null parent, so the root's layout attributes from XML are dropped and
        // addView uses default params.
        view = LayoutInflater.from(context).inflate(R.layout.animation_head, null);
        hintTextView = (TextView) view.findViewById(R.id.hintTextView);
        timeTextView = (TextView) view.findViewById(R.id.timeTextView);
        hintTextView.setText("向下拉加载更多");
        // Fills the time label at creation, so it is not blank before the first refresh.
        notifyTime();
        addView(view);

        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Nothing is reset here; onUIRefreshPrepare restores the hint instead.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        hintTextView.setText("向下拉加载更多");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        hintTextView.setText("正在刷新...  \t\t");

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        notifyTime();

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int oldPosition, int currentPosition, float oldPercent, float currentPercent) {
        // With an offset of 100, moving from 120 to 90 shows the pull prompt, and moving from 80
        // to 110 shows the release prompt.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        // status 2: 下拉准备刷新状态
        if (currentPosition < mOffsetToRefresh && oldPosition >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                hintTextView.setText("向下拉加载更多");
            }
        } else if (currentPosition > mOffsetToRefresh && oldPosition <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                hintTextView.setText("放开后开始刷新");

            }
        }
    }
    private String time_str;
    public void notifyTime() {
        // HH:mm gives 24-hour time, and the label always says today.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        time_str = formatter.format(curDate);
        timeTextView.setText("最后更新:\t今天 " + time_str);
    }
}
