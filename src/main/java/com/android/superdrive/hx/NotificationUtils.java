/*
 * Posts system notifications for push messages and for chat messages through one shared
 * Notification.Builder and NotificationManager, which init creates on the first getInstance call,
 * so getInstance must run before any setNotify. Each post picks an ID, records it in
 * NOTIFY_IDSets, fills the builder and a RemoteViews layout with the text, and picks a
 * PendingIntent by checking the activity reported as current. Push messages are posted at once.
 * Chat messages are posted only from the avatar image-load callback, on success or failure. The
 * clear methods cancel IDs recorded in the set: every one of them, or the one derived from a chat
 * name.
 */
package com.android.superdrive.hx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.dtos.PushMessageDto;
import com.android.superdrive.ui.carsquare.CarsIMActivity;
import com.android.superdrive.ui.carsquare.NewChatActivity;
import com.android.superdrive.ui.mall.MessageRemindActivity;
import com.android.superdrive.ui.mall.ShoppingMallActivity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class NotificationUtils {
    /**
     * Shared by every post; init fills both statics inside the locked block of getInstance.
     */
    private static NotificationManager notificationManager;
    private static Notification.Builder builder;
    /**
     * Read from the application once, when the class is initialised, and used for intents,
     * resources and the system service.
     */
    private static Context context = SuperdriveApplication.getContext();
    /**
     * Overwritten by each setNotify call, so it holds only the most recent ID; the chat path
     * copies it before the asynchronous image load.
     */
    private int NOTIFY_ID = 0;
    private Random random = new Random();
    /**
     * Every ID ever posted; clearNotication cancels from here, and the single-chat variant removes
     * the entry it cancels.
     */
    private Set<Integer> NOTIFY_IDSets = new HashSet<>();

    private static NotificationUtils mInstance = null;

    public static NotificationUtils getInstance() {
        if (mInstance == null) {
            synchronized (NotificationUtils.class) {
                if (mInstance == null) {
                    mInstance = new NotificationUtils();
                    init();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sets fields shared by all notifications (icons, timestamp, auto-cancel, sound and
     * vibration); each setNotify then changes only text, content view and intent on the same
     * builder.
     */
    private static void init() {
        builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.notification3x);
        builder.setLargeIcon(ImageUtils.getInstance().readBitMap565(context, R.drawable.superdrive_icon));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * Push-message notification: the content text, the ticker and the custom layout all show
     * msg.getDes().
     */
    public void setNotify(PushMessageDto msg) {
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_item_layout);
        // The type plus a random 0 to 9999, for example type 3 gives 3 to 10002; two posts that
        // land on the same ID share one notification slot, and the later one replaces the earlier.
        NOTIFY_ID = msg.getType() + random.nextInt(10000);
        NOTIFY_IDSets.add(NOTIFY_ID);
        builder.setContentText(msg.getDes());
        builder.setTicker(msg.getDes());
        builder.setContentTitle("示例应用");
        mRemoteViews.setTextViewText(R.id.iv_notify_desc, msg.getDes());
        mRemoteViews.setImageViewResource(R.id.iv_notify_logo, R.drawable.superdrive_icon);
        builder.setContent(mRemoteViews);
        PendingIntent pendingIntent = null;
        // If the current activity is alive and is not already MessageRemindActivity, tapping opens
        // MessageRemindActivity directly; otherwise a fresh task is built with
        // ShoppingMallActivity under MessageRemindActivity.
        if (!ActivityControllerUtils.getInstance().getCurrentActivity().isDestroyed()
                && !(ActivityControllerUtils.getInstance().getCurrentActivity() instanceof MessageRemindActivity)) {
            Intent intent = new Intent(ActivityControllerUtils.getInstance().getCurrentActivity(), MessageRemindActivity.class);
            // Request code 0 in both branches, so every push post reuses one PendingIntent slot,
            // and FLAG_UPDATE_CURRENT overwrites its contents.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivities(context, 0, makeIntentShopMallMessageStack(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }


    //聊天消息通知
    public void setNotify(List<EMMessage> messages) {
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_item_layout);
        // Only the first message of the batch is shown.
        final EMMessage message = messages.get(0);
        String ticker = EaseCommonUtils.getMessageDigest(message, context);
        try {
            // The ID is parsed from the sender name, starting one character past where
            // "gray_transparent_bg" begins; if the marker is absent, indexOf gives -1 and the
            // whole name is parsed. clearNotication(String) repeats this rule so it can find the
            // same ID.
            NOTIFY_ID = Integer.parseInt(
                    message.getFrom().substring(
                            message.getFrom().indexOf("gray_transparent_bg") + 1));
            NOTIFY_IDSets.add(NOTIFY_ID);
        } catch (NumberFormatException e) {
            // A non-numeric sender falls back to ID 0, so all such senders share one notification.
            NOTIFY_ID = 0;
            NOTIFY_IDSets.add(NOTIFY_ID);
        }
        if (message.getType() == EMMessage.Type.TXT) {
            // Bracketed tokens of two or three characters become a placeholder, for example
            // "hi[ab]" becomes "hi[表情]".
            ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
        }
        EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
        String tempMsgFromNick = user != null ? user.getNick() : "";
        final String notifyText;
        // Nicknames starting with "user_" or "admin_" are replaced by the message's own "nickName"
        // attribute, which is empty if missing; otherwise the stored nick is used, or the raw
        // sender ID when no user info exists.
        if (tempMsgFromNick.startsWith("user_") ||tempMsgFromNick.startsWith("admin_")) {
            String tempNick = message.getStringAttribute("nickName", "");
            notifyText = tempNick + ": " + ticker;
            builder.setContentText(tempNick + ": " + ticker);
            builder.setTicker(tempNick + ": " + ticker);
            mRemoteViews.setTextViewText(R.id.iv_notify_desc, tempNick + ": " + ticker);
        } else {
            if (user != null) {
                notifyText = EaseUserUtils.getUserInfo(message.getFrom()).getNick() + ": " + ticker;
                builder.setContentText(EaseUserUtils.getUserInfo(message.getFrom()).getNick() + ": " + ticker);
                builder.setTicker(EaseUserUtils.getUserInfo(message.getFrom()).getNick() + ": " + ticker);
                mRemoteViews.setTextViewText(R.id.iv_notify_desc, EaseUserUtils.getUserInfo(message.getFrom()).getNick() + ": " + ticker);
            } else {
                notifyText = message.getFrom() + ": " + ticker;
                builder.setContentText(message.getFrom() + ": " + ticker);
                builder.setTicker(message.getFrom() + ": " + ticker);
                mRemoteViews.setTextViewText(R.id.iv_notify_desc, message.getFrom() + ": " + ticker);
            }
        }
        builder.setContentTitle("示例应用");
        PendingIntent pendingIntent;
        // Both branches build the same direct intent while the current activity is alive; they
        // differ only in the back stack used once it is destroyed.
        if (!HXUtils.isCustomerService(message.getFrom())) {
            //普通消息
            if (!ActivityControllerUtils.getInstance().getCurrentActivity().isDestroyed()) {
                Intent intent = new Intent(ActivityControllerUtils.getInstance().getCurrentActivity(), NewChatActivity.class);
                intent.putExtra("userId", message.getFrom());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The request code is the sender's ID, so each sender gets its own PendingIntent,
                // and FLAG_UPDATE_CURRENT refreshes its userId extra.
                pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivities(context, NOTIFY_ID, makeIntentStack(message), PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            //客服消息
            if (!ActivityControllerUtils.getInstance().getCurrentActivity().isDestroyed()) {
                Intent intent = new Intent(ActivityControllerUtils.getInstance().getCurrentActivity(), NewChatActivity.class);
                intent.putExtra("userId", message.getFrom());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivities(context, NOTIFY_ID, makeIntentServiceStack(message), PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        builder.setContentIntent(pendingIntent);
        // Final copies for the callback: NOTIFY_ID and the shared builder can be changed by
        // another setNotify before the image load finishes, so the callback sets text, intent and
        // content again before building.
        final int notifyId = NOTIFY_ID;
        final PendingIntent notifyIntent = pendingIntent;

        // Nothing is posted until one of the two callbacks runs; the URL adds the message's
        // "headData" attribute (empty if missing) and the image is requested at 80x80.
        ImageLoader.getInstance().loadImage("http://server.example/" + message.getStringAttribute("headData", ""), new ImageSize(80, 80), DisplayImageOptionUtils.options_dis, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // On failure the app icon replaces the avatar, and the notification is still
                // posted.
                mRemoteViews.setImageViewResource(R.id.iv_notify_logo, R.drawable.superdrive_icon);
                builder.setContentText(notifyText);
                builder.setTicker(notifyText);
                builder.setContentIntent(notifyIntent);
                builder.setContent(mRemoteViews);
                notificationManager.notify(notifyId, builder.build());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mRemoteViews.setImageViewBitmap(R.id.iv_notify_logo, loadedImage);
                builder.setContentText(notifyText);
                builder.setTicker(notifyText);
                builder.setContentIntent(notifyIntent);
                builder.setContent(mRemoteViews);
                notificationManager.notify(notifyId, builder.build());
            }
        });
    }

    /**
     * Back stack for normal chats: a restarted task rooted at CarsIMActivity with the chat for the
     * sender on top.
     */
    private Intent[] makeIntentStack(final EMMessage message) {
        Intent[] intents = new Intent[2];
        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, CarsIMActivity.class));
        intents[1] = new Intent(context, NewChatActivity.class);
        intents[1].putExtra("userId", message.getFrom());
        return intents;
    }

    /**
     * Back stack for customer-service chats: ShoppingMallActivity, then MessageRemindActivity,
     * then the chat for the sender.
     */
    private Intent[] makeIntentServiceStack(EMMessage message) {
        Intent[] intents = new Intent[3];
        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, ShoppingMallActivity.class));
        intents[1] = new Intent(context, MessageRemindActivity.class);
        intents[2] = new Intent(context, NewChatActivity.class);
        intents[2].putExtra("userId", message.getFrom());
        return intents;
    }

    /**
     * Back stack for push messages when MessageRemindActivity cannot be opened directly.
     */
    private Intent[] makeIntentShopMallMessageStack() {
        Intent[] intents = new Intent[2];
        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, ShoppingMallActivity.class));
        intents[1] = new Intent(context, MessageRemindActivity.class);
        return intents;
    }

    /**
     * Cancels every recorded ID; the set keeps its entries.
     */
    public void clearNotication() {
        for (int i : NOTIFY_IDSets) {
            notificationManager.cancel(i);
        }
    }

    public void clearNotication(String toChatName) {
        // Stays 0 for an empty name or a parse failure, matching the fallback ID in the chat
        // setNotify.
        int id = 0;
        if (!TextUtils.isEmpty(toChatName)) {
            try {
                id = Integer.parseInt(toChatName.substring(toChatName.indexOf("gray_transparent_bg") + 1));
            }catch (NumberFormatException e){}
        }
        for (int i : NOTIFY_IDSets) {
            if (i == id) {
                notificationManager.cancel(i);
                // Removing while iterating is followed at once by break, so the iterator is never
                // advanced after the change.
                NOTIFY_IDSets.remove(i);
                break;
            }
        }
    }
}
