/*
 * A single shared bottom popup that offers to save an image to the gallery. showPop stores the URL
 * and shows the popup. A click on any item closes the popup, and choosing save runs an AsyncTask
 * that writes the image off the UI thread, with a toast before and after. The popup is inflated
 * once from the application context, so one instance serves every screen.
 */
package com.android.superdrive.ui.view;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.ta.common.TAStringUtils;

public class SavePicPopupWindow implements View.OnClickListener {

	/**
	 * 声明PopupWindow对象的引用
	 */
	private PopupWindow mpPopupWindow;
	/**
	 * Created lazily under a class lock in getInstance. Because of that lock, concurrent first
	 * calls still end up sharing one object.
	 */
	private static SavePicPopupWindow mInstance;
	private String url;

	public static SavePicPopupWindow getInstance() {
		if (mInstance == null) {
			synchronized (SavePicPopupWindow.class) {
				if (mInstance == null) {
					mInstance = new SavePicPopupWindow();
				}
			}
		}
		return mInstance;
	}

	private SavePicPopupWindow() {
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		View view = LayoutInflater.from(SuperdriveApplication.getContext())
				.inflate(R.layout.savepic_pop, null);
		view.findViewById(R.id.save_gallery).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);

		mpPopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		/**设置动画效果 */
		mpPopupWindow.setAnimationStyle(R.style.popup_style);
		// A background drawable is set alongside outside-touchable, so touching outside the popup
		// closes it.
		mpPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mpPopupWindow.setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		if (mpPopupWindow != null && mpPopupWindow.isShowing()) {
			mpPopupWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.save_gallery:
			// Only starts a save when showPop was given a non-empty URL. The cancel button and all
			// other ids just close the popup.
			if (!TextUtils.isEmpty(url)) {
				new SavePicAsyncTask().execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示popupWindow
	 *
	 * @param view
	 */
	public void showPop(View view, String url) {
		// The URL is kept on the shared instance, so the latest showPop call decides what a later
		// save writes.
		this.url = url;
		if (mpPopupWindow != null && !mpPopupWindow.isShowing()) {
			mpPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	private class SavePicAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ToastUtils.showToast(R.string.save_loading);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ToastUtils.showToast(R.string.save_succes);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread. It passes the result of the one-argument
			// FileUtils.saveBitmap(url) to the two-argument overload, together with a disk key
			// hashed from the URL as the name.
			FileUtils.saveBitmap(FileUtils.saveBitmap(url),
					TAStringUtils.hashKeyForDisk(url));
			return null;
		}
	}
}
