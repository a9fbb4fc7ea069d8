/*
 * Carries one group-buy or shopping-cart entry as a flat set of String fields, each with a plain
 * getter and setter, and does no validation or conversion. Counts, prices, fees and times all stay
 * text, so any arithmetic or comparison happens in the code that reads them. It implements
 * Serializable, so instances can go through Java serialization. No serialVersionUID is declared,
 * so adding, removing or retyping a field changes the computed one, and instances written before
 * the change can no longer be read.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

//团购大厅、我的购物车数据模型

public class GroupShopDto implements Serializable {

	/**
	 * Only this field has an initial value: a new instance starts at "1" until setIsGroup replaces
	 * it, while every other field starts null.
	 */
	private String IsGroup = "1";//是否拼团,1是拼团模式,0是购物车模式



	private String GoodOnlyId;//商品的ID

	private String state;//拼团情况 



	/**
	 * No unit or range is enforced here; like the other numeric-looking fields it is stored
	 * verbatim as text, so an empty or non-numeric value passes through untouched.
	 */
	private String quantity;
	private String price;//每增加一个人的变化量



	private String price3;//拼团成功后，团长的变化量


	private String number;//拼团人数



	private String follow;//已经跟团人数


	private String Gid;//团购订单的Id

	private String ExpressFee;//快递费用
	private String WorkingPrice;//工艺费用


	private String des;//商品的名字



	private String Attr;//商品的属性


	private String source;//商品的来源


	private String Graphic;//装饰图案


	private String UpTime;//参与团购的时间


	private String EndTime;//团购默认结束时间，每种车型结束时间相同

	private String UserName;//参与人昵称
	private String HeadData;//参与人头像路径
	/**
	 * The field and its accessors are spelled ChageTime, so any code that maps by accessor name
	 * must use that exact spelling.
	 */
	private String ChageTime;//最后一次团购发生改变的时间
	private String carid;
	
	public String getExpressFee() {
		return ExpressFee;
	}
	public void setExpressFee(String expressFee) {
		ExpressFee = expressFee;
	}
	public String getWorkingPrice() {
		return WorkingPrice;
	}
	public void setWorkingPrice(String workingPrice) {
		WorkingPrice = workingPrice;
	}
	public String getChageTime() {
		return ChageTime;
	}
	public void setChageTime(String chageTime) {
		ChageTime = chageTime;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getGoodOnlyId() {
		return GoodOnlyId;
	}
	public void setGoodOnlyId(String goodOnlyId) {
		GoodOnlyId = goodOnlyId;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getGid() {
		return Gid;
	}
	public void setGid(String gid) {
		Gid = gid;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice3() {
		return price3;
	}
	public void setPrice3(String price3) {
		this.price3 = price3;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getFollow() {
		return follow;
	}
	public void setFollow(String follow) {
		this.follow = follow;
	}
	public String getAttr() {
		return Attr;
	}
	public void setAttr(String attr) {
		Attr = attr;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getGraphic() {
		return Graphic;
	}
	public void setGraphic(String graphic) {
		Graphic = graphic;
	}
	
	public String getUpTime() {
		return UpTime;
	}
	public void setUpTime(String upTime) {
		UpTime = upTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getHeadData() {
		return HeadData;
	}
	public void setHeadData(String headData) {
		HeadData = headData;
	}
	public String getIsGroup() {
		return IsGroup;
	}
	public void setIsGroup(String isGroup) {
		IsGroup = isGroup;
	}
	public String getCarid() {
		return carid;
	}
	public void setCarid(String carid) {
		this.carid = carid;
	}
}
