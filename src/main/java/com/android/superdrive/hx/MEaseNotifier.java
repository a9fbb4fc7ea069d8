/*
 * Customises the EaseUI notifier only by forcing the two single-message notification paths to be
 * non-silent. Every other override passes its arguments to the parent unchanged.
 */
package com.android.superdrive.hx;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.List;

/**
 * Notifier for EaseUI
 *
 */
public class MEaseNotifier extends EaseNotifier {



    @Override
    public EaseNotifier init(Context context) {
        return super.init(context);
    }

    /**
     * set notification info Provider
     */
    @Override
    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        super.setNotificationInfoProvider(provider);
    }

    @Override
    public void reset() {
        super.reset();
    }

    /**
     * handle the new messages received
     */
    @Override
    public synchronized void onNewMsg(EMMessage message) {
        // An override does not inherit synchronized, so the modifier is repeated to keep calls on
        // this notifier serialized.
        super.onNewMsg(message);
    }

    @Override
    public synchronized void onNewMesg(List<EMMessage> messages) {
        super.onNewMesg(messages);
    }

    /**
     * 通知始终以非静音方式发送
     */
    @Override
    protected void sendNotification(EMMessage message,boolean isSilent,boolean isAirSilent) {
        // The caller's silent flag is replaced with false, while isAirSilent is still passed
        // through.
        super.sendNotification(message,false,isAirSilent);
    }

    @Override
    protected void sendNotification(List<EMMessage> messages, boolean isSilent) {
        // The list variant keeps the caller's silent flag, so batched notifications can still be
        // silent.
        super.sendNotification(messages, isSilent);
    }

    @Override
    protected void sendNotification(EMMessage message, boolean isSilent) {
        super.sendNotification(message, false);
    }

    @Override
    public void viberateAndPlayTone(EMMessage message) {
        super.viberateAndPlayTone(message);
    }
}
