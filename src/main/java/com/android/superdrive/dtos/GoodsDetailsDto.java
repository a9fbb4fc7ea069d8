/*
 * Carries one product's detail record as a serializable object: shop and product ids, original and
 * promotional prices, names, descriptive text, two attribute name/value pairs, fees, stock, sales
 * and comment counts, and share and collection data. Every field is a string with a plain getter
 * and setter and no validation. Prices, fees and counts therefore arrive as text that callers must
 * parse before doing arithmetic, and any field may be null until set.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the derived
 * value. Objects serialized earlier can then no longer be read back.
 */
@SuppressWarnings("serial")
public class GoodsDetailsDto implements Serializable {
    private String ShopId;
    /**
     * Two separate product identifiers are kept, and setGoodOnlyId and setGoodIndexId fill them
     * independently.
     */
    private String GoodOnlyId;
    private String GoodIndexId;
    // 原价
    private String price2;
    // 促销价
    private String price;

    private String ShareUrl;

    /**
     * Stored as a string rather than a boolean; nothing in this class interprets its value.
     */
    private String IsCollection;

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    /**
     * 商品描述信息
     */
    private String des;
    /**
     * 商品名称
     */
    private String GoodName;
    /**
     * 图文说明
     */
    private String Graphic;
    /**
     * Two attribute slots, each a name string paired with a value string. The pairing exists only
     * through the number suffix, so setting one without its partner leaves the pair half filled.
     */
    private String Attr_1;
    private String AttrValue_1;
    private String Attr_2;
    private String AttrValue_2;
    /**
     * 销量
     */
    private String sales;

    /**
     * 快递费用
     */
    private String ExpressFee;
    /**
     * 安装费用
     */
    private String WorkingPrice;

    /**
     * 区域
     */
    private String region;

    /**
     * 参数说明
     */
    private String param99;

    /**
     * 步骤介绍
     */
    private String params99;

    /**
     * 源数据
     */
    private String source;

    /**
     * 积分折扣价格
     */
    private String publish;

    /**
     * Has no tie to source; both are stored and returned exactly as given.
     */
    private String source3;

    /**
     * 库存
     */
    private String stock;

    /**
     * CarName and carid are set separately, so nothing ensures the name and the id describe the
     * same car.
     */
    private String CarName;
    private String carid;
    /**
     * 商品代号
     */
    private String DoorId;
    /**
     * 品牌
     */
    private String brand;

    /**
     * 类型
     */
    private String type;

    /**
     * Stock, like sales, is text, so a caller checking availability must parse it and handle null
     * or non-numeric values.
     */
    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getSource3() {
        return source3;
    }

    public void setSource3(String source3) {
        this.source3 = source3;
    }

    public String getGoodName() {
        return GoodName;
    }

    public void setGoodName(String goodName) {
        GoodName = goodName;
    }

    public String getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(String IsCollection) {
        this.IsCollection = IsCollection;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getDoorId() {
        return DoorId;
    }

    public void setDoorId(String doorId) {
        DoorId = doorId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttr_1() {
        return Attr_1;
    }

    public void setAttr_1(String attr_1) {
        this.Attr_1 = attr_1;
    }

    public String getAttr_2() {
        return Attr_2;
    }

    public void setAttr_2(String attr_2) {
        this.Attr_2 = attr_2;
    }

    public String getAttrValue_1() {
        return AttrValue_1;
    }

    public void setAttrValue_1(String attrValue_1) {
        this.AttrValue_1 = attrValue_1;
    }

    public String getAttrValue_2() {
        return AttrValue_2;
    }

    public void setAttrValue_2(String attrValue_2) {
        this.AttrValue_2 = attrValue_2;
    }

    public String getCarName() {
        return CarName;
    }

    public void setCarName(String carName) {
        this.CarName = carName;
    }

    public String getGoodOnlyId() {
        return GoodOnlyId;
    }

    public void setGoodOnlyId(String GoodOnlyId) {
        this.GoodOnlyId = GoodOnlyId;
    }

    public String getGoodIndexId() {
        return GoodIndexId;
    }

    public void setGoodIndexId(String GoodIndexId) {
        this.GoodIndexId = GoodIndexId;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    /**
     * Per the field comments, price holds the promotional price and price2 the original one.
     * Showing a discount therefore means parsing both strings and comparing them.
     */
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

    public String getExpressFee() {
        return ExpressFee;
    }

    public void setExpressFee(String ExpressFee) {
        this.ExpressFee = ExpressFee;
    }

    public String getWorkingPrice() {
        return WorkingPrice;
    }

    public void setWorkingPrice(String WorkingPrice) {
        this.WorkingPrice = WorkingPrice;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getParam99() {
        return param99;
    }

    public void setParam99(String param99) {
        this.param99 = param99;
    }

    public String getParams99() {
        return params99;
    }

    public void setParams99(String params99) {
        this.params99 = params99;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getGraphic() {
        return Graphic;
    }

    /**
     * Assigns without "this." because the parameter name differs from the field Graphic only in
     * letter case.
     */
    public void setGraphic(String graphic) {
        Graphic = graphic;
    }

    /**
     * 评论数
     */
    private String CommentCount;

    /**
     * CommentCount is declared at the end of the class, after most accessors; field order does not
     * affect access in Java, and it starts null like the rest.
     */
    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }
}
