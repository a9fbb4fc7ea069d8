/*
 * Adapts the SDK message listener into a smaller per-instance callback. Received and command
 * messages are forwarded to the EMMessageEvent set through seteMessageEvent, and read, delivery
 * and change events are ignored. Messages that arrive while no event is set are dropped.
 */
package com.android.superdrive.hx;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class MyMsgListenerUtil {

    private EMMessageEvent eMessageEvent;

    /*************************************消息监听*************************************/
    private EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //收到消息
            if (eMessageEvent != null) {
                eMessageEvent.onMessageReceived(messages);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //收到透传消息
            if (eMessageEvent != null) {
                eMessageEvent.onCmdMessageReceived(messages);
            }
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
            //收到已读回执
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
            //收到已送达回执
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //消息状态变动
        }
    };

    public EMMessageListener getMsgListener() {
        return msgListener;
    }

    public void seteMessageEvent(EMMessageEvent eMessageEvent) {
        this.eMessageEvent = eMessageEvent;
    }

    public interface EMMessageEvent {

        void onMessageReceived(List<EMMessage> messages);

        void onCmdMessageReceived(List<EMMessage> messages);

    }
}
