/*
 * Relays the serialized list of push messages carried by a broadcast to a single registered
 * callback. With no callback set, the broadcast is only logged.
 */
package com.android.superdrive.hx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.superdrive.dtos.PushMessageDto;

import java.util.List;

public class MessageReceiver extends BroadcastReceiver {


    private OnMessagesReceive onMessagesReceive;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("111","接收消息...............................................");
        if (onMessagesReceive != null) {

            // The unchecked cast yields null when the extra is absent, and that null is passed to
            // the callback.
            List<PushMessageDto> chatMessageList = (List<PushMessageDto>) intent.getSerializableExtra("all_message");
            onMessagesReceive.onMessages(chatMessageList);
        }
    }

    /**
     * Holds only one callback: a later call replaces the earlier one, and null stops delivery.
     */
    public void setOnMessagesReceive(OnMessagesReceive onMessagesReceive) {
        this.onMessagesReceive = onMessagesReceive;
    }

    public interface OnMessagesReceive{

        void onMessages(List<PushMessageDto> chatMessageList);
    }
}
