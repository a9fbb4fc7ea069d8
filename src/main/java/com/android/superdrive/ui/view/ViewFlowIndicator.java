/*
 * Draws a row of dot images, one per page, and marks one as focused so a paging view can show its
 * position. initFlowIndicator stores the count and the two drawable ids, then initView clears old
 * children and resets both indexes before building the dots, so calling it again rebuilds the row.
 * updateSelected turns the previously focused child back to the normal image and sets the focus
 * image on the new child. It expects the dots to exist and the index to be within the child count.
 */
package com.android.superdrive.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewFlowIndicator extends LinearLayout {
    private Context mContext;

    private int mCount = 0;
    private int curIndex, oldIndex;

    private int mNormalId, mFocusId;

    public ViewFlowIndicator(Context context) {
        super(context);
    }

    public ViewFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewFlowIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initFlowIndicator(Context context, int count, int NormalId,
                                  int FocusId) {
        mContext = context;
        mCount = count;
        mNormalId = NormalId;
        mFocusId = FocusId;
        initView();
    }

    private void initView() {
        refreshLayout();

        if (mCount > 0) {
            // Dot size and margins scale from this view's layout height, so layout params must
            // already be set; with a height of 50, each dot is 35 square with margins of 5 on the
            // left and right.
            int Ovalheight = (int) (getLayoutParams().height * 0.7);
            int Ovalmargin = (int) (getLayoutParams().height * 0.1);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    Ovalheight, Ovalheight);
            lp.setMargins(Ovalmargin, 0, Ovalmargin, 0);
            // Every dot shares the one LayoutParams instance built above.
            for (int i = 0; i < mCount; ++i) {
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(mNormalId);
                addView(imageView);
            }
            // curIndex is 0 after refreshLayout, so the first dot starts focused.
            updateSelected(curIndex);
            // A single page hides the row but keeps its space, because INVISIBLE still takes part
            // in layout.
            if (mCount == 1)
                setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public OnItemSelectedListener onItemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Receive index from Flow Scroll
     *
     * @param index is current Flow sight view index
     */
    public void updateSelected(int index) {
        // The listener hears the new index before any image changes.
        if (onItemSelectedListener != null)
            onItemSelectedListener.onItemSelected(index);
        // oldIndex holds the last focused child, so only two images change per call.
        curIndex = index;
        ((ImageView) getChildAt(oldIndex)).setImageResource(mNormalId);
        ((ImageView) getChildAt(curIndex)).setImageResource(mFocusId);
        oldIndex = curIndex;
    }

    /**
     * Clears the children and both indexes so a rebuild starts from the first dot.
     */
    private void refreshLayout() {
        removeAllViews();
        oldIndex = 0;
        curIndex = 0;
    }

}
