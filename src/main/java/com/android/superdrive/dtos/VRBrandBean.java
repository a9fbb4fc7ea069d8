/*
 * Plain public-field holder for a brand entry: flag, id, name and path.
 */
package com.android.superdrive.dtos;

public class VRBrandBean {
	public boolean isCar;
	public String brandid;
	public String name;
	public String path;
}
