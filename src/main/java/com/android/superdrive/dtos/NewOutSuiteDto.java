/*
 * Bundles a NewCarModel with order-level strings such as the order id, timestamps, id lists and
 * color and trim choices, each with a getter and setter. carid and brandid exist both here and on
 * the held NewCarModel, and nothing here keeps the two copies equal, so code that changes one must
 * update the other itself.
 */
package com.android.superdrive.dtos;

//改装套件数据模型
public class NewOutSuiteDto {

	/**
	 * Held by reference and null until set. The class is not Serializable even though NewCarModel
	 * is, so Java serialization rejects an instance.
	 */
	private NewCarModel newCarModel;
	private String order_id;// 订单ID
	private String carid;
	private String brandid;// 品牌ID
	private String car_name;// 车型名称
	private String UpTime;
	private String MallOnlyIDS;
	private String neishi_info;
	private String suspension;//是否需要软件控制
	private String color;
	private String trimstype;

	/**
	 * Stored independently of MallOnlyIDS; setting one leaves the other unchanged.
	 */
	private String MallColorOnlyIDS;//加上颜色
	
	
	
	public String getTrimstype() {
		return trimstype;
	}

	public void setTrimstype(String trimstype) {
		this.trimstype = trimstype;
	}

	public String getMallColorOnlyIDS() {
		return MallColorOnlyIDS;
	}

	public void setMallColorOnlyIDS(String mallColorOnlyIDS) {
		MallColorOnlyIDS = mallColorOnlyIDS;
	}

	public String getSuspension() {
		return suspension;
	}

	public void setSuspension(String suspension) {
		this.suspension = suspension;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getNeishi_info() {
		return neishi_info;
	}

	public void setNeishi_info(String neishi_info) {
		this.neishi_info = neishi_info;
	}

	public NewCarModel getNewCarModel() {
		return newCarModel;
	}

	public void setNewCarModel(NewCarModel newCarModel) {
		this.newCarModel = newCarModel;
	}

	public String getOrder_id() {
		return order_id;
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
