/*
 * Three public string fields: a brand id, a brand name and a CarNumber value.
 */
package com.android.superdrive.dtos;

public class FilterBrandDto {
    public String brandid;
    public String brandname;
    public String CarNumber;
}
