/*
 * Public-field style entry: id, car id, type name and its list of LinkUrl records.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;
import java.util.List;

public class StyleVRPathDto implements Serializable{
	public String id;
	public String carid;
	public String type_name;
	public List<StyleVRUrlDto.LinkUrl> link;
}
