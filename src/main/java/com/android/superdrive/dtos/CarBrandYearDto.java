/*
 * Holds the brand, model and configuration strings of one selection entry; renaming a field
 * changes which JSON key fills it, since parsing goes by field name.
 */
package com.android.superdrive.dtos;

/**
 * 品牌/车型/配置选择条目，Gson按字段名解析
 */
public class CarBrandYearDto {
    // 品牌
    private String brand;
    // 车型
    private String model;
    // 配置
    private String configure;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getConfigure() {
        return configure;
    }

    public void setConfigure(String configure) {
        this.configure = configure;
    }
}
