/*
 * Holds the brand accessories under one accessory type. Colors and Parts are kept as
 * comma-separated strings, and getColor and getPart split them on each call. ModelParts is only
 * set through its setter; nothing here fills it from Parts.
 */
package com.android.superdrive.dtos;

import java.util.List;

/**
 * 配件类型下的品牌配件
 */
public class NewTypeBrandPartDto {
    // 配件名称,逗号分隔
    private String Partsname;
    /**
     * Array form of part names, set on its own; it is not derived from Partsname.
     */
    private String[] Partsnames;
    // 颜色,逗号分隔
    private String Colors;
    // 配件,逗号分隔
    private String Parts;
    // 价格
    private String[] Prices;
    // 图片路径
    private String Path;
    // 由Parts解析出的配件
    private List<ModelPart> ModelParts;

    public String getPartsname() {
        return Partsname;
    }

    public void setPartsname(String partsname) {
        this.Partsname = partsname;
    }

    public String[] getPartsnames() {
        return Partsnames;
    }

    public void setPartsnames(String[] partsnames) {
        this.Partsnames = partsnames;
    }

    public String getColors() {
        return Colors;
    }

    public void setColors(String colors) {
        this.Colors = colors;
    }

    /**
     * Colors按逗号拆开
     */
    public String[] getColor() {
        // Returns a new array on each call: "red,blue" gives two entries, "" gives one empty entry
        // and "red," gives just "red", because String.split drops trailing empties. A null Colors
        // throws NullPointerException.
        return Colors.split(",");
    }

    public String getParts() {
        return Parts;
    }

    public void setParts(String parts) {
        this.Parts = parts;
    }

    /**
     * Parts按逗号拆开
     */
    public String[] getPart() {
        // Splits the same way as getColor: "a,b,c" yields three entries. Calling it before
        // setParts throws NullPointerException.
        return Parts.split(",");
    }

    public String[] getPrices() {
        return Prices;
    }

    public void setPrices(String[] prices) {
        this.Prices = prices;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        this.Path = path;
    }

    public List<ModelPart> getModelParts() {
        return ModelParts;
    }

    public void setModelParts(List<ModelPart> modelParts) {
        this.ModelParts = modelParts;
    }
}
