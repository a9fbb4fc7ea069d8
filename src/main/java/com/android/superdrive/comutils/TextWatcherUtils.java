/*
 * Creates a watcher that shows a clear icon only while the text is not empty. The caller must add
 * it to the field, and the icon does not change before the first edit.
 */
package com.android.superdrive.comutils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框有内容时显示清除图标
 */
public class TextWatcherUtils {
	public static TextWatcher getImageTextWatcher(EditText editText, final ImageView clear) {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// GONE frees the icon's layout space instead of only hiding it.
				clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		};
	}
}
