/*
 * Pairs a CarModel reference with the same order strings NewOutSuiteDto has, minus the fields that
 * NewOutSuiteDto adds, each exposed through a getter and setter.
 */
package com.android.superdrive.dtos;

public class OutSuiteDto {

	public CarModel getCarModel() {
		return carModel;
	}

	public void setCarModel(CarModel carModel) {
		this.carModel = carModel;
	}

	/**
	 * The field is public as well as wrapped by accessors, so code can assign it directly without
	 * calling setCarModel.
	 */
	public CarModel carModel;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/**
	 * Java allows these declarations after the accessors that use them; their position has no
	 * effect on behaviour.
	 */
	private String order_id;// 订单ID
	private String carid;
	private String brandid;// 品牌ID
	private String car_name;// 车型名称
	private String UpTime;
	private String MallOnlyIDS;

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public String getUpTime() {
		return UpTime;
	}

	public void setUpTime(String upTime) {
		UpTime = upTime;
	}

	public String getMallOnlyIDS() {
		return MallOnlyIDS;
	}

	public void setMallOnlyIDS(String mallOnlyIDS) {
		MallOnlyIDS = mallOnlyIDS;
	}

}
