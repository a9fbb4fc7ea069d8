/*
 * Holds one exterior list entry for a car model. Value packs accessory and colour into one string,
 * Num is text while Total_money is an int, and IsSelect is a boolean. Its getter, isIsSelect, adds
 * the is-prefix to the field name as it stands.
 */
package com.android.superdrive.dtos;

/**
 * 外观清单条目
 */
public class OutterInventoryDto {
    // 车型ID
    private String Carid;
    // 配件,颜色
    private String Value;
    // 数量
    private String Num;
    // 总金额
    private int Total_money;
    // 是否选择
    private boolean IsSelect;

    public String getCarid() {
        return Carid;
    }

    public void setCarid(String carid) {
        this.Carid = carid;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        this.Value = value;
    }

    public String getNum() {
        return Num;
    }

    public void setNum(String num) {
        this.Num = num;
    }

    public int getTotal_money() {
        return Total_money;
    }

    public void setTotal_money(int total_money) {
        this.Total_money = total_money;
    }

    public boolean isIsSelect() {
        return IsSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.IsSelect = isSelect;
    }
}
