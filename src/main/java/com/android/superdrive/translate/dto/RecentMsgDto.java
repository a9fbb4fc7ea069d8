package com.android.superdrive.translate.dto;

/**
 * Plain holder for one entry of a recent-messages list. The setters store values as given, with no
 * checks on count, time or null strings.
 */
public class RecentMsgDto {
    private long msgTime; // the time when send or receive msg
    private String lastContent; // the content of the last msg
    private String userName; // who you will send msg to
    private String userLogo; // the logo of that user
    private int unreadMsgCount; // what you haven't read by now

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

}
