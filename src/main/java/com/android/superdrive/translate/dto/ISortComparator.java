/*
 * Orders ModelPart objects in ascending order of their numeric parts type.
 */
package com.android.superdrive.translate.dto;

import com.android.superdrive.dtos.ModelPart;

import java.util.Comparator;

/**
 * 对结果集排序
 * 
 */
public class ISortComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		ModelPart p_lhs = (ModelPart) lhs;
		ModelPart p_rhs = (ModelPart) rhs;
		// Types 3 and 5 give -2, so 3 sorts first; non-numeric types throw NumberFormatException.
		return Integer.parseInt(p_lhs.getPartsType()) - Integer.parseInt(p_rhs.getPartsType());
	}

}
