package com.android.superdrive.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告轮播图: pictures from URLs (or local drawables when there are none), a row of dots showing
 * the current picture, and, with a switch time, a timer that moves to the next picture.
 */
public class MyAdGallery extends Gallery implements AdapterView.OnItemSelectedListener {

	public interface MyOnItemClickListener {
		void onItemClick(int position);
	}

	private String[] mUris;
	private int[] mResIds;
	private int mCount;
	private LinearLayout mOvalLayout;
	private int mFocusedId;
	private int mNormalId;
	private Timer mTimer;
	private MyOnItemClickListener mMyOnItemClickListener;
	private final Handler mHandler = new Handler();

	public MyAdGallery(Context context) {
		super(context);
	}

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param mris       picture URLs, or null to show imgIds
	 * @param imgIds     local drawables used when mris is null
	 * @param switchTime ms between automatic moves; 0 for none
	 * @param ovalLayout the row that gets one dot per picture
	 * @param focusedId  dot of the current picture
	 * @param normalId   dot of the other pictures
	 * @param isAuto     true: the pictures wrap round endlessly
	 */
	public void start(Context context, String[] mris, int[] imgIds, int switchTime,
			LinearLayout ovalLayout, int focusedId, int normalId, boolean isAuto) {
		stopTimer();
		mUris = mris;
		mResIds = imgIds;
		mCount = mris != null ? mris.length : (imgIds != null ? imgIds.length : 0);
		mOvalLayout = ovalLayout;
		mFocusedId = focusedId;
		mNormalId = normalId;
		if (ovalLayout != null) {
			ovalLayout.removeAllViews();
			for (int i = 0; i < mCount; i++) {
				ImageView dot = new ImageView(context);
				dot.setPadding(4, 0, 4, 0);
				dot.setImageResource(i == 0 ? focusedId : normalId);
				ovalLayout.addView(dot);
			}
		}
		final boolean loop = isAuto && mCount > 1;
		setAdapter(new AdAdapter(loop));
		setOnItemSelectedListener(this);
		if (loop) {
			// Starts in the middle on the first picture, so both directions have room.
			int middle = Integer.MAX_VALUE / 2;
			setSelection(middle - middle % mCount);
		}
		if (switchTime > 0 && mCount > 1) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (getSelectedItemPosition() >= getCount() - 1) {
								setSelection(0);
							} else {
								setSelection(getSelectedItemPosition() + 1);
							}
						}
					});
				}
			}, switchTime, switchTime);
		}
	}

	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		mMyOnItemClickListener = listener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (mMyOnItemClickListener != null && mCount > 0) {
			mMyOnItemClickListener.onItemClick(position % mCount);
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (mOvalLayout == null || mCount == 0) {
			return;
		}
		int cur = position % mCount;
		for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
			((ImageView) mOvalLayout.getChildAt(i)).setImageResource(i == cur ? mFocusedId : mNormalId);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private class AdAdapter extends BaseAdapter {
		private final boolean loop;

		AdAdapter(boolean loop) {
			this.loop = loop;
		}

		@Override
		public int getCount() {
			return loop ? Integer.MAX_VALUE : mCount;
		}

		@Override
		public Object getItem(int position) {
			return position % mCount;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			int i = position % mCount;
			if (mUris != null) {
				ImageLoader.getInstance().displayImage(mUris[i], iv);
			} else {
				iv.setImageResource(mResIds[i]);
			}
			return iv;
		}
	}
}
