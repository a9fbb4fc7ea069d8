/*
 * Holds one saved garage car: name, order id, total amount, save time and brand id, all strings
 * with no parsing or checks in the setters. Being Serializable, a whole record can be put into an
 * Intent extra or Bundle and read back on another screen.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

/**
 * 车库中保存的车辆
 */
@SuppressWarnings("serial")
public class CarManageDto implements Serializable {
    // 车辆名称
    private String Car_name;
    // 订单ID
    private String Order_id;
    // 总金额
    private String Total_money;
    // 保存时间
    private String UpTime;
    // 品牌ID
    private String Brandid;

    public String getCar_name() {
        return Car_name;
    }

    public void setCar_name(String car_name) {
        this.Car_name = car_name;
    }

    public String getOrder_id() {
        return Order_id;
    }

    public void setOrder_id(String order_id) {
        this.Order_id = order_id;
    }

    /**
     * The amount stays a string, so any sum or comparison needs parsing first.
     */
    public String getTotal_money() {
        return Total_money;
    }

    public void setTotal_money(String total_money) {
        this.Total_money = total_money;
    }

    public String getUpTime() {
        return UpTime;
    }

    public void setUpTime(String upTime) {
        this.UpTime = upTime;
    }

    public String getBrandid() {
        return Brandid;
    }

    public void setBrandid(String brandid) {
        this.Brandid = brandid;
    }
}
