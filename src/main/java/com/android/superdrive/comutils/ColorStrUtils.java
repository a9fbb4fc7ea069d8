/*
 * Maps a 1-based colour number to a Chinese colour name.
 */
package com.android.superdrive.comutils;

/**
 * 颜色序号转颜色名称
 */
public class ColorStrUtils {
	private static final String[] COLORS = { "黑色", "白色", "银色", "灰色", "红色", "蓝色", "黄色", "绿色",
			"橙色", "紫色", "棕色", "金色" };

	/** 序号从 1 开始；未知的序号原样显示 */
	public static String forIndexColor(String index) {
		try {
			// "3" gives the third name; out-of-range, non-numeric or null input is returned
			// unchanged.
			return COLORS[Integer.parseInt(index.trim()) - 1];
		} catch (RuntimeException e) {
			return index;
		}
	}
}
