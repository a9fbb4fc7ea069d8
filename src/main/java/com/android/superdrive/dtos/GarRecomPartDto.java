/*
 * Holds one recommended part: part id and type, colour, linked goods id and name, price, quantity,
 * picture and install flag, all strings with no conversion. A nested static class holds a
 * recommended activity's picture and web page, separate from the part fields and usable without an
 * outer instance.
 */
package com.android.superdrive.dtos;

/**
 * 推荐配件
 */
public class GarRecomPartDto {
    // 配件ID
    private String Partsid;
    // 配件类型
    private String Part;
    // 颜色
    private String Color;
    // 商品ID
    private String GoodOnlyId;
    // 商品名称
    private String GoodName;
    // 价格
    private String Price;
    // 数量
    private String Number;
    // 图片
    private String Source;
    // 是否安装
    private String IsInstall;

    public String getPartsid() {
        return Partsid;
    }

    public void setPartsid(String partsid) {
        this.Partsid = partsid;
    }

    public String getPart() {
        return Part;
    }

    public void setPart(String part) {
        this.Part = part;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        this.Color = color;
    }

    /**
     * GoodOnlyId ties the part to a goods item, while Partsid identifies the part itself.
     */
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

    /**
     * Price and quantity are both strings; a line total needs each parsed first.
     */
    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        this.Price = price;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        this.Number = number;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        this.Source = source;
    }

    /**
     * The install flag is a string, not a boolean, so compare it by value.
     */
    public String getIsInstall() {
        return IsInstall;
    }

    public void setIsInstall(String isInstall) {
        this.IsInstall = isInstall;
    }

    /**
     * 推荐活动
     */
    public static class GarRecomActPartDto {
        // 图片
        private String Pic;
        // 活动网页
        private String Html;

        public String getPic() {
            return Pic;
        }

        public void setPic(String pic) {
            this.Pic = pic;
        }

        public String getHtml() {
            return Html;
        }

        public void setHtml(String html) {
            this.Html = html;
        }
    }
}
