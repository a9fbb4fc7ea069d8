/*
 * Holds the five string attributes of one model part and renders them as a single '#'-joined line.
 * NewCarModel keeps lists of these, and its toString prints each part through this method.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

//定义一个模型对象
public class ModelPart implements Serializable {

	private String partsId;
	private String partsType;
	private String partsLayer;
	private String partsComponents;
	private String partsColorEnable;

	public String getPartsId() {
		return partsId;
	}

	public void setPartsId(String partsId) {
		this.partsId = partsId;
	}

	public String getPartsType() {
		return partsType;
	}

	public void setPartsType(String partsType) {
		this.partsType = partsType;
	}

	public String getPartsLayer() {
		return partsLayer;
	}

	public void setPartsLayer(String partsLayer) {
		this.partsLayer = partsLayer;
	}

	public String getPartsComponents() {
		return partsComponents;
	}

	public void setPartsComponents(String partsComponents) {
		this.partsComponents = partsComponents;
	}

	public String getPartsColorEnable() {
		return partsColorEnable;
	}

	public void setPartsColorEnable(String partsColorEnable) {
		this.partsColorEnable = partsColorEnable;
	}

	/**
	 * Joins the fields in declaration order with '#': "7", "2", "1", "a", "0" give "7#2#1#a#0". A
	 * null field prints as "null", and a '#' inside a field cannot be told apart from a separator.
	 */
	@Override
	public String toString() {
		return String.format("%1$s#%2$s#%3$s#%4$s#%5$s", partsId, partsType,
				partsLayer, partsComponents, partsColorEnable);
	}

}
