/*
 * Holds one placeholder entry shown when there are no messages: a name, content, time text and an
 * int for the head image. UserHead is an int reference rather than a URL string, and it is 0 when
 * unset.
 */
package com.android.superdrive.dtos;

/**
 * 无消息时的示例条目
 */
public class NoMessageDto {
    // 用户名称
    private String UserName;
    // 内容
    private String Content;
    // 时间
    private String Time;
    // 头像资源
    private int UserHead;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        this.Time = time;
    }

    public int getUserHead() {
        return UserHead;
    }

    public void setUserHead(int userHead) {
        this.UserHead = userHead;
    }
}
