/*
 * Holds one mall category as three strings: a type code, its display name and the Trim flag. Trim
 * is kept as text, so its 0/1 values are strings, not numbers, and no setter checks them.
 */
package com.android.superdrive.dtos;

/**
 * 商城分类
 */
public class MallCategoryDto {
    // 类型
    private String Type;
    // 类型名称
    private String Typename;
    // 0外观 1内饰
    private String Trim;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getTypename() {
        return Typename;
    }

    public void setTypename(String typename) {
        this.Typename = typename;
    }

    public String getTrim() {
        return Trim;
    }

    public void setTrim(String trim) {
        this.Trim = trim;
    }
}
