/*
 * Holds one shake record: the matched friend's id, name and head image, plus whether a greeting
 * has been sent. IsHello is text, so checks compare the strings "0" and "1", not booleans or ints.
 */
package com.android.superdrive.dtos;

/**
 * 摇一摇记录
 */
public class ShakeHistoryDto {
    // 朋友ID
    private String FriendId;
    // 朋友名称
    private String FriendName;
    // 朋友头像
    private String FriendHeadData;
    // 0未打招呼 1已打招呼
    private String IsHello;

    public String getFriendId() {
        return FriendId;
    }

    public void setFriendId(String friendId) {
        this.FriendId = friendId;
    }

    public String getFriendName() {
        return FriendName;
    }

    public void setFriendName(String friendName) {
        this.FriendName = friendName;
    }

    public String getFriendHeadData() {
        return FriendHeadData;
    }

    public void setFriendHeadData(String friendHeadData) {
        this.FriendHeadData = friendHeadData;
    }

    public String getIsHello() {
        return IsHello;
    }

    public void setIsHello(String isHello) {
        this.IsHello = isHello;
    }
}
