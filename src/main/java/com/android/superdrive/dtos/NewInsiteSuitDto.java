/*
 * Holds interior modification data: four String arrays of view names, views, accessory types and
 * goods ids, plus single source, version and path strings. The arrays are stored and returned as
 * the same references, not copied, so a caller that edits a returned array changes this object.
 * Nothing checks that the arrays have equal lengths.
 */
package com.android.superdrive.dtos;

/**
 * 内饰改装数据
 */
public class NewInsiteSuitDto {
    // 视角名称
    private String[] Visionnames;
    // 视角
    private String[] Visions;
    // 配件类型
    private String[] Types;
    // 商品ID
    private String[] Goods;
    // 资源
    private String Source;
    // 版本
    private String Version;
    // 路径
    private String Path;

    public String[] getVisionnames() {
        return Visionnames;
    }

    public void setVisionnames(String[] visionnames) {
        this.Visionnames = visionnames;
    }

    public String[] getVisions() {
        return Visions;
    }

    public void setVisions(String[] visions) {
        this.Visions = visions;
    }

    public String[] getTypes() {
        return Types;
    }

    public void setTypes(String[] types) {
        this.Types = types;
    }

    public String[] getGoods() {
        return Goods;
    }

    public void setGoods(String[] goods) {
        this.Goods = goods;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        this.Source = source;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        this.Version = version;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        this.Path = path;
    }
}
