/*
 * Turns Chinese text into pinyin initials for sorting and indexing.
 */
package com.android.superdrive.comutils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音首字母
 */
public class PingYinUtil {
	private static Transliterator toLatin;

	/** 每个汉字取拼音首字母(大写)，其它字符原样保留 */
	public static String converterToFirstSpell(String chinese) {
		if (toLatin == null) {
			// Created on first use: Han-Latin produces pinyin, and Latin-ASCII strips the tone
			// marks.
			toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			// Works one char at a time, so "北京" gives "BJ". Characters outside the basic plane are
			// split into surrogates, which are not HAN, and are appended unchanged.
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				String spell = toLatin.transliterate(String.valueOf(c)).trim();
				sb.append(spell.length() > 0 ? Character.toUpperCase(spell.charAt(0)) : c);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
