/*
 * Process-wide singleton that records open activities in creation order and starts or finishes
 * pages with fixed transition animations. Each start_Activity overload builds an Intent, copies
 * any extras into it and passes a request code to start, where -1 means a plain start and 0 or
 * more means the caller waits for a result. It also holds the current activity and a stopped flag
 * that other code sets and reads.
 */
package com.android.superdrive.comutils;

import android.app.Activity;
import android.content.Intent;

import com.android.superdrive.R;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理打开的 Activity 与页面跳转
 */
public class ActivityControllerUtils {
	private static ActivityControllerUtils instance;
	private List<Activity> activities = new ArrayList<Activity>();
	private Activity currentActivity;
	private boolean activityStop;

	public static synchronized ActivityControllerUtils getInstance() {
		if (instance == null) {
			instance = new ActivityControllerUtils();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭所有打开的 Activity */
	public void removeAllActivity() {
		// Finishing runs over a copy, so changes made to the list during the loop cannot disturb
		// it; the list is then emptied in one step.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/** 最近创建的 Activity */
	public Activity getLastActivity() {
		// Returns the last activity added, which is not necessarily the one in front, or null when
		// none is recorded.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public boolean isActivityStop() {
		return activityStop;
	}

	public void setActivityStop(boolean activityStop) {
		this.activityStop = activityStop;
	}

	public void start_Activity(Activity activity, Class<?> cls) {
		start(activity, new Intent(activity, cls), -1);
	}

	public void start_Activity(Activity activity, Class<?> cls, HashMap<String, String> map) {
		start(activity, putExtras(new Intent(activity, cls), map), -1);
	}

	public void start_Activity(Activity activity, Class<?> cls, BasicNameValuePair... pairs) {
		Intent intent = new Intent(activity, cls);
		// Each pair becomes a string extra; with no pairs, the intent carries no extras.
		for (BasicNameValuePair pair : pairs) {
			intent.putExtra(pair.getName(), pair.getValue());
		}
		start(activity, intent, -1);
	}

	public void start_Activity(Activity activity, Class<?> cls, int requestCode) {
		start(activity, new Intent(activity, cls), requestCode);
	}

	public void start_Activity(Activity activity, Class<?> cls, int requestCode, HashMap<String, String> map) {
		start(activity, putExtras(new Intent(activity, cls), map), requestCode);
	}

	public void start_ActivityModel(Activity activity, Class<?> cls, String key, String value) {
		start(activity, new Intent(activity, cls).putExtra(key, value), -1);
	}

	public void finish(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/** 带结果返回上一页 */
	public void finish(Activity activity, HashMap<String, String> map) {
		// The result is set before finishing, because Android reads it when the page closes; a
		// null map gives RESULT_OK with no extras.
		activity.setResult(Activity.RESULT_OK, putExtras(new Intent(), map));
		finish(activity);
	}

	/** 从上往下退出 */
	public void finishTop2Bottom(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.push_bt1_out);
	}

	private Intent putExtras(Intent intent, Map<String, String> map) {
		// A null map adds nothing, and the intent is returned as it was.
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		return intent;
	}

	private void start(Activity activity, Intent intent, int requestCode) {
		if (requestCode >= 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
		// The transition override follows the start call, because the platform applies it to the
		// transition just started.
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
