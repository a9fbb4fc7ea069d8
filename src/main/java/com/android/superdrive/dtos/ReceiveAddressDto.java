/*
 * Holds one delivery address. Province keeps province, city and district together in one string,
 * so splitting it back into parts is left to whoever reads the field. It implements Serializable
 * with no serialVersionUID and the serial warning suppressed, so it can be passed as an Intent
 * extra or Bundle value. Every field is a String.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

/**
 * 收货地址
 */
@SuppressWarnings("serial")
public class ReceiveAddressDto implements Serializable {
    // 地址ID
    private String AddressId;
    // 收货人
    private String Consignee;
    // 电话
    private String Phone;
    // 省 市 区
    private String Province;
    // 详细地址
    private String Address;

    public String getAddressId() {
        return AddressId;
    }

    public void setAddressId(String addressId) {
        this.AddressId = addressId;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        this.Consignee = consignee;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        this.Province = province;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }
}
