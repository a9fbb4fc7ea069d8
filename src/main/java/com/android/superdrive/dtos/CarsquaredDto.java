/*
 * Carries one feed post and its related data as a serializable record: text fields for ids,
 * message, counts and times, picture path arrays with a pixel size, an optional comment, an Extra
 * value, and an Original holding source-post and forward details. Every member is a plain field
 * with a getter and setter, and nothing is computed or checked. Counts such as praise, comments
 * and views are stored as strings, so callers parse them before doing arithmetic and may fill or
 * read the fields in any order.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

import com.android.superdrive.dtos.SysinfoItemBean.Extra;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's shape.
 * Adding, removing or retyping a field then makes objects written before the change unreadable.
 */
@SuppressWarnings("serial")
public class CarsquaredDto implements Serializable{
    // 朋友圈ID
    private String SquareId;
    // 用户ID
    private String UserId;
    // 内容
    private String Message;
    // 图片
    private String Pics;
    // 点赞数
    private String Praise;
    // 评论数
    private String CommentCount;
    // 浏览次数
    private String See;
    // 发布时间(年月日)
    private String PublishTime;
    // 格式化时间
    private String UpTime;
    // 朋友圈作者名
    private String UserName;
    private String HeadData;
    // 区域
    private String area;
    // 详细位置
    private String position;
    /**
     * Picture paths are kept as an array beside the single Pics string and are set separately.
     * Nothing keeps the two consistent, so either may be null while the other is filled.
     */
    private String[] pictures;
    private String WebUrl;
    // 原图
    private String[] opictures;
    // 原始图像高和宽
    private int PicSizeW;
    /**
     * Both sizes are ints that default to 0 until setPicSizeW and setPicSizeH are called, so a
     * reader cannot tell an unset size from a real zero.
     */
    private int PicSizeH;

    /**
     * The accessors for original come before its declaration further down; Java allows this
     * because field order inside a class does not affect access.
     */
    public Original getOriginal() {
        return original;
    }

    public void setOriginal(Original original) {
        this.original = original;
    }

    // 转发原数据
    private Original original;
    // 评论
    private CommentDto comment = null;
    /**
     * The type comes from the nested Extra class in SysinfoItemBean; the field stays null until
     * setExtra is called.
     */
    private Extra extra;

    public String getWebUrl() {
        return WebUrl;
    }

    public void setWebUrl(String webUrl) {
        WebUrl = webUrl;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public int getPicSizeW() {
        return PicSizeW;
    }

    public int getPicSizeH() {
        return PicSizeH;
    }

    public String[] getOpictures() {
        return opictures;
    }

    public void setOpictures(String[] opictures) {
        this.opictures = opictures;
    }

    public void setPicSizeW(int picSizeW) {
        PicSizeW = picSizeW;
    }

    public void setPicSizeH(int picSizeH) {
        PicSizeH = picSizeH;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Returns the stored array itself, so writing into its elements also changes this object's
     * pictures. setPictures likewise keeps the caller's array reference.
     */
    public String[] getPictures() {
        return pictures;
    }

    public CommentDto getComment() {
        return comment;
    }

    public void setComment(CommentDto comment) {
        this.comment = comment;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    public String getSquareId() {
        return SquareId;
    }

    public void setSquareId(String squareId) {
        this.SquareId = squareId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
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

    public String getPraise() {
        return Praise;
    }

    public void setPraise(String praise) {
        this.Praise = praise;
    }

    public String getSee() {
        return See;
    }

    public void setSee(String see) {
        this.See = see;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        this.PublishTime = publishTime;
    }

    public String getUpTime() {
        return UpTime;
    }

    public void setUpTime(String upTime) {
        this.UpTime = upTime;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        this.CommentCount = commentCount;
    }

    /**
     * Original is a non-static inner class, so an instance can only be made through an existing
     * CarsquaredDto (outer.new Original()). It holds a hidden reference to that outer object,
     * which Java serialization writes along with it.
     */
    public class Original implements Serializable {
        private String original_SquareId;
        private String original_UserId;
        private String original_Message;
        /**
         * Stored as a string rather than a boolean; nothing in this class interprets its value.
         */
        private String original_delete;

        public String getOriginal_Message() {
            return original_Message;
        }

        public void setOriginal_Message(String original_Message) {
            this.original_Message = original_Message;
        }

        public String getForward_id() {
            return forward_id;
        }

        public void setForward_id(String forward_id) {
            this.forward_id = forward_id;
        }

        public String getForward_name() {
            return forward_name;
        }

        public void setForward_name(String forward_name) {
            this.forward_name = forward_name;
        }

        /**
         * Declared mid-class after their accessors. Like every other field here, they start null
         * and are filled only by their setters.
         */
        private String forward_id;
        private String forward_name;

        private String original_UserName;

        public String getOriginal_delete() {
            return original_delete;
        }

        public void setOriginal_delete(String original_delete) {
            this.original_delete = original_delete;
        }

        public String getOriginal_SquareId() {
            return original_SquareId;
        }

        public void setOriginal_SquareId(String original_SquareId) {
            this.original_SquareId = original_SquareId;
        }

        public String getOriginal_UserId() {
            return original_UserId;
        }

        public void setOriginal_UserId(String original_UserId) {
            this.original_UserId = original_UserId;
        }

        public String getOriginal_UserName() {
            return original_UserName;
        }

        public void setOriginal_UserName(String original_UserName) {
            this.original_UserName = original_UserName;
        }
    }
}
