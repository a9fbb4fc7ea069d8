/*
 * Describes one friend entry as plain string fields: id, time of last interaction, display name,
 * avatar path and an SCount value. Each field has a getter and setter.
 */
package com.android.superdrive.dtos;

/**
 * 好友数据对象
 */
public class FriendDtos {
    private String FriendId;//朋友ID
    private String LastSocialTime;//最近互动时间
    private String UserName;//朋友名称
    private String HeadData;//头像路径
    /**
     * Held as text like the other fields and not interpreted here, so a reader needing a number
     * must parse it.
     */
    private String SCount;

    public String getSCount() {
        return SCount;
    }

    public void setSCount(String SCount) {
        this.SCount = SCount;
    }

    public String getFriendId() {
        return FriendId;
    }

    public void setFriendId(String friendId) {
        this.FriendId = friendId;
    }

    public String getLastSocialTime() {
        return LastSocialTime;
    }

    public void setLastSocialTime(String lastSocialTime) {
        this.LastSocialTime = lastSocialTime;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getHeadData() {
        return HeadData;
    }

    public void setHeadData(String headData) {
        this.HeadData = headData;
    }
}
