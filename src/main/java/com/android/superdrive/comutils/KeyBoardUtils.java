/*
 * Shows and hides the soft keyboard through the system InputMethodManager, using one shared lazily
 * created instance.
 */
package com.android.superdrive.comutils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyBoardUtils {
	private static KeyBoardUtils instance;

	public static synchronized KeyBoardUtils getInstance() {
		if (instance == null) {
			instance = new KeyBoardUtils();
		}
		return instance;
	}

	public void hideKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to hide from, so nothing happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showKeyboard(EditText editText) {
		// Focus is requested first so the keyboard attaches to this field. SHOW_IMPLICIT lets the
		// system decline.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
