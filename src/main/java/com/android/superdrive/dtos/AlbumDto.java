/*
 * Holds one album entry's upload time and comma-separated picture paths as plain strings behind
 * getters and setters.
 */
package com.android.superdrive.dtos;

/**
 * 相册条目
 */
public class AlbumDto {
    // 上传时间(秒)
    private String UpTime;
    // 图片路径,逗号分隔
    private String Pic;

    public String getUpTime() {
        return UpTime;
    }

    public void setUpTime(String upTime) {
        this.UpTime = upTime;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        this.Pic = pic;
    }
}
