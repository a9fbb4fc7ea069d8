/*
 * Gathers one car model's data: ids and display strings, the raw parts string, a parsed list of
 * ModelPart objects, a list of such lists in splitLists, a loadCount counter and several URL and
 * name lists. The class only stores these and does no parsing, so the code that sets parts,
 * modelParts and splitLists must keep them consistent. Getters return the stored list references
 * themselves, so a caller that adds to or clears a returned list changes this object.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;
import java.util.List;

//存放一个模型里面的所有零件信息
public class NewCarModel implements Serializable {
	private String carid;// 模型ID
	private String color;
	private String pic;// 图像
	private String brandid;// 品牌ID
	private String name;// 车型名称
	private String parts;// 零件数据字符串
	private String trims;
	/**
	 * When an instance is serialized, each list's runtime class must itself be Serializable, as
	 * ModelPart is; the declared List type does not guarantee this.
	 */
	private List<List<ModelPart>> splitLists;
	/**
	 * Starts at 0, and no method here increments it, so it changes only through setLoadCount.
	 */
	private int loadCount = 0;


	private List<ModelPart> modelParts;// 零件数据
	private List<String> cars_parts_url;// 模型数据地址
	private List<String> order_urls;// 订阅零件地址
	private List<String> order_uri_names;
	private List<String> zip_urls;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getTrims() {
		return trims;
	}

	public void setTrims(String trims) {
		this.trims = trims;
	}

	public List<List<ModelPart>> getSplitLists() {
		return splitLists;
	}

	public void setSplitLists(List<List<ModelPart>> splitLists) {
		this.splitLists = splitLists;
	}

	public List<String> getCars_parts_url() {
		return cars_parts_url;
	}

	public void setCars_parts_url(List<String> cars_parts_url) {
		this.cars_parts_url = cars_parts_url;
	}

	public List<String> getOrder_urls() {
		return order_urls;
	}

	public void setOrder_urls(List<String> order_urls) {
		this.order_urls = order_urls;
	}

	public List<String> getOrder_uri_names() {
		return order_uri_names;
	}

	public void setOrder_uri_names(List<String> order_uri_names) {
		this.order_uri_names = order_uri_names;
	}

	public List<String> getZip_urls() {
		return zip_urls;
	}

	public void setZip_urls(List<String> zip_urls) {
		this.zip_urls = zip_urls;
	}

	public int getLoadCount() {
		return loadCount;
	}

	public void setLoadCount(int loadCount) {
		this.loadCount = loadCount;
	}

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParts() {
		return parts;
	}

	public void setParts(String parts) {
		this.parts = parts;
	}

	public List<ModelPart> getModelParts() {
		return modelParts;
	}

	public void setModelParts(List<ModelPart> modelParts) {
		this.modelParts = modelParts;
	}

	/**
	 * Lists print through their own toString, so each ModelPart appears in its '#'-joined form;
	 * color and trims are not printed.
	 */
	@Override
	public String toString() {
		return "NewCarModel [carid=" + carid + ", pic=" + pic + ", brandid="
				+ brandid + ", name=" + name + ", parts=" + parts
				+ ", modelParts=" + modelParts + ", loadCount=" + loadCount
				+ ", cars_parts_url=" + cars_parts_url + ", order_urls="
				+ order_urls + ", order_uri_names=" + order_uri_names
				+ ", zip_urls=" + zip_urls + ", splitLists=" + splitLists + "]";
	}

}
