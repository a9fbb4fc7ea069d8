/*
 * Holds one official push message. It is read from JSON and also stored as a database row keyed by
 * the public id field. Both the parsing and the column naming follow field names, so renaming a
 * field changes both the JSON key that is read and the column that is used. PublishTime is seconds
 * kept as text, so a Java millisecond time needs a multiply by 1000: "60" becomes 60000 ms.
 */
package com.android.superdrive.dtos;

/**
 * 官方推送，Gson按字段名解析，数据库按字段名存列
 */
public class OfficialPushDto {
    // 数据库主键
    public int id;
    // 推送ID
    private String PushId;
    // 用户ID
    private String userId;
    // 标题
    private String title;
    // 内容
    private String message;
    // 图片
    private String pics;
    // 网页地址
    private String url;
    // 发布时间(秒)
    private String PublishTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPushId() {
        return PushId;
    }

    public void setPushId(String pushId) {
        this.PushId = pushId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        this.PublishTime = publishTime;
    }
}
