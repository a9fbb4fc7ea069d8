/*
 * Holds one collected brand shop's id, name and avatar, plus an isSelect flag that starts false
 * and changes only through setSelect.
 */
package com.android.superdrive.dtos;

/**
 * 收藏的品牌店
 */
public class CollectBrandDto {
    // 店铺ID
    private String ShopId;
    // 店铺名称
    private String Name;
    // 店铺头像
    private String Head;
    // 是否选择
    private boolean isSelect;

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        this.ShopId = shopId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getHead() {
        return Head;
    }

    public void setHead(String head) {
        this.Head = head;
    }

    /**
     * Named isSelect and setSelect, so bean-style tools see a boolean property called select.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }
}
