/*
 * Holds one nearby user's profile together with a position. Longitude and Latitude are stored as
 * Strings, so distance or map use has to parse them first, and a missing or malformed value only
 * shows up then. Sex is also text rather than an int.
 */
package com.android.superdrive.dtos;

/**
 * 附近的车友
 */
public class NearByCarYouDto {
    // 用户ID
    private String UserId;
    // 用户名称
    private String UserName;
    // 头像
    private String HeadData;
    // 背景图
    private String BackgroundPic;
    // 签名
    private String Autograph;
    // 地区
    private String Area;
    // 性别 1男 2女
    private String Sex;
    // 经度
    private String Longitude;
    // 纬度
    private String Latitude;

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

    public String getAutograph() {
        return Autograph;
    }

    public void setAutograph(String autograph) {
        this.Autograph = autograph;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        this.Area = area;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        this.Sex = sex;
    }

    /**
     * Returns the raw text as received; nothing here parses it or checks it against the -180 to
     * 180 degree range.
     */
    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    /**
     * Returns the raw text; nothing here checks it against the -90 to 90 degree range.
     */
    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }
}
