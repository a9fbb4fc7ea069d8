/*
 * Android service that, while it is alive, keeps a message listener and a connection listener from
 * ListenerUtils on the EMClient singleton. It adds them in onCreate and removes them in onDestroy.
 */
package com.android.superdrive.hx;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hyphenate.chat.EMClient;

/**
 * 环信消息服务：登录环信后启动，注册全局的消息监听和连接监听，销毁时移除
 */
public class MyMessageService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        EMClient.getInstance().chatManager().addMessageListener(ListenerUtils.getMsgListener());
        EMClient.getInstance().addConnectionListener(ListenerUtils.getConnectionListener());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and re-adds the listeners.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(ListenerUtils.getMsgListener());
        EMClient.getInstance().removeConnectionListener(ListenerUtils.getConnectionListener());
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }
}
