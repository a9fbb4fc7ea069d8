/*
 * Orders ModelPart objects by ascending numeric partsLayer; NewCarModelTranslate sorts with it
 * before splitting.
 */
package com.android.superdrive.translate.dto;

import com.android.superdrive.dtos.ModelPart;

import java.util.Comparator;

public class SortComparator implements Comparator {
    public SortComparator() {
    }

    public int compare(Object p1, Object p2) {
        ModelPart part1 = ((ModelPart) p1);
        ModelPart part2 = ((ModelPart) p2);
        // A non-numeric layer makes parseInt throw NumberFormatException.
        return Integer.parseInt(part1.getPartsLayer())
                        - Integer.parseInt(part2.getPartsLayer());
    }
}
