/*
 * Holds one chat message's time, text and sender name; the time is a long, unlike the string times
 * in the other DTOs here, so it can be compared or sorted directly.
 */
package com.android.superdrive.dtos;

/**
 * 聊天消息
 */
public class ChatMessageDto {
    // 消息时间
    private long msgTime;
    // 消息内容
    private String lastContent;
    // 发送者
    private String userName;

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
