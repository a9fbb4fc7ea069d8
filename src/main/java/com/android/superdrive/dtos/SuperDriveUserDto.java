/*
 * Holds one remembered login as a row with a public int id and two String columns named after its
 * fields. Getters and setters pass the values through unchanged.
 */
package com.android.superdrive.dtos;

/**
 * 记住的登录账号
 */
public class SuperDriveUserDto {
    // 数据库主键
    public int id;
    // 账号
    private String user_account;
    // 密码
    private String user_password;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }
}
