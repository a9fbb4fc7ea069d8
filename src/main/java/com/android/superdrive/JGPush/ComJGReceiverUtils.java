/*
 * Listens at runtime for push SDK broadcasts, saves each delivered notification's extras once in
 * the local database, and passes the raw extras string to one listener. getInstance lazily creates
 * the shared instance. registerBoradcastReceiver and unregisterBoradcastReceiver use the same
 * final receiver, so each unregister must follow a register on the same context. Only the
 * notification-received action is acted on, even though the filter lists more actions. The
 * listener is read when each broadcast arrives, so replacing it affects only later notifications.
 */
package com.android.superdrive.JGPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.android.superdrive.BuildConfig;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.db.DBHelperUtils;
import com.android.superdrive.dtos.OfficialPushDto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class ComJGReceiverUtils {
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static ComJGReceiverUtils mInstance;

    public interface OnJGNotificationReceived{
        void onNotificationReceived(String value);
    }

    private OnJGNotificationReceived jgMessageReceived;


    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static ComJGReceiverUtils getInstance() {
        if (mInstance == null) {
            synchronized (ComJGReceiverUtils.class) {
                if (mInstance == null) {
                    mInstance = new ComJGReceiverUtils();
                }
            }
        }
        return mInstance;
    }

    public void registerBoradcastReceiver(Context context) {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        myIntentFilter.addAction(JPushInterface.ACTION_ACTIVITY_OPENDED);
        myIntentFilter.addAction(JPushInterface.ACTION_CONNECTION_CHANGE);
        myIntentFilter.addAction(JPushInterface.ACTION_MESSAGE_RECEIVED);
        myIntentFilter.addAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
        myIntentFilter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED_PROXY);
        myIntentFilter.addAction(JPushInterface.ACTION_REGISTRATION_ID);
        myIntentFilter.addAction(JPushInterface.ACTION_RESTOREPUSH);
        myIntentFilter.addAction(JPushInterface.ACTION_RICHPUSH_CALLBACK);
        myIntentFilter.addAction(JPushInterface.ACTION_STATUS);
        myIntentFilter.addAction(JPushInterface.ACTION_STOPPUSH);
        // An intent matches only if each of its categories is listed here, so broadcasts tagged
        // with another package's category are not delivered.
        myIntentFilter.addCategory(BuildConfig.APPLICATION_ID);
        // The receiver object is the same on every call, so unregisterBoradcastReceiver removes
        // exactly what this registered.
        context.registerReceiver(jgBroadcastReceiver, myIntentFilter);
    }


    public void unregisterBoradcastReceiver(Context context) {
        context.unregisterReceiver(jgBroadcastReceiver);
    }

    private final BroadcastReceiver jgBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

                // Runs for every received notification, before the extras are parsed, so it
                // happens even when no record is saved.
                DBHelperUtils.updateUserUnReadMsg(String.valueOf(0));

                Gson gson = new Gson();
                // Extras must hold a JSON object; a notification without one is not stored, but
                // still passed on.
                OfficialPushDto pushDto = gson.fromJson(extras, new TypeToken<OfficialPushDto>() {}.getType());
                // Gson returns null for null or empty extras, which skips the database step.
                if (pushDto != null) {
                    try {
                        //同一推送只保存一次
                        OfficialPushDto saved = DBHelper.getInstance().findFirst(Selector.from(OfficialPushDto.class)
                                .where("PushId", "=", pushDto.getPushId())
                                .and(WhereBuilder.b("userId", "=", pushDto.getUserId())
                                        .and("PushId", "=", pushDto.getPushId()))
                                .orderBy("id"));
                        // A match on both PushId and userId means this push was already stored.
                        // For example, a second broadcast with the same two values finds the first
                        // row and saves nothing.
                        if (saved == null){
                            DBHelper.getInstance().saveBindingId(pushDto);
                        }
                    } catch (DbException e) {
                        // A database error is only logged, and the listener below is still called.
                        e.printStackTrace();
                    }
                }

                // The listener gets the unparsed extras string, which may be null, whether or not
                // anything was saved.
                if (jgMessageReceived != null) {
                    jgMessageReceived.onNotificationReceived(extras);
                }
            }
        }
    };

    /**
     * Only one listener is kept. Passing null stops forwarding, but storing continues.
     */
    public void setJgMessageReceived(OnJGNotificationReceived jgMessageReceived) {
        this.jgMessageReceived = jgMessageReceived;
    }
}
