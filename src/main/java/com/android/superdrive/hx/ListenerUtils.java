/*
 * Holds one app-wide message listener and one connection listener, exposed through static getters.
 * For chat messages it first decides from the activity in front whether to post a notification. It
 * then writes each sender's nickname and avatar, carried as message attributes, into the
 * UserInfoDto table that the HXUtils profile provider reads. Command messages are parsed from JSON
 * into PushMessageDto, marked through CommonUtils and notified unless they are friend requests or
 * friend-circle updates. A disconnect with code 206 clears login state and notifications, logs out
 * and shows a CautionDialog.
 */
package com.android.superdrive.hx;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.PushMessageDto;
import com.android.superdrive.dtos.UserInfoDto;
import com.android.superdrive.enumtype.MessageType;
import com.android.superdrive.ui.carsquare.NewChatActivity;
import com.android.superdrive.ui.widget.CautionDialog;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class ListenerUtils {


    /*************************************消息监听*************************************/
    /**
     * 接收消息监听
     */
    private static final EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //收到消息
            Log.i("111", "onMessageReceived111111111");
            // Inside a chat screen, a batch is notified when ActivityControllerUtils reports the
            // activity stopped. Otherwise it is notified only when the first message's sender
            // differs from the open conversation. Outside a chat screen every batch is notified.
            if (ActivityControllerUtils.getInstance().getCurrentActivity() instanceof NewChatActivity) {
                NewChatActivity newChatActivity = (NewChatActivity) ActivityControllerUtils.getInstance().getCurrentActivity();
                if (!newChatActivity.isDestroyed() && ActivityControllerUtils.getInstance().isActivityStop()) {
                    NotificationUtils.getInstance().setNotify(messages);
                } else {
                    if (!newChatActivity.getToChatUsername().equals(messages.get(0).getFrom()))
                        NotificationUtils.getInstance().setNotify(messages);
                }
            } else {
                NotificationUtils.getInstance().setNotify(messages);
            }
            //处理该消息
            try {
                for (EMMessage dto : messages) {

                    // Missing attributes fall back to empty strings, so the comparison below never
                    // sees a null nickName or headData.
                    String nickName = dto.getStringAttribute("nickName", "");
                    String headData = dto.getStringAttribute("headData", "");
                    UserInfoDto user = DBHelper.getInstance().findFirst(Selector.from(UserInfoDto.class).where("UserId", "=", dto.getFrom()
                            .substring(dto.getFrom().indexOf("gray_transparent_bg") + 1)));
                    // Unknown senders get a new row. Known ones are rewritten only when the name
                    // or avatar differs, so an unchanged sender causes no write.
                    if (user == null) {
                        UserInfoDto newUser = new UserInfoDto();
                        newUser.setUserId(dto.getFrom().substring(dto.getFrom().indexOf("gray_transparent_bg") + 1));
                        newUser.setHeadData(headData);
                        newUser.setUserName(nickName);
                        DBHelper.getInstance().saveBindingId(newUser);
                    } else {
                        if (!user.getUserName().equals(nickName) || !user.getHeadData().equals(headData)) {
                            user.setUserName(nickName);
                            user.setHeadData(headData);
                            DBHelper.getInstance().saveOrUpdate(user);
                        }
                    }
                }
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            EMMessage message = messages.get(0);
            EMCmdMessageBody ticker = (EMCmdMessageBody) message.getBody();
            Log.i("111", "透传消息："+ticker.action());
            // 透传消息
            for (EMMessage emm : messages) {
                EMCmdMessageBody body = (EMCmdMessageBody) emm.getBody();
                // Each action is parsed as PushMessageDto JSON, and its type field selects the
                // branch below.
                PushMessageDto msg = JSONObject.parseObject(body.action(), PushMessageDto.class);
                CommonUtils.setMessageRead(msg, 0);
                // Friend requests and friend-circle messages are only recorded, not notified.
                // Every other type, including the vehicle, team and brand types, gets a
                // notification.
                if (msg.getType() != MessageType.ADD_FRIENDS && msg.getType() != MessageType.FRIEND_CIRCLE) {
                    NotificationUtils.getInstance().setNotify(msg);
                }
            }

        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
            //收到已读回执
            Log.i("111", "onMessageReadAckReceived");
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
            //收到已送达回执
            Log.i("111", "onMessageDeliveryAckReceived");
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //消息状态变动
            Log.i("111", "onMessageChanged");
        }
    };

    /**
     * 连接监听
     */
    private static final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(int error) {
            //账号在另一台设备登录
            if (error == 206) {
                SharedPreferencesUtils.saveSharedPreferences("login_state", 0);
                NotificationUtils.getInstance().clearNotication();
                HXUtils.quitEmClient();
                // The dialog is built and shown on the current activity's main looper, since views
                // must be touched on the UI thread.
                new Handler(ActivityControllerUtils.getInstance().getCurrentActivity().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        //提示框
                        CautionDialog cautionDialog = new CautionDialog(ActivityControllerUtils.getInstance().getCurrentActivity());
                        cautionDialog.show();
                    }
                });
            }
        }
    };

    /**
     * Both getters return the same static instances on every call, so registering and removing
     * them refer to one object.
     */
    public static EMMessageListener getMsgListener() {
        return msgListener;
    }

    public static EMConnectionListener getConnectionListener() {
        return connectionListener;
    }
}
