/*
 * Holds one news item as received: id, title, web address, text, pictures, like and comment
 * counts, publish time and type name, all strings. Counts and the time stay unparsed, so any
 * arithmetic or date formatting needs a conversion first. Field names mirror the JSON keys,
 * including the lower-case talk among capitalised ones, since parsing goes by field name.
 */
package com.android.superdrive.dtos;

/**
 * 资讯条目，Gson按字段名解析
 */
public class InfoListDto {
    // 资讯ID
    private String Nid;
    // 标题
    private String Title;
    // 网页地址
    private String Url;
    // 内容
    private String Message;
    // 图片
    private String Pics;
    // 点赞数
    private String Praise;
    // 评论数
    private String CommentCount;
    // 发布时间(秒)
    private String PublishTime;
    // 类型名称
    private String talk;

    public String getNid() {
        return Nid;
    }

    public void setNid(String nid) {
        this.Nid = nid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getPics() {
        return Pics;
    }

    public void setPics(String pics) {
        this.Pics = pics;
    }

    /**
     * Likes and comments are counted in strings, so incrementing one means parsing it and writing
     * it back.
     */
    public String getPraise() {
        return Praise;
    }

    public void setPraise(String praise) {
        this.Praise = praise;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        this.CommentCount = commentCount;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        this.PublishTime = publishTime;
    }

    public String getTalk() {
        return talk;
    }

    public void setTalk(String talk) {
        this.talk = talk;
    }
}
