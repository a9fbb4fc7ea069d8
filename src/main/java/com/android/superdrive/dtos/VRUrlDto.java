/*
 * Serializable public-field record pairing a car id and type with a URL.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

public class VRUrlDto implements Serializable{
	public String carid;
	public String type;
	public String url;
}
