/*
 * Holds one ad image: id, picture path, web link, goods id and type, all strings. Names such as
 * goods_onlyid must match the JSON keys exactly, because parsing goes by field name.
 */
package com.android.superdrive.dtos;

/**
 * 广告图，Gson按字段名解析
 */
public class HomePageADDto {
    // 广告ID
    private String id;
    // 图片路径
    private String path;
    // 网页链接
    private String link;
    // 商品ID
    private String goods_onlyid;
    // 类型
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getGoods_onlyid() {
        return goods_onlyid;
    }

    public void setGoods_onlyid(String goods_onlyid) {
        this.goods_onlyid = goods_onlyid;
    }

    /**
     * The type string is kept as given; nothing here chooses between the link and the goods id.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
