/*
 * Represents one shopping-cart entry as a serializable record: product name and description,
 * attribute names and values, prices, car, cart id, quantity, fees and a publish value, plus a
 * local isSelect flag. All data fields are strings with plain accessors, so quantity and prices
 * must be parsed before computing totals. Nothing here recomputes anything when a field changes.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

/**
 * 购物车商品列表Content数据对象
 */
@SuppressWarnings("serial")
public class GoodsListDto implements Serializable {
    // 描述
    private String des;
    // 商品名称
    private String GoodName;
    /**
     * trim is an ordinary field that shares its name with String.trim(); getTrim and setTrim only
     * store and return it.
     */
    private String trim;
    private String AttrValue_1;
    private String AttrValue_2;
    // 源数据
    private String source;
    /**
     * Both prices are strings, with price2 kept beside price as in GoodsDetailsDto. This class
     * neither compares nor converts them.
     */
    private String price;
    private String price2;
    // 车型名称
    private String CarName;

    private String Attr_1;
    private String Attr_2;
    /**
     * 购物车ID
     */
    private String BillId;
    /**
     * GoodOnlyId and BillId are separate ids set independently of each other.
     */
    private String GoodOnlyId;
    // 数量
    private String Quantity;
    private String carid;

    /**
     * Fees are kept as text, so a cart total that adds ExpressFee or WorkingPrice to price times
     * Quantity has to parse every value and deal with null.
     */
    private String ExpressFee;
    private String WorkingPrice;
    private String publish;

    // 是否选择
    private boolean isSelect=false;

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getWorkingPrice() {
        return WorkingPrice;
    }

    public void setWorkingPrice(String workingPrice) {
        WorkingPrice = workingPrice;
    }

    public String getExpressFee() {
        return ExpressFee;
    }

    public void setExpressFee(String expressFee) {
        ExpressFee = expressFee;
    }

    public String getBillId() {
        return BillId;
    }

    public void setBillId(String billId) {
        BillId = billId;
    }

    /**
     * isSelect is the only non-string field here. It is a primitive boolean that starts false, is
     * never derived from other fields and changes only through setSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getGoodName() {
        return GoodName;
    }

    public void setGoodName(String goodName) {
        GoodName = goodName;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getTrim() {
        return trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public String getAttrValue_1() {
        return AttrValue_1;
    }

    public void setAttrValue_1(String attrValue_1) {
        AttrValue_1 = attrValue_1;
    }

    public String getAttrValue_2() {
        return AttrValue_2;
    }

    public void setAttrValue_2(String attrValue_2) {
        AttrValue_2 = attrValue_2;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getCarName() {
        return CarName;
    }

    public void setCarName(String carName) {
        CarName = carName;
    }

    public String getAttr_1() {
        return Attr_1;
    }

    public void setAttr_1(String attr_1) {
        Attr_1 = attr_1;
    }

    public String getAttr_2() {
        return Attr_2;
    }

    public void setAttr_2(String attr_2) {
        Attr_2 = attr_2;
    }

    public String getGoodOnlyId() {
        return GoodOnlyId;
    }

    public void setGoodOnlyId(String goodOnlyId) {
        GoodOnlyId = goodOnlyId;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }
}
