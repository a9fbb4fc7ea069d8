/*
 * Checks phone numbers and email addresses against fixed patterns and masks verification codes;
 * the lazily created shared instance holds no state.
 */
package com.android.superdrive.comutils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class VerifyUtils {
	private static VerifyUtils instance;
	/**
	 * Eleven digits: 1, then a digit from 3 to 9, then nine more digits; null input returns false.
	 */
	private static final Pattern TEL = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static synchronized VerifyUtils getInstance() {
		if (instance == null) {
			instance = new VerifyUtils();
		}
		return instance;
	}

	/** 手机号 */
	public boolean isTel(String tel) {
		return tel != null && TEL.matcher(tel).matches();
	}

	public boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** 隐藏验证码中间部分，只留首尾各两位 */
	public String replaceCode(String code) {
		// Null or four characters or fewer give a fixed four-star mask; e.g. "123456" becomes
		// "12**56".
		if (code == null || code.length() <= 4) {
			return "****";
		}
		StringBuilder sb = new StringBuilder(code.substring(0, 2));
		for (int i = 2; i < code.length() - 2; i++) {
			sb.append('*');
		}
		return sb.append(code.substring(code.length() - 2)).toString();
	}
}
