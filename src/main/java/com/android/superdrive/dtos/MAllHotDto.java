/*
 * Holds one hot mall entry: a category id paired with a picture string. Both fields stay null
 * until set.
 */
package com.android.superdrive.dtos;

/**
 * 商城热门
 */
public class MAllHotDto {
    // 门类ID
    private String DoorId;
    // 图片
    private String Pic;

    public String getDoorId() {
        return DoorId;
    }

    public void setDoorId(String doorId) {
        this.DoorId = doorId;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        this.Pic = pic;
    }
}
