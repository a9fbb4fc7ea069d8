/*
 * Carries one record of twelve String values, with one plain getter and setter per field and no
 * logic of its own. Because it implements Serializable and every field is a String, an instance
 * can be written whole with Java object serialization.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class shape.
 * Adding, removing or retyping a field changes that value, and forms written before the change
 * then fail to read.
 */
public class BuyedDSuiteDto implements Serializable{
	private String DoorId;
	private String UserId;
	private String GoodOrderId;
	private String state;
	private String GoodName;
	private String source;
	/**
	 * Quantity, price and the fee fields are kept as text, not numbers. Nothing here parses or
	 * checks them, so callers must convert them and handle null or malformed values themselves.
	 */
	private String Quantity;
	private String price;
	private String WorkingPrice;
	private String ExpressFee;
	private String UpTime;
	private String des;

	public String getDoorId() {
		return DoorId;
	}

	/**
	 * Fields with a capital first letter need no this. prefix here, because the parameter names
	 * start lowercase and so do not shadow them.
	 */
	public void setDoorId(String doorId) {
		DoorId = doorId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getGoodOrderId() {
		return GoodOrderId;
	}

	public void setGoodOrderId(String goodOrderId) {
		GoodOrderId = goodOrderId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getGoodName() {
		return GoodName;
	}

	public void setGoodName(String goodName) {
		GoodName = goodName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getQuantity() {
		return Quantity;
	}

	public void setQuantity(String quantity) {
		Quantity = quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getWorkingPrice() {
		return WorkingPrice;
	}

	public void setWorkingPrice(String workingPrice) {
		WorkingPrice = workingPrice;
	}

	public String getExpressFee() {
		return ExpressFee;
	}

	public void setExpressFee(String expressFee) {
		ExpressFee = expressFee;
	}

	public String getUpTime() {
		return UpTime;
	}

	public void setUpTime(String upTime) {
		UpTime = upTime;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

}
