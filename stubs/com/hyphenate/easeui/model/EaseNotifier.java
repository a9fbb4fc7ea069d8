// Stand-in for EaseUI (plain in-memory chat on this device): posts a status-bar notification for new chat messages.
package com.hyphenate.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.List;

/**
 * EaseUI's notifier first drops silent messages and those its settings provider disallows; nothing
 * is checked here, so every message sounds or posts.
 */
public class EaseNotifier {

    /** Lets the app choose the text shown for a message. */
    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);
    }

    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "ease_chat";

    protected Context appContext;
    protected NotificationManager notificationManager;
    protected EaseNotificationInfoProvider notificationInfoProvider;

    public EaseNotifier init(Context context) {
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "chat", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return this;
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    public void reset() {
        notificationManager.cancel(NOTIFY_ID);
    }

    /** While the app is in front only a tone sounds; otherwise a notification is posted. */
    public synchronized void onNewMsg(EMMessage message) {
        if (EaseUI.getInstance().hasForegroundActivities()) {
            viberateAndPlayTone(message);
        } else {
            sendNotification(message, false);
        }
    }

    public synchronized void onNewMesg(List<EMMessage> messages) {
        if (EaseUI.getInstance().hasForegroundActivities()) {
            viberateAndPlayTone(messages.get(messages.size() - 1));
        } else {
            sendNotification(messages, false);
        }
    }

    /** The newest message of the batch is shown. */
    protected void sendNotification(List<EMMessage> messages, boolean isSilent) {
        sendNotification(messages.get(messages.size() - 1), isSilent);
    }

    protected void sendNotification(EMMessage message, boolean isSilent) {
        sendNotification(message, isSilent, false);
    }

    /** Sound and vibration unless either silent flag is set. */
    protected void sendNotification(EMMessage message, boolean isSilent, boolean isAirSilent) {
        String text = notificationInfoProvider != null ? notificationInfoProvider.getDisplayedText(message)
                : message.getFrom() + ": " + EaseCommonUtils.getMessageDigest(message, appContext);
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(appContext, CHANNEL_ID) : new Notification.Builder(appContext);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
                .setContentText(text)
                .setTicker(text)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
        if (!isSilent && !isAirSilent) {
            viberateAndPlayTone(message);
        }
    }

    public void viberateAndPlayTone(EMMessage message) {
        // Every call vibrates for 200 ms and plays the default tone; EaseUI's version skips an
        // alert that comes under a second after the last one and follows the settings provider's
        // sound and vibrate switches.
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
