/*
 * Holds one modification point's id, name, address and phone number as strings, each stored and
 * returned unchanged without checks. Being Serializable, a whole record can be put into an Intent
 * extra or Bundle and read back on another screen.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

/**
 * 改装点
 */
@SuppressWarnings("serial")
public class GarPointDto implements Serializable {
    // 改装点ID
    private String ModifiedId;
    // 改装点名称
    private String ModifiedName;
    // 地址
    private String address;
    // 电话
    private String phone;

    public String getModifiedId() {
        return ModifiedId;
    }

    public void setModifiedId(String modifiedId) {
        this.ModifiedId = modifiedId;
    }

    public String getModifiedName() {
        return ModifiedName;
    }

    public void setModifiedName(String modifiedName) {
        this.ModifiedName = modifiedName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
