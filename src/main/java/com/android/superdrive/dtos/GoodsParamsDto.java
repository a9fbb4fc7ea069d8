/*
 * Carries the price, stock, car and two attribute selections for a product as a serializable
 * record, with each attribute held as name, value and id strings. Everything is stored as given
 * through plain getters and setters, and no field is derived from another.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any field change alters the derived one and breaks reading
 * copies serialized earlier.
 */
@SuppressWarnings("serial")
public class GoodsParamsDto implements Serializable {
    // 库存
    private String stock;

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * price2 and price are strings, like stock and num, so comparing or totaling them requires
     * parsing first.
     */
    private String price2;
    private String price;
    private String CarName;

    // 链接说明链接参数
    private String source;
    private String Attr_1;
    private String AttrValue_1;
    /**
     * Each attribute slot has an id alongside its name and value. The three are set by separate
     * setters, and nothing keeps them in step.
     */
    private String AttrId_1;
    private String Attr_2;
    private String AttrValue_2;
    private String AttrId_2;
    private String carid;
    /**
     * num is text and starts null, so readers that use it as a number must parse it first.
     */
    private String num;

    public String getCarName() {
        return CarName;
    }

    public void setCarName(String carName) {
        CarName = carName;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }


   public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getSource() {
        return source;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAttr_1() {
        return Attr_1;
    }

    public void setAttr_1(String attr_1) {
        this.Attr_1 = attr_1;
    }

    public String getAttrValue_1() {
        return AttrValue_1;
    }

    public void setAttrValue_1(String attrValue_1) {
        this.AttrValue_1 = attrValue_1;
    }

    public String getAttrId_1() {
        return AttrId_1;
    }

    public void setAttrId_1(String attrId_1) {
        this.AttrId_1 = attrId_1;
    }

    public String getAttr_2() {
        return Attr_2;
    }

    public void setAttr_2(String attr_2) {
        this.Attr_2 = attr_2;
    }

    public String getAttrValue_2() {
        return AttrValue_2;
    }

    public void setAttrValue_2(String attrValue_2) {
        this.AttrValue_2 = attrValue_2;
    }

    public String getAttrId_2() {
        return AttrId_2;
    }

    public void setAttrId_2(String attrId_2) {
        this.AttrId_2 = attrId_2;
    }
}
