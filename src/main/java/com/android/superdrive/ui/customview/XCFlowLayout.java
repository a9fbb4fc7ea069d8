/*
 * Flow layout that measures each visible child with its margins. Children are packed into lines as
 * wide as the available width minus padding, and a new line starts when the next child would
 * overflow a line that is not empty. onLayout repeats the same rule to place the children, so the
 * line breaks match the measured height. The LayoutParams overrides give every child
 * MarginLayoutParams, which both passes cast to.
 */
package com.android.superdrive.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: children go left to right, each with its margins, and wrap to a new line when the
 * width is used up.
 */
public class XCFlowLayout extends ViewGroup
{

    public XCFlowLayout(Context context)
    {
        super(context);
    }

    public XCFlowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // The usable line width excludes the left and right padding.
        int maxLine = sizeWidth - getPaddingLeft() - getPaddingRight();
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A line breaks only if it already holds a child, so a child wider than the line sits
            // alone instead of leaving an empty line. Under UNSPECIFIED width nothing wraps. For
            // example, with maxLine 300 and children 120, 120 and 100, the third makes 340 > 300
            // and starts line two.
            if (lineWidth + childWidth > maxLine && lineWidth > 0 && modeWidth != MeasureSpec.UNSPECIFIED)
            {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            }
            else
            {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last line is never closed inside the loop, so its width and height are added here.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the parent's size; AT_MOST and UNSPECIFIED use the summed content size
        // plus padding.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // The right limit is measured from 0 while left starts at the left padding, so a line gets
        // the same usable width as in onMeasure.
        int maxLine = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is the same wrap rule as in onMeasure, including keeping an oversized child
            // alone on its line.
            if (left + childWidth > maxLine && left > getPaddingLeft())
            {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            // The child is placed inside its margins, and left then advances past the child's full
            // width, margins included.
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p)
    {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p)
    {
        // Any other kind of params fails this check, and ViewGroup then converts them through
        // generateLayoutParams(p), which keeps the MarginLayoutParams casts valid.
        return p instanceof MarginLayoutParams;
    }
}
