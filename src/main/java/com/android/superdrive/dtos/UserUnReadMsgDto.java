/*
 * Holds one row of the per-account read flag, keyed by an int id and the user id string.
 */
package com.android.superdrive.dtos;

/**
 * 本地数据库中每个账号的官方消息已读标记："0" 有未读，"1" 全部已读
 */
public class UserUnReadMsgDto {
    private int id;

    private String userId;

    /**
     * Text flag, not a boolean; any value other than "0" or "1" is stored as given.
     */
    private String isAllRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsAllRead() {
        return isAllRead;
    }

    public void setIsAllRead(String isAllRead) {
        this.isAllRead = isAllRead;
    }
}
