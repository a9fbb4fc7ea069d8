/*
 * Holds four comma-joined strings and, as each is set, splits it into an array that the plural
 * getters return. The arrays stay null until their setter runs, so set before reading. For
 * example, setType("a,b,") gives types {"a","b"}, because String.split drops trailing empty
 * strings.
 */
package com.android.superdrive.dtos;

import android.text.TextUtils;

import java.util.Arrays;

public class TypeNameDto {
	private String type;
	private String layers;
	private String direction;
	private String typename;
	private String[] layers_array;
	private String[] types;
	private String[] typenames;
	private String[] directions;
	
	public String[] getDirections() {
		return directions;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
		// Empty or null input leaves directions at its previous value, or null if never set; the
		// other three setters have no guard and throw NullPointerException on null.
		if(!TextUtils.isEmpty(direction)) {
			this.directions = direction.split(",");
		}
	}
	public String getLayers() {
		return layers;
	}
	public void setLayers(String layers) {
		this.layers = layers;
		this.layers_array = layers.split(",");
	}
	public String[] getLayers_array() {
		return layers_array;
	}
	public String[] getTypes() {
		return types;
	}
	public String[] getTypenames() {
		return typenames;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
		this.types = type.split(",");
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
		this.typenames = typename.split(",");
	}
	
	@Override
	public String toString() {
		return "TypeNameDto [type=" + type + ", typename=" + typename
				+ ", types=" + Arrays.toString(types) + ", typenames="
				+ Arrays.toString(typenames) + "]";
	}
	
}
