/*
 * Serializable VR link response: one origin link plus per-style link lists, all as public fields.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;
import java.util.List;

public class StyleVRUrlDto implements Serializable{
	public OrginVr orgin;
	/**
	 * Each style entry reuses LinkUrl, so the origin and the styles share one link shape.
	 */
	public List<StyleVRPathDto> style_3d_link;
	
	public static class OrginVr implements Serializable{
		public LinkUrl link;
	}
	
	public static class LinkUrl implements Serializable{
		public String id;
		public String carid;
		public String car_type_id;
		public String url;
		public String type;
		public String microfiber_goods_id;
		public String leather_goods_id;
		public String microfiber_price;
		public String leather_price;
	}
}
