/*
 * Serializable bean carrying one goods order line for settlement and order lists: identifiers,
 * goods, prices and fees, delivery, invoice, courier and buyer details, plus two boolean flags.
 * Every value except the flags is kept as a String. Each accessor reads or writes its field
 * directly, with no parsing, trimming or checks, so null and empty strings pass straight through.
 * Amounts such as price, Quantity and total are stored as given and never derived from one another
 * here, so any arithmetic and formatting belongs to callers.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure;
 * adding, removing or retyping a field changes it and makes earlier serialized instances fail to
 * deserialize.
 */
public class SettlementListDto implements Serializable{
	private String GoodOrderId;
	private String UserId;
	private String AddressId;
	private String GoodName;
	private String Attr;
	private String GoodOnlyId;
	private String source;
	/**
	 * Quantity is text, so a caller computing a line amount must parse it, for example
	 * Integer.parseInt("2"), before multiplying it by a parsed price.
	 */
	private String Quantity;
	private String price;
	private String WorkingPrice;
	private String ExpressFee;
	private String UpTime;
	private String Delivery;
	private String DoorId;
	private String Message;
	private String receipt;
	private String receipt_type;
	private String ShopName;
	/**
	 * Kept independently of price, Quantity, WorkingPrice and ExpressFee; setting those does not
	 * update this value.
	 */
	private String total;
	/** 
	 * 商品所在店铺编码
	 */
	private String code;
	/**
	 * 是否点击过（在购物订单中）
	 */
	private String is_click;
	/**
	 * 快递单号
	 */
	private String couriserName;
	private String changeTime;
	/**
	 * 快递网址
	 */
	private String CourierUrl;
	/**
	 * 快递公司
	 */
	private String courier;
	/**
	 * 状态
	 */
	private String state;
	/**
	 * 买家姓名
	 */
	private String buyerName;
	/**
	 * 买家电话
	 */
	private String buyerPhone;
	
	private String address;
	
	/**
	 * 是否关注过
	 */
	private boolean isFocus;
	/**
	 * 是否合并
	 */
	private boolean isMerge;
	
	private String des;
	private String ModifiedId;
	public String getChangeTime() {
		return changeTime;
	}
	public String getGoodOnlyId() {
		return GoodOnlyId;
	}
	public void setGoodOnlyId(String goodOnlyId) {
		GoodOnlyId = goodOnlyId;
	}
	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}
	public String getCourierUrl() {
		return CourierUrl;
	}
	public void setCourierUrl(String courierUrl) {
		CourierUrl = courierUrl;
	}
	public String getCourier() {
		return courier;
	}
	public void setCourier(String courier) {
		this.courier = courier;
	}
	public String getBuyerName() {
		return buyerName;
	}
	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}
	public String getBuyerPhone() {
		return buyerPhone;
	}
	public void setBuyerPhone(String buyerPhone) {
		this.buyerPhone = buyerPhone;
	}
	/**
	 * The boolean accessors follow the JavaBeans is/set pattern, so the property name is focus
	 * while the field is isFocus; tools that map by field name and tools that map by accessor see
	 * different names.
	 */
	public boolean isFocus() {
		return isFocus;
	}
	public void setFocus(boolean isFocus) {
		this.isFocus = isFocus;
	}
	public String getAddressId() {
		return AddressId;
	}
	public void setAddressId(String addressId) {
		AddressId = addressId;
	}
	public String getModifiedId() {
		return ModifiedId;
	}
	public void setModifiedId(String modifiedId) {
		ModifiedId = modifiedId;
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
	public String getDoorId() {
		return DoorId;
	}
	public void setDoorId(String doorId) {
		DoorId = doorId;
	}
	public String getDelivery() {
		return Delivery;
	}
	public void setDelivery(String delivery) {
		Delivery = delivery;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getReceipt() {
		return receipt;
	}
	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}
	public String getReceipt_type() {
		return receipt_type;
	}
	public void setReceipt_type(String receipt_type) {
		this.receipt_type = receipt_type;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopname) {
		ShopName = shopname;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	/**
	 * Same naming split as isFocus(): the property is merge and the field is isMerge. Both flags
	 * are primitives and read false until set.
	 */
	public boolean isMerge() {
		return isMerge;
	}
	public void setMerge(boolean isMerge) {
		this.isMerge = isMerge;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Despite the is_ prefix this returns a String, so callers test its text rather than a
	 * boolean; it is null until set.
	 */
	public String getIs_click() {
		return is_click;
	}
	public void setIs_click(String is_click) {
		this.is_click = is_click;
	}
	/**
	 * The field comment calls this a courier tracking number even though the name says name; the
	 * courier company itself is held in courier.
	 */
	public String getCouriserName() {
		return couriserName;
	}
	public void setCouriserName(String couriserName) {
		this.couriserName = couriserName;
	}
	
}
