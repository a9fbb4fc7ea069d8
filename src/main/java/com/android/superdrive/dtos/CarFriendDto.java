/*
 * Holds only a car friend's user name, behind a getter and setter.
 */
package com.android.superdrive.dtos;

/**
 * 车友(提醒谁看)
 */
public class CarFriendDto {
    // 车友名称
    private String Username;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        this.Username = username;
    }
}
