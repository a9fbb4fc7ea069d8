/*
 * Describes one picture folder: path, first picture, name and count; the name has no setter and is
 * derived only when the path is set.
 */
package com.android.superdrive.dtos;

/**
 * 图片文件夹
 */
public class ImageFloder {
    // 文件夹路径
    private String dir;
    // 第一张图片的路径
    private String firstImagePath;
    // 文件夹名称
    private String name;
    // 图片数量
    private int count;

    public String getDir() {
        return dir;
    }

    /**
     * 设置路径时同时取最后一段作为文件夹名称
     */
    public void setDir(String dir) {
        this.dir = dir;
        // Text after the last slash, e.g. "/sdcard/DCIM/Camera" gives "Camera"; with no slash
        // lastIndexOf is -1, so the whole path is kept, and a trailing slash gives an empty name.
        this.name = dir.substring(dir.lastIndexOf("/") + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
