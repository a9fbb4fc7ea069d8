/*
 * Holds the text details of a group-buy item: title, material, fitment, part number, description
 * and note, each a string stored and returned as given. No field is parsed or checked, so empty or
 * null values pass straight through to whatever displays them.
 */
package com.android.superdrive.dtos;

/**
 * 团购商品文字详情
 */
public class GroupShopWordDetailsDto {
    // 标题
    private String Title;
    // 材质
    private String Material;
    // 适用
    private String Application;
    // 零件号
    private String Partno;
    // 描述
    private String Description;
    // 备注
    private String Note;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        this.Material = material;
    }

    public String getApplication() {
        return Application;
    }

    public void setApplication(String application) {
        this.Application = application;
    }

    /**
     * Kept as a string, so leading zeros and letters survive.
     */
    public String getPartno() {
        return Partno;
    }

    public void setPartno(String partno) {
        this.Partno = partno;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        this.Note = note;
    }
}
