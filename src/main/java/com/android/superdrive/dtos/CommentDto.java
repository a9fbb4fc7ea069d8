/*
 * Carries one comment on a feed post as a serializable record: ids for the comment, the post and
 * the commenter, the text, a formatted time, the commenter's name and avatar, and the name of the
 * person commented on. Each field has a plain getter and setter.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, any change to these fields alters the derived one and
 * breaks reading objects serialized before the change.
 */
@SuppressWarnings("serial")
public class CommentDto implements Serializable {
    // 评论ID
    private String CCommentId;
    // 评论所属朋友圈ID
    private String CSquareId;
    // 评论人ID
    private String CUserId;
    // 评论内容
    private String CComment;
    // 评论格式化时间
    private String CUpTime;
    // 评论人名称
    private String CUserName;
    // 评论人头像
    private String CHeadData;
    // 被评论人
    private String CFriendName;

    /**
     * All fields start null and nothing supplies defaults, so readers of CFriendName and the
     * others must handle null.
     */
    public String getCFriendName() {
        return CFriendName;
    }

    public void setCFriendName(String CFriendName) {
        this.CFriendName = CFriendName;
    }

    public String getCCommentId() {
        return CCommentId;
    }

    public void setCCommentId(String CCommentId) {
        this.CCommentId = CCommentId;
    }

    public String getCSquareId() {
        return CSquareId;
    }

    public void setCSquareId(String CSquareId) {
        this.CSquareId = CSquareId;
    }

    public String getCUserId() {
        return CUserId;
    }

    public void setCUserId(String CUserId) {
        this.CUserId = CUserId;
    }

    public String getCComment() {
        return CComment;
    }

    public void setCComment(String CComment) {
        this.CComment = CComment;
    }

    public String getCUpTime() {
        return CUpTime;
    }

    public void setCUpTime(String CUpTime) {
        this.CUpTime = CUpTime;
    }

    public String getCUserName() {
        return CUserName;
    }

    public void setCUserName(String CUserName) {
        this.CUserName = CUserName;
    }

    public String getCHeadData() {
        return CHeadData;
    }

    public void setCHeadData(String CHeadData) {
        this.CHeadData = CHeadData;
    }
}
