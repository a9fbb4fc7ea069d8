/*
 * Caches the last circle feed per key, a single info home page and a shop pop-up ad per user in a
 * SQLite file, so screens can show old data when the network fails. Inserts use INSERT OR REPLACE
 * on each table's primary key; reads give null, null entries or an empty map when nothing is
 * stored.
 */
package com.android.superdrive.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地缓存：车友圈动态、资讯首页、商城弹窗广告，网络失败时显示上次的数据
 */
public class SQLHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "superdrive_cache.db";

	/** name 不用，始终使用固定的数据库文件 */
	public SQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The file name is fixed whatever name is passed; the version still decides when onCreate
		// and onUpgrade run.
		super(context, DB_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE circle (only_id TEXT PRIMARY KEY, json TEXT)");
		db.execSQL("CREATE TABLE info (id INTEGER PRIMARY KEY, types TEXT, ads TEXT, tabs TEXT)");
		db.execSQL("CREATE TABLE shop_ad (user_id TEXT PRIMARY KEY, pic_url TEXT, link_url TEXT, last_update TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 保存某用户的车友圈动态 */
	public void insertCircle(String onlyId, String json) {
		// Replacing on only_id keeps one row per key; a second save overwrites the first.
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO circle (only_id, json) VALUES (?, ?)",
				new Object[] { onlyId, json });
	}

	public String queryCircle(String onlyId) {
		Cursor c = getReadableDatabase().rawQuery("SELECT json FROM circle WHERE only_id = ?", new String[] { onlyId });
		try {
			// Null when no row exists for this key.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** 保存资讯首页：分类、广告、各分类的列表 */
	public void insertInfo(String types, String ads, String tabs) {
		// The id is fixed at 1, so the table only ever holds one home page, replaced on each save.
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO info (id, types, ads, tabs) VALUES (1, ?, ?, ?)",
				new Object[] { types, ads, tabs });
	}

	public String[] queryInfo() {
		// Filled in the order types, ads, tabs; with no saved row all three entries stay null.
		String[] json = new String[3];
		Cursor c = getReadableDatabase().rawQuery("SELECT types, ads, tabs FROM info WHERE id = 1", null);
		try {
			if (c.moveToFirst()) {
				for (int i = 0; i < 3; i++) {
					json[i] = c.getString(i);
				}
			}
		} finally {
			c.close();
		}
		return json;
	}

	/** 商城弹窗广告：新增某用户的记录 */
	public void insert(String userId, String picUrl, String linkUrl, String lastUpdate) {
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO shop_ad (user_id, pic_url, link_url, last_update) VALUES (?, ?, ?, ?)",
				new Object[] { userId, picUrl, linkUrl, lastUpdate });
	}

	public void update(String userId, String picUrl, String linkUrl, String lastUpdate) {
		// Unlike insert, this changes nothing when the user has no row yet, so the row must be
		// inserted first.
		getWritableDatabase().execSQL("UPDATE shop_ad SET pic_url = ?, link_url = ?, last_update = ? WHERE user_id = ?",
				new Object[] { picUrl, linkUrl, lastUpdate, userId });
	}

	/** 键为 pic_url、link_url、last_update；没有记录时为空 */
	public Map<String, String> query(String userId) {
		Map<String, String> map = new HashMap<String, String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT pic_url, link_url, last_update FROM shop_ad WHERE user_id = ?",
				new String[] { userId });
		try {
			if (c.moveToFirst()) {
				map.put("pic_url", c.getString(0));
				map.put("link_url", c.getString(1));
				map.put("last_update", c.getString(2));
			}
		} finally {
			c.close();
		}
		return map;
	}
}
