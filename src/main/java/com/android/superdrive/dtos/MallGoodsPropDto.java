/*
 * Holds one goods item for a given car model: an accessory id, the car model's id and name, the
 * goods name, a path and a picture source. Every field is a String with a plain getter and setter.
 * Each stays null until set, and no value is checked or converted.
 */
package com.android.superdrive.dtos;

/**
 * 商品属性
 */
public class MallGoodsPropDto {
    // 配件ID
    private String Partsid;
    // 车型ID
    private String Carid;
    // 车型名称
    private String Carname;
    // 商品名称
    private String Goodsname;
    // 路径
    private String Path;
    // 图片
    private String Source;

    public String getPartsid() {
        return Partsid;
    }

    public void setPartsid(String partsid) {
        this.Partsid = partsid;
    }

    public String getCarid() {
        return Carid;
    }

    public void setCarid(String carid) {
        this.Carid = carid;
    }

    public String getCarname() {
        return Carname;
    }

    public void setCarname(String carname) {
        this.Carname = carname;
    }

    public String getGoodsname() {
        return Goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.Goodsname = goodsname;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        this.Path = path;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        this.Source = source;
    }
}
