/*
 * Holds a user's profile as another user sees it, including whether the two are friends. It is
 * Serializable so it can be put into an Intent as an extra, as CaptureActivity does before opening
 * the profile page. Every field is a String, so nothing non-serializable is carried. The serial
 * warning is suppressed and no serialVersionUID is declared, so the default computed one applies.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

/**
 * 车主资料
 */
@SuppressWarnings("serial")
public class OwnerInfoDto implements Serializable {
    // 用户ID
    private String UserId;
    // 用户名称
    private String UserName;
    // 性别 1男 2女
    private String Sex;
    // 地区
    private String Area;
    // 签名
    private String Autograph;
    // 头像
    private String HeadData;
    // 背景图
    private String BackgroundPic;
    // 是否好友
    private String IsFriend;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        this.Sex = sex;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        this.Area = area;
    }

    public String getAutograph() {
        return Autograph;
    }

    public void setAutograph(String autograph) {
        this.Autograph = autograph;
    }

    public String getHeadData() {
        return HeadData;
    }

    public void setHeadData(String headData) {
        this.HeadData = headData;
    }

    public String getBackgroundPic() {
        return BackgroundPic;
    }

    public void setBackgroundPic(String backgroundPic) {
        this.BackgroundPic = backgroundPic;
    }

    /**
     * IsFriend is text, not a boolean; its values are not checked here.
     */
    public String getIsFriend() {
        return IsFriend;
    }

    public void setIsFriend(String isFriend) {
        this.IsFriend = isFriend;
    }
}
