/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.android.superdrive.dtos;

public class MallModifyListDto {
	
}
