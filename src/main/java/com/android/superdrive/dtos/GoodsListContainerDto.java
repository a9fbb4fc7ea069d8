/*
 * Wraps a list of GoodsListDto entries with a selection flag that starts false.
 */
package com.android.superdrive.dtos;

import java.util.List;

public class GoodsListContainerDto {
    private List<GoodsListDto> list;
    private boolean isSelect=false;

    /**
     * Keeps the caller's list reference, so later changes to that list show through getList.
     */
    public GoodsListContainerDto(List<GoodsListDto> list)
    {
        this.list=list;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public List<GoodsListDto> getList() {
        return list;
    }

    public void setList(List<GoodsListDto> list) {
        this.list = list;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
