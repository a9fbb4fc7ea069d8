/*
 * Holds the fields of a WeChat Pay app request. The fields are public and have getters but no
 * setters, so they are filled by direct assignment or by field-name parsing. Nothing checks for
 * null.
 */
package com.android.superdrive.dtos;

/**
 * 微信支付参数
 */
public class WxPayInfoBean {
    public String appId;
    public String nonceStr;
    public String packageValue;
    public String prepayId;
    public String partnerId;
    public String timeStamp;
    public String sign;

    public String getAppId() {
        return appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
