/*
 * Builds preconfigured dialogs: the MyDialog factories wrap a caller-supplied view, size the
 * window as fixed fractions of the default display, anchor it with a gravity and zero offsets, and
 * mostly keep the soft keyboard hidden until needed. The ProgressDialog factories return
 * indeterminate spinners with canned text. Each MyDialog factory follows the same order: set the
 * content, set outside-touch cancel, write width and height with setAttributes, then write gravity
 * and offsets through onWindowAttributesChanged. Every MyDialog factory casts its Context to
 * Activity, so any other Context throws ClassCastException. Callers still call show() on the
 * returned dialog.
 */
package com.android.superdrive.comutils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.android.superdrive.R;
import com.android.superdrive.ui.customview.MyDialog;

/**
 * 自定义的各种Dialog
 */
public class DialogUtils {
	/**
	 * 底部弹出的对话框，高度为屏幕的0.25
	 */
	public static MyDialog sexDialog(Context context, View view) {
		// Full-width strip pinned to the bottom-left edge. On a 1080x1920 display it comes out
		// 1080 wide and 480 high, and a tap outside closes it.
		MyDialog dialogs = new MyDialog(context, R.style.Dialog_Fullscreen);
		dialogs.setContentView(view);
		dialogs.setCanceledOnTouchOutside(true);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogs.getWindow().getAttributes(); // 获取对话框当前的参数值
		// The int cast truncates, so a 1921-pixel-high display still gives 480, not 480.25.
		p.height = (int) (d.getHeight() * 0.25); // 高度设置为屏幕的0.25
		p.width = d.getWidth() * 1; // 宽度设置为屏幕宽度
		dialogs.getWindow().setAttributes(p); // 设置生效

		// Gravity and zero x/y are applied after the size, so the window sits flush against the
		// chosen edge with no offset.
		WindowManager.LayoutParams wmlp = dialogs.getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		wmlp.y = 0;
		wmlp.x = 0;
		dialogs.onWindowAttributesChanged(wmlp);
		// The keyboard stays hidden when the dialog opens, and once it is shown the window is
		// resized rather than covered.
		dialogs.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return dialogs;
	}

	/**
	 * 车库菜单选择框
	 */
	public static MyDialog garRecomDialog(Context context, View view) {
		// Uses a right-entry style. For 1080x1920 the window is 540 wide and the full 1920 high,
		// hugging the right edge.
		MyDialog dialogs = new MyDialog(context, R.style.Dialog_Fullscreen_right_in);
		dialogs.setContentView(view);
		dialogs.setCanceledOnTouchOutside(true);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogs.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = d.getHeight(); // 高度设置为屏幕高度
		p.width = (int) (d.getWidth() * 0.5); // 宽度设置为屏幕的0.5
		dialogs.getWindow().setAttributes(p); // 设置生效

		WindowManager.LayoutParams wmlp = dialogs.getWindow().getAttributes();
		wmlp.gravity = Gravity.RIGHT;
		wmlp.y = 0;
		wmlp.x = 0;
		dialogs.onWindowAttributesChanged(wmlp);
		dialogs.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return dialogs;
	}

	/**
	 * 用户名设置
	 */
	public static MyDialog nameDialog(Context context, View view) {
		// Centered box: on 1080x1920 it is 1026 wide (0.95 × 1080) and 480 high.
		MyDialog dialogs = new MyDialog(context, R.style.Dialog_Fullscreen);
		dialogs.setContentView(view);
		dialogs.setCanceledOnTouchOutside(true);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogs.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.25); // 高度设置为屏幕的0.25
		p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
		dialogs.getWindow().setAttributes(p); // 设置生效

		WindowManager.LayoutParams wmlp = dialogs.getWindow().getAttributes();
		wmlp.gravity = Gravity.CENTER;
		wmlp.y = 0;
		wmlp.x = 0;
		dialogs.onWindowAttributesChanged(wmlp);
		dialogs.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return dialogs;
	}

	/**
	 * 地址设置
	 */
	public static MyDialog addressDialog(Context context, View view) {
		// Bottom sheet 1152 pixels high on a 1920-high display, at full width.
		MyDialog dialogs = new MyDialog(context, R.style.Dialog_Fullscreen);
		dialogs.setContentView(view);
		dialogs.setCanceledOnTouchOutside(true);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogs.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
		p.width = d.getWidth() * 1; // 宽度设置为屏幕宽度
		dialogs.getWindow().setAttributes(p); // 设置生效

		WindowManager.LayoutParams wmlp = dialogs.getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		wmlp.y = 0;
		wmlp.x = 0;
		dialogs.onWindowAttributesChanged(wmlp);
		dialogs.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return dialogs;
	}

	/**
	 * 居中显示的对话框(点击外部不消失)
	 */
	public static MyDialog saveDialog(Context context, View view) {
		// This is the only MyDialog factory that disables outside-touch cancel, so a tap outside
		// leaves it open. On 1080x1920 it is 972 by 384, centered.
		MyDialog dialogs = new MyDialog(context, R.style.Dialog_Fullscreen);
		dialogs.setContentView(view);
		dialogs.setCanceledOnTouchOutside(false);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogs.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.2); // 高度设置为屏幕的0.2
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogs.getWindow().setAttributes(p); // 设置生效

		WindowManager.LayoutParams wmlp = dialogs.getWindow().getAttributes();
		wmlp.gravity = Gravity.CENTER;
		wmlp.y = 0;
		wmlp.x = 0;
		dialogs.onWindowAttributesChanged(wmlp);
		dialogs.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return dialogs;
	}

	/**
	 * 明细参数对话框
	 */
	public static MyDialog paramsDialog(Context context, View view) {
		// Tall bottom sheet, 1536 of a 1920-pixel height, at full width.
		MyDialog dialogs = new MyDialog(context, R.style.Dialog_Fullscreen);
		dialogs.setContentView(view);
		dialogs.setCanceledOnTouchOutside(true);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogs.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
		p.width = d.getWidth() * 1; // 宽度设置为屏幕宽度
		dialogs.getWindow().setAttributes(p); // 设置生效

		WindowManager.LayoutParams wmlp = dialogs.getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		wmlp.y = 0;
		wmlp.x = 0;
		dialogs.onWindowAttributesChanged(wmlp);
		dialogs.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return dialogs;
	}

	/**
	 * 车型筛选
	 */
	public static MyDialog CarTypeDialog(Context context, View view) {
		// Bottom sheet at 0.3 of the height, which is 576 on a 1920-pixel display.
		MyDialog dialogs = new MyDialog(context, R.style.Dialog_Fullscreen);
		dialogs.setContentView(view);
		dialogs.setCanceledOnTouchOutside(true);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogs.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		p.width = d.getWidth() * 1; // 宽度设置为屏幕宽度
		dialogs.getWindow().setAttributes(p); // 设置生效

		WindowManager.LayoutParams wmlp = dialogs.getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		wmlp.y = 0;
		wmlp.x = 0;
		dialogs.onWindowAttributesChanged(wmlp);
		dialogs.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return dialogs;
	}

	/**
	 * 提示进度中的进度对话框
	 */
	public static ProgressDialog getProGressDialog(Context context) {
		// Spinner with English text that both the back key and an outside tap cancel.
		ProgressDialog dialog;
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setTitle("Loading...");
		dialog.setMessage("Please wait...");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 提示进度中的进度对话框(是否能够点击提示消失)
	 */
	public static ProgressDialog getProGressDialog(Context context, boolean cancelable) {
		// The one flag drives both back-key and outside-tap cancellation, so false leaves the
		// dialog dismissible only from code.
		ProgressDialog dialog;
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setTitle("Loading...");
		dialog.setMessage("Please wait...");
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}

	/**
	 * 提示进度中的进度对话框(透明)
	 */
	public static ProgressDialog getProGressDialog_transparent(Context context) {
		ProgressDialog dialog;
		// Transparent style with a Chinese loading message and no title. Cancel behaviour is left
		// at the dialog defaults.
		dialog = new ProgressDialog(context, R.style.Dialog_Fullscreen_Transparent);
		dialog.setIndeterminate(true);
		dialog.setMessage("正在加载...");
		return dialog;
	}

	/**
	 * 提示进度中的进度对话框(不透明)
	 */
	public static ProgressDialog normalDialog(Context context) {
		ProgressDialog dialog;
		// Same as the transparent variant but with the default theme.
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage("正在加载...");
		return dialog;
	}
	
	/**
	 * 全屏靠右显示的对话框
	 */
	public static MyDialog CarModelDialog(Context context, View view) {
		// Fills the whole display and sets no soft-input mode, so the window keeps the theme's
		// keyboard behaviour.
		MyDialog dialogs = new MyDialog(context, R.style.Dialog_Fullscreen);
		dialogs.setContentView(view);
		dialogs.setCanceledOnTouchOutside(true);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogs.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = d.getHeight(); // 高度设置为屏幕高度
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		dialogs.getWindow().setAttributes(p); // 设置生效

		WindowManager.LayoutParams wmlp = dialogs.getWindow().getAttributes();
		wmlp.gravity = Gravity.RIGHT;
		wmlp.y = 0;
		wmlp.x = 0;
		dialogs.onWindowAttributesChanged(wmlp);
		return dialogs;
	}
	
	/**
	 * 全屏靠右显示的对话框
	 */
	public static MyDialog CarConfigDialog(Context context, View view) {
		// Same body as CarModelDialog, kept as a separate entry point.
		MyDialog dialogs = new MyDialog(context, R.style.Dialog_Fullscreen);
		dialogs.setContentView(view);
		dialogs.setCanceledOnTouchOutside(true);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogs.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = d.getHeight(); // 高度设置为屏幕高度
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		dialogs.getWindow().setAttributes(p); // 设置生效

		WindowManager.LayoutParams wmlp = dialogs.getWindow().getAttributes();
		wmlp.gravity = Gravity.RIGHT;
		wmlp.y = 0;
		wmlp.x = 0;
		dialogs.onWindowAttributesChanged(wmlp);
		return dialogs;
	}
}
