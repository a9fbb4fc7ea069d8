/*
 * Finishes one activity when any broadcast reaches it. The activity is fixed at construction as
 * the last one recorded by ActivityControllerUtils. onReceive does not check the action, so
 * filtering depends on the IntentFilter used at registration.
 */
package com.android.superdrive.listener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.superdrive.comutils.ActivityControllerUtils;

/**
 * 收到 "com.android.superdrive.finish.activity" 时关闭注册它的页面。
 * 须在页面 onCreate 中创建：创建时记下当前正在创建的页面。
 */
public class Receiver extends BroadcastReceiver {
	private Activity activity;

	public Receiver() {
		// Captured once; if it is null, onReceive does nothing.
		activity = ActivityControllerUtils.getInstance().getLastActivity();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity != null) {
			activity.finish();
		}
	}
}
