/*
 * Holds one car friend from a search: friend id, display name, avatar path and account, all
 * strings stored and returned unchanged with no checks in the setters.
 */
package com.android.superdrive.dtos;

/**
 * 车友数据对象
 */
public class CaryouSearchDto {
    // 车友ID
    private String FriendId;
    // 车友名称
    private String UserName;
    // 头像路径
    private String HeadData;
    // 账号
    private String Account;

    public String getFriendId() {
        return FriendId;
    }

    public void setFriendId(String friendId) {
        this.FriendId = friendId;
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

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        this.Account = account;
    }
}
