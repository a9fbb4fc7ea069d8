/*
 * Converts chat-SDK messages and conversations into the app's recent-chat row objects. Each method
 * serializes the message body with fastjson, parses that text again with org.json and copies its
 * message field, then adds the sender or peer name and the timestamp. A new object is always
 * returned; because the content is set first, a body without a message key leaves every field at
 * its default after the exception is logged.
 */
package com.android.superdrive.hx;

import com.android.superdrive.dtos.ChatMessageDto;
import com.android.superdrive.translate.dto.RecentMsgDto;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近联系人实体转换工具类
 */
public class HXTranslateUtils {
    /**
     * chatmessage转化成最近联系人
     */
    public static ChatMessageDto ChatMessageDto2Rec(EMMessage chat){
        ChatMessageDto toReturn = new ChatMessageDto();
        try {
            // getString throws JSONException when the key is absent, which the catch below turns
            // into an empty result.
            String jsonStr = com.alibaba.fastjson.JSONObject.toJSONString(chat.getBody());
            JSONObject jsonObject = new JSONObject(jsonStr);
            toReturn.setLastContent(jsonObject.getString("message"));
            toReturn.setUserName(chat.getFrom());
            toReturn.setMsgTime(chat.getMsgTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toReturn;
    }
    //把EMConversation转化成RecentMsgDto
    public static RecentMsgDto EMConversation2Rec(EMConversation chat) {
        RecentMsgDto toReturn = new RecentMsgDto();
        try {
            // The conversation must hold at least one message, since its last message is used for
            // both content and time.
            String jsonStr = com.alibaba.fastjson.JSONObject.toJSONString(chat.getLastMessage().getBody());
            JSONObject jsonObject = new JSONObject(jsonStr);
            toReturn.setLastContent(jsonObject.getString("message"));
            toReturn.setUserName(chat.getUserName());//会话对方,最后一条可能是自己发的
            toReturn.setMsgTime(chat.getLastMessage().getMsgTime());
            // Only the conversation converter fills the unread count; the message-based converters
            // leave it at its default.
            toReturn.setUnreadMsgCount(chat.getUnreadMsgCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toReturn;
    }
    //把EMMessage转化成RecentMsgDto
    public static RecentMsgDto EMMessage2Rec(EMMessage chat) {
        RecentMsgDto toReturn = new RecentMsgDto();
        try {
            String jsonStr = com.alibaba.fastjson.JSONObject.toJSONString(chat.getBody());
            JSONObject jsonObject = new JSONObject(jsonStr);
            toReturn.setLastContent(jsonObject.getString("message"));
            // Here the name is the sender of the message, not the conversation peer used by the
            // conversation converter.
            toReturn.setUserName(chat.getFrom());
            toReturn.setMsgTime(chat.getMsgTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toReturn;
    }
}
