/*
 * Lazily opens one shared xUtils DbUtils on the application context and fixed database file;
 * synchronized so concurrent first calls create it once.
 */
package com.android.superdrive.db;

import com.android.superdrive.application.SuperdriveApplication;
import com.lidroid.xutils.DbUtils;

/**
 * 应用的本地数据库(xUtils DbUtils)
 */
public class DBHelper {
	private static final String DB_NAME = "superdrive.db";
	private static DbUtils dbUtils;

	public static synchronized DbUtils getInstance() {
		if (dbUtils == null) {
			dbUtils = DbUtils.create(SuperdriveApplication.getContext(), DB_NAME);
		}
		return dbUtils;
	}
}
