/*
 * Holds one suite order's ids and its raw obj JSON; setting obj also parses it into a CarModel
 * stamped with this dto's carid and id.
 */
package com.android.superdrive.dtos;

import com.alibaba.fastjson.JSONObject;

public class InnerSuiteDto {
	public String order_id;
	public String carid;
	public String id;
	public String obj;
	public CarModel carModel;
	
	public String getOrder_id() {
		return order_id;
	}
	public String getObj() {
		return obj;
	}
	public void setObj(String obj) {
		this.obj = obj;
		// carid and id are copied when obj is set, so set them first; set afterwards, carModel
		// keeps their earlier values.
		carModel = JSONObject.parseObject(obj, CarModel.class);
		carModel.carid = getCarid();
		carModel.brandid = id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getCarid() {
		return carid;
	}
	public void setCarid(String carid) {
		this.carid = carid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public CarModel getCarModel() {
		return carModel;
	}
	@Override
	public String toString() {
		return "TestDto [order_id=" + order_id + ", carid=" + carid + ", id="
				+ id + ", obj=" + obj + ", carModel=" + carModel + "]";
	}
}
