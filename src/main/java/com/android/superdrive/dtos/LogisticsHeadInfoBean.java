/*
 * Serializable public-field holder for an order's shipping summary strings; every field starts
 * null and nothing is validated.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

public class LogisticsHeadInfoBean implements Serializable{
    public String imgUrl;
    public String orderId;
    public String logisticNo;
    public String logisticCompany;
    public String orderStatus;
    public String receiveAddr;
}
