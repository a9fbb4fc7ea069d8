/*
 * Wraps one county name; DialogCityDB.getCountyInfo builds lists of these.
 */
package com.android.superdrive.dtos;

/**
 * 城市数据库中的区县
 */
public class DialogCityItem {
    // 名称
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
