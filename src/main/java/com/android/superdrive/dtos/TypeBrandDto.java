/*
 * Holds the brand choices for one accessory type: the original part, a colour, a path, and arrays
 * of brand ids and brand names. Nothing checks that Brands_array and Brandsname_array have the
 * same length. Both arrays are returned as the stored references, so edits made through a getter
 * change this object.
 */
package com.android.superdrive.dtos;

/**
 * 配件类型的品牌
 */
public class TypeBrandDto {
    // 原装件
    private String Original;
    // 颜色
    private String Color;
    // 路径
    private String Path;
    // 品牌ID
    private String[] Brands_array;
    // 品牌名称
    private String[] Brandsname_array;

    public String getOriginal() {
        return Original;
    }

    public void setOriginal(String original) {
        this.Original = original;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        this.Color = color;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        this.Path = path;
    }

    public String[] getBrands_array() {
        return Brands_array;
    }

    public void setBrands_array(String[] brands_array) {
        this.Brands_array = brands_array;
    }

    public String[] getBrandsname_array() {
        return Brandsname_array;
    }

    public void setBrandsname_array(String[] brandsname_array) {
        this.Brandsname_array = brandsname_array;
    }
}
