/*
 * Builds styled text for TextViews: a struck-through price and a "reply to a friend" comment line
 * with the friend's name colored.
 */
package com.android.superdrive.comutils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.dtos.CommentDto;

/**
 * 富文本：删除线原价、回复评论
 */
public class SpannableUtils {
	/** 带删除线显示(原价) */
	public static void spannable(String text, TextView view) {
		SpannableString s = new SpannableString(text);
		// The span covers the whole text.
		s.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(s);
	}

	public static void colorText(CarsquaredDto dto, TextView view) {
		// Uses the comment held in the dto.
		colorText(dto.getComment(), view);
	}

	/** "回复 好友名：评论"，好友名着色 */
	public static void colorText(CommentDto dto, TextView view) {
		SpannableStringBuilder sb = new SpannableStringBuilder("回复");
		int start = sb.length();
		sb.append(dto.getCFriendName());
		// EXCLUSIVE_EXCLUSIVE keeps the color from spreading to the "：" and comment text appended
		// right after the name.
		sb.setSpan(new ForegroundColorSpan(view.getResources().getColor(R.color.common_cs_top_blue)),
				start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append("：").append(dto.getCComment());
		view.setText(sb);
	}
}
