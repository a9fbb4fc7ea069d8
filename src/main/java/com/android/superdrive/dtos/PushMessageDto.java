/*
 * Holds one pass-through message: an int type, a description, an upload time in seconds kept as
 * text, and a read flag. It is Serializable. CarsIMActivity parses these from a JSON array
 * response and from command-message action strings, and keeps the list on the application object.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

/**
 * 透传消息
 */
@SuppressWarnings("serial")
public class PushMessageDto implements Serializable {
    // 消息类型
    private int Type;
    // 描述
    private String Des;
    // 时间(秒)
    private String UpTime;
    // 0未读 1已读
    private String IsRead;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public String getDes() {
        return Des;
    }

    public void setDes(String des) {
        this.Des = des;
    }

    public String getUpTime() {
        return UpTime;
    }

    public void setUpTime(String upTime) {
        this.UpTime = upTime;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        this.IsRead = isRead;
    }
}
