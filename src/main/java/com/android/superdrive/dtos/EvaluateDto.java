/*
 * Holds one product review as returned data: who wrote it (name, avatar, user id), the review
 * text, its time and star rating, and the order details it belongs to (product code, attribute,
 * order id and purchase time). All eleven fields are strings with matching getters and setters and
 * no logic, so every value comes back exactly as it was set.
 */
package com.android.superdrive.dtos;

public class EvaluateDto {
    private String UserName;
    private String HeadData;
    private String CommentId;
    private String DoorId;
    private String UserId;
    private String comment;
    private String UpTime;
    /**
     * The rating is text, not a number. A caller that averages ratings or draws stars must parse
     * it and decide what to do with null or non-numeric input.
     */
    private String star;
    private String Attr;
    private String GoodOrderId;
    private String BuyTime;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getHeadData() {
        return HeadData;
    }

    public void setHeadData(String headData) {
        this.HeadData = headData;
    }

    public String getCommentId() {
        return CommentId;
    }

    public void setCommentId(String commentId) {
        this.CommentId = commentId;
    }

    public String getDoorId() {
        return DoorId;
    }

    public void setDoorId(String doorId) {
        this.DoorId = doorId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUpTime() {
        return UpTime;
    }

    public void setUpTime(String upTime) {
        this.UpTime = upTime;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getAttr() {
        return Attr;
    }

    public void setAttr(String attr) {
        Attr = attr;
    }

    public String getGoodOrderId() {
        return GoodOrderId;
    }

    public void setGoodOrderId(String goodOrderId) {
        this.GoodOrderId = goodOrderId;
    }

    public String getBuyTime() {
        return BuyTime;
    }

    public void setBuyTime(String buyTime) {
        this.BuyTime = buyTime;
    }
}
