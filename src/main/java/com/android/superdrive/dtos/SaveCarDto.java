/*
 * Holds one saved car configuration as a flat set of String fields: id, key_auth, pingpai_id,
 * chexing_id, waiguan_info and one field per part, each with a plain getter and setter. Nothing is
 * defaulted, validated or derived, so every field is null until set, and empty or malformed text
 * passes through unchanged. The class has no constructor beyond the implicit no-argument one.
 */
package com.android.superdrive.dtos;

public class SaveCarDto {

	private String id;
	private String key_auth;
	private String pingpai_id;
	private String chexing_id;
	private String waiguan_info;
	private String rack;
	private String pedal;
	private String fenderParts;
	private String exhaust;
	private String hood;
	private String tail;
	/**
	 * The accessors for fBParts, bBParts and sSParts keep the lowercase first letter (getfBParts,
	 * not getFBParts). Anything that maps fields by accessor name depends on that exact spelling,
	 * so renaming either the field or its accessor changes the mapped name.
	 */
	private String fBParts;//eqfen
	private String backBumper;//eqhou
	private String bBParts;//hpfen
	private String sideSkirts;//bianmen
	private String sSParts;//bmfen
	private String inlet;
	private String fender;
	private String hub;
	/**
	 * frontBumper and backBumper are separate fields from fBParts and bBParts; setting one leaves
	 * its pair unchanged.
	 */
	private String frontBumper;

	/**
	 * Setters overwrite the value without checks, so passing null clears the part.
	 */
	public String getRack() {
		return rack;
	}

	public void setRack(String rack) {
		this.rack = rack;
	}

	public String getPedal() {
		return pedal;
	}

	public void setPedal(String pedal) {
		this.pedal = pedal;
	}

	public String getFenderParts() {
		return fenderParts;
	}

	public void setFenderParts(String fenderParts) {
		this.fenderParts = fenderParts;
	}

	public String getExhaust() {
		return exhaust;
	}

	public void setExhaust(String exhaust) {
		this.exhaust = exhaust;
	}

	public String getHood() {
		return hood;
	}

	public void setHood(String hood) {
		this.hood = hood;
	}

	public String getTail() {
		return tail;
	}

	public void setTail(String tail) {
		this.tail = tail;
	}

	public String getfBParts() {
		return fBParts;
	}

	public void setfBParts(String fBParts) {
		this.fBParts = fBParts;
	}

	public String getBackBumper() {
		return backBumper;
	}

	public void setBackBumper(String backBumper) {
		this.backBumper = backBumper;
	}

	public String getbBParts() {
		return bBParts;
	}

	public void setbBParts(String bBParts) {
		this.bBParts = bBParts;
	}

	public String getSideSkirts() {
		return sideSkirts;
	}

	public void setSideSkirts(String sideSkirts) {
		this.sideSkirts = sideSkirts;
	}

	public String getsSParts() {
		return sSParts;
	}

	public void setsSParts(String sSParts) {
		this.sSParts = sSParts;
	}

	public String getInlet() {
		return inlet;
	}

	public void setInlet(String inlet) {
		this.inlet = inlet;
	}

	public String getFender() {
		return fender;
	}

	public void setFender(String fender) {
		this.fender = fender;
	}

	public String getHub() {
		return hub;
	}

	public void setHub(String hub) {
		this.hub = hub;
	}

	public String getFrontBumper() {
		return frontBumper;
	}

	public void setFrontBumper(String frontBumper) {
		this.frontBumper = frontBumper;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey_auth() {
		return key_auth;
	}

	public void setKey_auth(String key_auth) {
		this.key_auth = key_auth;
	}

	public String getPingpai_id() {
		return pingpai_id;
	}

	public void setPingpai_id(String pingpai_id) {
		this.pingpai_id = pingpai_id;
	}

	public String getChexing_id() {
		return chexing_id;
	}

	public void setChexing_id(String chexing_id) {
		this.chexing_id = chexing_id;
	}

	public String getWaiguan_info() {
		return waiguan_info;
	}

	public void setWaiguan_info(String waiguan_info) {
		this.waiguan_info = waiguan_info;
	}

}
