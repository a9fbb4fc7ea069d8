/*
 * Holds one mall goods entry. Parsing maps JSON keys to field names, so renaming a field such as
 * GoodOnlyId or price2 stops that key from being read, even though the getter names stay the same.
 * Every value is a String, prices and sales included, so any arithmetic has to parse them first.
 */
package com.android.superdrive.dtos;

/**
 * 商城商品，Gson按字段名解析
 */
public class MallGoodsListDto {
    // 商品ID
    private String GoodOnlyId;
    // 商品名称
    private String GoodName;
    // 价格
    private String price;
    // 原价
    private String price2;
    // 销量
    private String sales;
    // 图片
    private String source;

    public String getGoodOnlyId() {
        return GoodOnlyId;
    }

    public void setGoodOnlyId(String goodOnlyId) {
        this.GoodOnlyId = goodOnlyId;
    }

    public String getGoodName() {
        return GoodName;
    }

    public void setGoodName(String goodName) {
        this.GoodName = goodName;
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

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
