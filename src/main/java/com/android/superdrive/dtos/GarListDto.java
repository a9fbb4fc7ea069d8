/*
 * Wraps a list of OutterInventoryDto items together with a headSelect flag.
 */
package com.android.superdrive.dtos;

import java.util.List;

public class GarListDto {
    private List<OutterInventoryDto> date;
    /**
     * Starts false and changes only through setHeadSelect; the constructor stores the list
     * reference and leaves this flag untouched.
     */
    private boolean headSelect=false;

    public GarListDto(List<OutterInventoryDto> date)
    {
        this.date=date;
    }

    public List<OutterInventoryDto> getDate() {
        return date;
    }

    public void setDate(List<OutterInventoryDto> date) {
        this.date = date;
    }

    public boolean isHeadSelect() {
        return headSelect;
    }

    public void setHeadSelect(boolean headSelect) {
        this.headSelect = headSelect;
    }
}
