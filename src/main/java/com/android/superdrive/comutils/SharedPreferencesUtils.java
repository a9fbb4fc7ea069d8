/*
 * Stores all app settings in one private preferences file named "superdrive", with static typed
 * save and read helpers. Every save uses commit, so it writes synchronously on the calling thread.
 */
package com.android.superdrive.comutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.superdrive.application.SuperdriveApplication;

/**
 * 全局的 SharedPreferences 存取，没有的键读作 ""、0 或 false
 */
public class SharedPreferencesUtils {
	private static final String NAME = "superdrive";

	private static SharedPreferences sp() {
		return SuperdriveApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveSharedPreferences(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	public static void saveSharedPreferences(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public static void saveSharedPreferences(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	public static void saveSharedPreferences(String key, long value) {
		sp().edit().putLong(key, value).commit();
	}

	public static String getSharedPreferences(String key) {
		return sp().getString(key, "");
	}

	public static int getSharedPreferencesInt(String key) {
		return sp().getInt(key, 0);
	}

	public static boolean getSharedPreferencesBool(String key) {
		return sp().getBoolean(key, false);
	}

	public static long getSharedPreferencesLong(String key) {
		return sp().getLong(key, 0);
	}

	/** 登录后 login_state 为 1 */
	public static boolean isLogin() {
		// Any stored value other than 1, including a missing key, means logged out.
		return getSharedPreferencesInt("login_state") == 1;
	}

	/** 退出登录：清除登录状态和身份信息 */
	public static void cleanForLoginOut() {
		// One commit resets login_state and removes the identity keys together. Other preferences
		// stay.
		sp().edit().putInt("login_state", 0).remove("only_id").remove("key_auth")
				.remove("hx_account").remove("hx_password").remove("HeadData").commit();
	}
}
