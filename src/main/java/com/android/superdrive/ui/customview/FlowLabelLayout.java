/*
 * Arranges label TextViews left to right and wraps them onto new rows when the width runs out,
 * using paddingH and paddingV as the gaps. setLables inflates one view per non-empty label from
 * mTextViewRes and tags it with its index; onClick then keeps either one selection (lastSelectPos)
 * or up to three (mSelectList) and reports it to the listener. selectItem is separate from the
 * selected state: it tints one label's text and saves its old colors so restoreItemColor can put
 * them back. setItemClickable and setmTextViewRes are read only while setLables inflates, so they
 * must be called before it.
 */
package com.android.superdrive.ui.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.superdrive.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLabelLayout extends ViewGroup implements View.OnClickListener {
	/**
	 * Indexed by label position; a slot stays null when that label was null or empty, so every
	 * reader checks for null.
	 */
	private TextView[] itemViews; //textview控件
    private boolean isSingleClick; //单击模式
    /**
     * -1 means nothing is selected in single mode; selectItem also sets it.
     */
    private int lastSelectPos=-1; //单选最后一次位置
    private LabelItemClickListener itemClickListener;
    private boolean mCanClick;
    
    int paddingH=10;//水平间隔
    int paddingV=10;//垂直间隔
    /**
     * Positions in the order they were picked in multi mode; clicks never add a fourth.
     */
    private List<Integer> mSelectList = new ArrayList<Integer>(); //选中集合
    private int unSelectColor = getResources().getColor(R.color.transparent); //未选中颜色
    private int selectColor = getResources().getColor(R.color.blue); //选中颜色
    
    private int mTextViewRes;
    /**
     * At most one label is tinted at a time; its original colors are kept in mColoredViewColors
     * until restoreItemColor runs.
     */
    private TextView mColoredView; //selectItem着色的标签
    private ColorStateList mColoredViewColors; //着色前的文字颜色
    
    /**
     * 标签点击监听接口
     */
    public interface LabelItemClickListener{
        void onItemClick(int pos, boolean b);
    }
    public FlowLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextViewRes=R.layout.newinsit_flow_item;
    }
    
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);//宽度模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);//高度模式
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();//宽度尺寸
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);//高度尺寸
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;//自己定义的宽度
        int height = 0;//自己定义的高度
        
        int cCount = getChildCount();//获取子空间个数
        int cWidth;//子控件的宽度
        int cHeight;//子控件的高度
        MarginLayoutParams cParams;
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            cParams = (MarginLayoutParams) childView.getLayoutParams();//子控件Margin参数
            cWidth = childView.getMeasuredWidth();
            cHeight = childView.getMeasuredHeight();
            // Width follows onLayout: it is the next child's offset past the left padding, growing
            // by each child's left margin, width and paddingH. A new row starts when paddingH plus
            // the child's width would pass sizeWidth plus the right padding.
            if (i == 0) {
                // The first child opens the first row, so the height starts at its height plus one
                // vertical gap.
                height = cHeight + paddingV;
            } else {
                if (width + paddingH + cWidth > sizeWidth + getPaddingRight()) {//注意是sizeWidth而不是width;
                    // A new row adds the height of the child that starts it, not the tallest child
                    // of the row. Example with no padding or margins, paddingH 10, sizeWidth 300
                    // and 100-wide children: widths go 110, 220, then 220+10+100=330 > 300, so the
                    // third child wraps and width restarts at 110.
                    height += paddingV + cHeight;//换行并换行后宽度变为当前控件的宽度
                    width = 0;
                }
            }
            width += cParams.leftMargin + cWidth + paddingH;//表面上是子控件宽度相加，其实还得加上每个子控件的外边距
        }
        // The width is always the spec's full size, whatever its mode; only the height comes from
        // the rows.
        setMeasuredDimension(getPaddingLeft() + sizeWidth + getPaddingRight(),
                getPaddingTop()  + height+ getPaddingBottom() );
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        int cWidth;
        int cHeight;
        MarginLayoutParams cParams;
        //当前控件的左位置和上位置
        int lenX = getPaddingLeft();
        int lenY = getPaddingTop();
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            cWidth = childView.getMeasuredWidth();
            cHeight = childView.getMeasuredHeight();
            cParams = (MarginLayoutParams) childView.getLayoutParams();
            //换行
            if (paddingH+lenX + cWidth > getWidth()) {
                lenX = getPaddingLeft();
                // The row step uses the height of the child that wraps, matching how onMeasure
                // adds height.
                lenY += paddingV + cHeight;
            }
            int cl = cParams.leftMargin + lenX;
            int ct = cParams.topMargin + lenY;
            int cr = cl + cWidth + cParams.rightMargin;
            int cb = cHeight + ct;

            childView.layout(cl, ct, cr, cb);
            // The next label starts after this child's width plus the horizontal gap; the right
            // margin is not added to the offset.
            lenX = cl + cWidth +paddingH;
        }
    }
    /*set您想要显示的标签*/
	public void setLables(String[] labels) {
		// Old labels and the multi-select set are dropped before rebuilding. lastSelectPos is
		// reset too.
		removeAllViews();
		mSelectList.clear();
		lastSelectPos=-1;
		if (labels == null || labels.length == 0) {
			return;
		}
		// Sized to all labels, so tag values and itemViews indexes match the caller's array even
		// when empty labels are skipped.
		itemViews = new TextView[labels.length];
		for (int i = 0; i < labels.length; i++) {
			String label = labels[i];
			if (!TextUtils.isEmpty(label)) {
				TextView view = (TextView) View.inflate(getContext(), mTextViewRes, null);
				view.setText(label);
				view.setTag(i);
				// Listeners are attached only at inflation, so calling setItemClickable later does
				// not affect labels that already exist.
				if (mCanClick) {
					view.setOnClickListener(this);
				}
				//设置超出范围的标签自动换下一行，即一行放不下而自动换行
				MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				addView(view, layoutParams);
				itemViews[i] = view;
			}
		}
	}

	/*设置标签是否可以点击*/
	public void setItemClickable(boolean isclick) {
		this.mCanClick = isclick;
	}
	public void setmTextViewRes(int mTextViewRes){
	    this.mTextViewRes=mTextViewRes;
	}
	public void setSingleClick(boolean singleClick) {
        isSingleClick=singleClick;
    }
	/*清空所有选中标签*/
	public void cleanSelect(){
	    // Resets both modes and the tint, so the layout returns to its state right after
	    // setLables.
	    lastSelectPos=-1;
		mSelectList.clear();
		restoreItemColor();
		if (itemViews != null) {
		    for(TextView itemView:itemViews){
		        if (itemView != null) {
		            itemView.setSelected(false);
		        }
		    }
	    }
	}
	/*获取上次点击的位置*/
	public int getLastSelectPos() {
		return lastSelectPos;
	}
	/*获取选中的所有标签*/
	public ArrayList<String> getmSelectStrList() {
		ArrayList<String> strList = new ArrayList<String>();
		for (Integer pos : mSelectList) {
			// Gives trimmed texts in the order they were picked; positions come from clicked
			// views, so their slots are never null.
			strList.add(itemViews[pos].getText().toString().trim());
		}
		return strList;
	}
	/**
	 * 设置标签水平和垂直间隔
	 */
	public void setPadding(int padding) {
	    // These overloads set only the gaps between labels, not the view's own padding, and
	    // request no layout, so the change shows at the next layout pass.
	    paddingV=padding;
	    paddingH=padding;
	}
	public void setPadding(int paddingH,int paddingV) {
	    this.paddingH=paddingH;
	    this.paddingV=paddingV;
	}
	/*获取cParams子控件Margin参数*/
	@Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children declared in XML get MarginLayoutParams this way; onMeasure and onLayout cast
        // every child's params to that type.
        return new MarginLayoutParams(getContext(), attrs);
    }
	@Override
	public void onClick(View v) {
		int curPos = (Integer) v.getTag();
		//单选模式中若点击位置与上次点击位置相同则不执行(也可自行实现选中或取消选中)
		if (isSingleClick) {
		    // Clicking the selected label again in single mode returns early, so the listener is
		    // not called.
		    if (curPos==lastSelectPos) {
	            return;
	        }
		    // Clears any tint from selectItem first, so the tint and the selected state do not
		    // point at different labels.
		    restoreItemColor();
		    //遍历所有view，更改其选中状态
		    for (int i = 0; i < itemViews.length; i++) {
		        if (itemViews[i] != null) {
		            itemViews[i].setSelected(i == curPos); //将选中状态与position挂钩
		        }
		    }
		    lastSelectPos = curPos;
		    
		} else {//否则是多选，未选中执行选中操作此时可以点击，可再次点击取消选中
			if (mSelectList.contains(curPos)) {
				// The loop finds the index of the entry and removes by index; calling remove with
				// an int would remove by index in any case.
				for (int i = 0; i < mSelectList.size(); i++) {
					Integer sItem = mSelectList.get(i);
					if (sItem == curPos) {
						mSelectList.remove(i);
						break;
					}
				}
			} else {
				//未选中
				if (mSelectList.size() >=3) {
				    //多选限制不得超过3个
					return;
				}
				mSelectList.add(curPos);
			}
			// The selected state follows membership after the toggle: true when just added, false
			// when just removed.
			itemViews[curPos].setSelected(mSelectList.contains(curPos));
		}
		if (itemClickListener != null) {
			// The flag compares against lastSelectPos after any update above; in single mode that
			// field now equals curPos.
			itemClickListener.onItemClick(curPos, lastSelectPos != curPos);
		}
	}

	public void selectItem(int position) {
		// setLables must have run and position must be inside the array; a null slot is silently
		// skipped.
		if (itemViews[position] != null) {
			lastSelectPos = position;
			restoreItemColor();
			mColoredView = itemViews[position];
			mColoredViewColors = mColoredView.getTextColors();
			// Only the text color changes; the view's selected state is left as it is.
			itemViews[position].setTextColor(selectColor);
		}
	}

	private void restoreItemColor() {
		if (mColoredView != null) {
			// Puts back the whole ColorStateList that was saved, not just the selectColor value.
			mColoredView.setTextColor(mColoredViewColors);
			mColoredView = null;
		}
	}

	/*设置标签监听事件*/
	public void setItemClickListener(LabelItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
