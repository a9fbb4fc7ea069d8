/*
 * Pairs a car brand id with the path of its icon, both strings stored and returned unchanged
 * through getters and setters.
 */
package com.android.superdrive.dtos;

/**
 * 车辆品牌
 */
public class CarBrandDto {
    // 品牌ID
    private String Brandid;
    // 品牌图标路径
    private String Path;

    public String getBrandid() {
        return Brandid;
    }

    public void setBrandid(String brandid) {
        this.Brandid = brandid;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        this.Path = path;
    }
}
