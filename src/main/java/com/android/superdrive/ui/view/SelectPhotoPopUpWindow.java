/*
 * A bottom popup with two choices, selecting an existing photo or taking one, plus a cancel item.
 * While it shows, the hosting Activity's window is dimmed to half opacity, and the dismiss
 * listener restores full opacity however the popup closes. Each item click closes the popup first
 * and then, for the two choices, calls the matching OnPopUpListener method. The context must be an
 * Activity, because both show and dismiss cast it to reach its window.
 */
package com.android.superdrive.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.superdrive.R;

public class SelectPhotoPopUpWindow implements View.OnClickListener {
	private Context context;
	private PopupWindow popupWindow;
	private View contentView;
	private OnPopUpListener onPopUpListener;

	public void setOnPopUpListener(OnPopUpListener onPopUpListener) {
		this.onPopUpListener = onPopUpListener;
	}

	public SelectPhotoPopUpWindow(Context context) {
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.selectphoto_popupwindow, null);
		initPopupWindow();
	}

	private void initPopupWindow() {
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		init();
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set alongside outside-touchable, so touching outside the popup
		// closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popup_style);
		popupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Runs on every dismissal, whether from an outside touch, the back key or
						// dissPopUpWindow, so the window is never left dimmed.
						WindowManager.LayoutParams lp = ((Activity) context)
								.getWindow().getAttributes();
						lp.alpha = 1f;
						((Activity) context).getWindow().setAttributes(lp);
					}
				});
	}

	public void showPopUpWindow(View parent) {
		// Dims only when the popup actually opens, so a second call while it shows does nothing
		// and the dismiss listener undoes each dimming.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			WindowManager.LayoutParams lp = ((Activity) context).getWindow()
					.getAttributes();
			lp.alpha = 0.5f;
			((Activity) context).getWindow().setAttributes(lp);
		}
	}

	public void dissPopUpWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void init() {
		TextView tv_selectPhoto = (TextView) contentView
				.findViewById(R.id.tv_selectPhoto);
		TextView tv_photo = (TextView) contentView
				.findViewById(R.id.tv_photo);
		TextView tv_cancel = (TextView) contentView
				.findViewById(R.id.tv_cancel);
		tv_selectPhoto.setOnClickListener(this);
		tv_photo.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes first, so full opacity is restored before the listener starts another
		// screen. tv_cancel has no case and only closes the popup. With no listener set, the two
		// choices also just close it.
		dissPopUpWindow();
		switch (v.getId()) {
		case R.id.tv_selectPhoto:
			if (onPopUpListener != null) {
				onPopUpListener.onSelectPhoto();
			}
			break;
		case R.id.tv_photo:
			if (onPopUpListener != null) {
				onPopUpListener.onPhoto();
			}
			break;
		}
	}

	public interface OnPopUpListener {
		void onSelectPhoto();

		void onPhoto();
	}

}
