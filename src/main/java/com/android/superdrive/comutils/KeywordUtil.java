/*
 * Colors each match of a keyword inside a text, for search results.
 */
package com.android.superdrive.comutils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 关键字高亮
 */
public class KeywordUtil {
	public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
		SpannableString s = new SpannableString(text);
		// Without this check an empty keyword would loop forever, because indexOf("") keeps
		// returning the same start.
		if (keyword == null || keyword.length() == 0) {
			return s;
		}
		int start = text.indexOf(keyword);
		while (start >= 0) {
			s.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Searching restarts after the match, so matches do not overlap: "aaa" with "aa"
			// colors only the first two characters.
			start = text.indexOf(keyword, start + keyword.length());
		}
		return s;
	}
}
