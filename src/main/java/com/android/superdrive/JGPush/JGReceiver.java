/*
 * Handles push SDK broadcasts. Only the notification-opened action does real work: it parses the
 * extras and starts an activity carrying the push title and URL. The target depends on the stored
 * login_state (0 or any other value) and on the current activity tracked by
 * ActivityControllerUtils. If none exists, the app's launch intent is used; if it is destroyed, a
 * login or home screen opens; if it is live, the web screen opens directly. Registration, custom
 * message, rich push and connection change actions are accepted but do nothing, and received
 * notifications are only logged.
 */
package com.android.superdrive.JGPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.superdrive.BuildConfig;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.dtos.OfficialPushDto;
import com.android.superdrive.ui.carsquare.ComWebActivity;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JGReceiver extends BroadcastReceiver {

    /** 用来判断是否跳转网址（或者跳转界面） */
    public static final String OPEN_BROWSER = "open_browser";
    /**
     * Tag used for both debug log lines in this receiver.
     */
    private static final String TAG = "111";


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // Each branch compares against the intent's action. An action not listed here falls
        // through and is ignored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            notificationIntent(context, bundle);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

        }
    }



    /**
     * Empty, so custom messages are received and then dropped.
     */
    private void processCustomMessage(Context context, Bundle bundle) {

    }

    /**
     * Parses the extras, then picks one of six routes. In all six, the target receives "title" and
     * "path" from the parsed push.
     */
    private void notificationIntent(Context context, Bundle bundle){
        Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Gson gson = new Gson();
        OfficialPushDto pushDto = gson.fromJson(extras, new TypeToken<OfficialPushDto>() {}.getType());
        // Null or empty extras parse to null, and then no activity is started.
        if (pushDto == null) {
            return;
        }

        // A stored value of exactly 0 takes this branch, where a destroyed current activity leads
        // to NewLoginActivity. Any other value takes the else branch, which leads to
        // GarSysHomeActivity instead.
        if (SharedPreferencesUtils.getSharedPreferencesInt("login_state") == 0){
            //activity 没有运行
            if (ActivityControllerUtils.getInstance().getCurrentActivity() == null){
                //打开应用程序
                Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
                LaunchIntent.putExtra("title", pushDto.getTitle());
                LaunchIntent.putExtra("path", pushDto.getUrl());
                //添加一个是否需要跳转网址的判断值
                LaunchIntent.putExtra(OPEN_BROWSER, OPEN_BROWSER);
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // context. CLEAR_TOP removes activities above an existing instance of the target.
                LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(LaunchIntent);



                //运行的activity destroyed
            }else if (ActivityControllerUtils.getInstance().getCurrentActivity().isDestroyed()){
                //跳入登陆界面
                Intent i = new Intent(context, NewLoginActivity.class);
                i.putExtra("title", pushDto.getTitle());
                i.putExtra("path", pushDto.getUrl());
                i.putExtra(OPEN_BROWSER, OPEN_BROWSER);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }else {
                //跳入web界面
                Intent i = new Intent(context, ComWebActivity.class);
                i.putExtra("title", pushDto.getTitle());
                i.putExtra("path", pushDto.getUrl());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }

        }else {
            //activity 没有运行
            if (ActivityControllerUtils.getInstance().getCurrentActivity() == null){
                //打开应用程序
                Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
                LaunchIntent.putExtra("title", pushDto.getTitle());
                LaunchIntent.putExtra("path", pushDto.getUrl());
                LaunchIntent.putExtra(OPEN_BROWSER, OPEN_BROWSER);
                LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(LaunchIntent);

                //运行的activity destroyed
            }else if (ActivityControllerUtils.getInstance().getCurrentActivity().isDestroyed()){
                //跳入主界面
                Intent i = new Intent(context, GarSysHomeActivity.class);
                i.putExtra("title", pushDto.getTitle());
                i.putExtra("path", pushDto.getUrl());
                i.putExtra(OPEN_BROWSER, OPEN_BROWSER);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

            }else {
                //跳入web界面
                Intent i = new Intent(context, ComWebActivity.class);
                i.putExtra("title", pushDto.getTitle());
                i.putExtra("path", pushDto.getUrl());
                // Only this route copies the whole original push bundle, including the raw extras,
                // into the web screen's intent.
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        }
    }
}
