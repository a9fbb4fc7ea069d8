/*
 * Holds the state for one car model: ids and a name, a pic String, one String per part name, and
 * nineteen groups of four String slots named *_zip_url, *_url, local_*_uri and *_zip_name. It also
 * holds four String lists and an int loadCount. Every field is public and mutable, and each
 * accessor only reads or assigns one field, so direct field use and accessor use see the same
 * value. No method derives or checks one slot from another, so callers keep a part's slots
 * consistent themselves. toString prints each field.
 */
package com.android.superdrive.dtos;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so the runtime derives one from the class
 * shape and any change to the fields changes it. The List fields serialize only if the list
 * objects they hold are themselves serializable; otherwise writeObject throws
 * NotSerializableException.
 */
public class CarModel implements Serializable {
	/**
	 * pic has no getter or setter, so callers use the public field directly. It is the first value
	 * toString prints.
	 */
	public String pic;
	/**
	 * One String per part name, each with a plain getter and setter further down. The class never
	 * relates these to the matching four-slot groups declared later.
	 */
	public String hub;
	public String frontBumper;
	public String inlet;
	public String fBParts;
	public String backBumper;
	public String bBParts;
	public String fender;
	public String sideSkirts;
	public String sSParts;
	public String exhaust;
	public String fenderParts;
	public String hood;
	public String tail;
	public String rack;
	public String pedal;
	/**
	 * Plain read and assign with no validation, so null or empty values are stored exactly as
	 * given.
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

	/**
	 * carid, brandid and name have accessors further down, and toString prints them right after
	 * pic.
	 */
	public String carid;
	public String brandid;
	public String name;
	
	/**
	 * Starts at 0 for every new instance. setLoadCount overwrites it with no range check, and
	 * nothing in this class increments it, so any counting is done by callers.
	 */
	public int loadCount = 0;
	/**
	 * Like the other List fields, temp is null until something assigns it. The setter keeps the
	 * caller's reference and the getter returns that same list, so changes made through either are
	 * seen by both.
	 */
	public List<String> temp;

	public List<String> getTemp() {
		return temp;
	}

	public void setTemp(List<String> temp) {
		this.temp = temp;
	}

	/**
	 * fenderParts, exhaust, hood and tail have accessors for their single String fields, but their
	 * four-slot groups below have none.
	 */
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

	/**
	 * Each run of four follows one pattern for one name: *_zip_url, *_url, local_*_uri and
	 * *_zip_name. All four start null, and none is filled in or checked by this class.
	 */
	public String backBumper_zip_url;
	public String backBumper_url;
	public String local_backBumper_uri;
	public String backBumper_zip_name;

	public String bBParts_zip_url;
	public String bBParts_url;
	public String local_bBParts_uri;
	public String bBParts_zip_name;

	/**
	 * The frontBumper, fBParts, sideSkirts, sSParts, inlet and fender groups each get a full block
	 * of four getters and four setters near the end of the class.
	 */
	public String frontBumper_zip_url;
	public String frontBumper_url;
	public String local_frontBumper_uri;
	public String frontBumper_zip_name;

	public String fBParts_zip_url;
	public String fBParts_url;
	public String local_fBParts_uri;
	public String fBParts_zip_name;

	public String sideSkirts_zip_url;
	public String sideSkirts_url;
	public String local_sideSkirts_uri;
	public String sideSkirts_zip_name;

	public String sSParts_zip_url;
	public String sSParts_url;
	public String local_sSParts_uri;
	public String sSParts_zip_name;

	public String inlet_zip_url;
	public String inlet_url;
	public String local_inlet_uri;
	public String inlet_zip_name;

	public String fender_zip_url;
	public String fender_url;
	public String local_fender_uri;
	public String fender_zip_name;

	/**
	 * The fenderParts, exhaust, hood, tail, rack and pedal groups have no getters or setters in
	 * this class. They are read and written through the public fields, and toString still prints
	 * them.
	 */
	public String fenderParts_zip_url;
	public String fenderParts_url;
	public String local_fenderParts_uri;
	public String fenderParts_zip_name;

	public String exhaust_zip_url;
	public String exhaust_url;
	public String local_exhaust_uri;
	public String exhaust_zip_name;

	public String hood_zip_url;
	public String hood_url;
	public String local_hood_uri;
	public String hood_zip_name;

	public String tail_zip_url;
	public String tail_url;
	public String local_tail_uri;
	public String tail_zip_name;

	/**
	 * inside is the only name in this run of groups with no matching single String part field.
	 */
	public String inside_zip_url;
	public String inside_url;
	public String local_inside_uri;
	public String inside_zip_name;

	public String rack_zip_url;
	public String rack_url;
	public String local_rack_uri;
	public String rack_zip_name;

	public String pedal_zip_url;
	public String pedal_url;
	public String local_pedal_uri;
	public String pedal_zip_name;
	
	/**
	 * Four List<String> fields, each with a getter and setter. No method here keeps their sizes or
	 * order aligned with each other or with the per-name groups, and any of them may be null.
	 */
	public List<String> cars_parts_url;
	public List<String> order_urls;
	public List<String> order_uri_names;
	public List<String> zip_urls;
	/**
	 * Each List setter stores the reference it is given, and each getter returns that same
	 * reference, so the model and its caller share one list object.
	 */
	public List<String> getZip_urls() {
		return zip_urls;
	}

	public void setZip_urls(List<String> zip_urls) {
		this.zip_urls = zip_urls;
	}

	public List<String> getOrder_uri_names() {
		return order_uri_names;
	}

	public void setOrder_uri_names(List<String> order_uri_names) {
		this.order_uri_names = order_uri_names;
	}

	public List<String> getOrder_urls() {
		return order_urls;
	}

	public void setOrder_urls(List<String> order_urls) {
		this.order_urls = order_urls;
	}

	public List<String> getCars_parts_url() {
		return cars_parts_url;
	}

	public void setCars_parts_url(List<String> cars_parts_url) {
		this.cars_parts_url = cars_parts_url;
	}

	/**
	 * loadCount accessors; the setter accepts any int, including negative values.
	 */
	public int getLoadCount() {
		return loadCount;
	}

	public void setLoadCount(int loadCount) {
		this.loadCount = loadCount;
	}
	/**
	 * Accessor names keep the field's own casing after get and set, as in getfBParts rather than
	 * getFBParts. Callers must use these exact spellings.
	 */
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

	/**
	 * The mask and shadow groups have no single String part field, but unlike several groups above
	 * they have a full set of accessors.
	 */
	public String mask_zip_url;
	public String mask_url;
	public String local_mask_uri;
	public String mask_zip_name;

	public String shadow_zip_url;
	public String shadow_url;
	public String local_shadow_uri;
	public String shadow_zip_name;

	/**
	 * Each mask and shadow accessor reads or assigns exactly one field and accepts null.
	 */
	public String getMask_zip_url() {
		return mask_zip_url;
	}

	public void setMask_zip_url(String mask_zip_url) {
		this.mask_zip_url = mask_zip_url;
	}

	public String getMask_url() {
		return mask_url;
	}

	public void setMask_url(String mask_url) {
		this.mask_url = mask_url;
	}

	public String getLocal_mask_uri() {
		return local_mask_uri;
	}

	public void setLocal_mask_uri(String local_mask_uri) {
		this.local_mask_uri = local_mask_uri;
	}

	public String getMask_zip_name() {
		return mask_zip_name;
	}

	public void setMask_zip_name(String mask_zip_name) {
		this.mask_zip_name = mask_zip_name;
	}

	public String getShadow_zip_url() {
		return shadow_zip_url;
	}

	public void setShadow_zip_url(String shadow_zip_url) {
		this.shadow_zip_url = shadow_zip_url;
	}

	public String getShadow_url() {
		return shadow_url;
	}

	public void setShadow_url(String shadow_url) {
		this.shadow_url = shadow_url;
	}

	public String getLocal_shadow_uri() {
		return local_shadow_uri;
	}

	public void setLocal_shadow_uri(String local_shadow_uri) {
		this.local_shadow_uri = local_shadow_uri;
	}

	public String getShadow_zip_name() {
		return shadow_zip_name;
	}

	public void setShadow_zip_name(String shadow_zip_name) {
		this.shadow_zip_name = shadow_zip_name;
	}

	/**
	 * These hub and body getters come before the fields they read are declared, and their setters
	 * sit after toString. Instance methods may use fields declared later, so this order is only
	 * layout.
	 */
	public String getHub_zip_name() {
		return hub_zip_name;
	}

	public String getBody_zip_name() {
		return body_zip_name;
	}

	public String getHub_url() {
		return hub_url;
	}

	public String getBody_url() {
		return body_url;
	}

	public String getHub_zip_url() {
		return hub_zip_url;
	}

	public String getBody_zip_url() {
		return body_zip_url;
	}

	/**
	 * hub ties by name to the single hub field declared earlier, while body has only this group.
	 */
	public String hub_zip_url;
	public String hub_url;
	public String local_hub_uri;
	public String hub_zip_name;

	public String body_zip_url;
	public String body_url;
	public String local_body_uri;
	public String body_zip_name;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	/**
	 * Getters for local_hub_uri and local_body_uri. Their setters sit with the other hub and body
	 * setters after toString.
	 */
	public String getLocal_hub_uri() {
		return local_hub_uri;
	}

	public String getLocal_body_uri() {
		return local_body_uri;
	}

	@Override
	public String toString() {
		// Builds one string by concatenation over each field, in a fixed order that differs from
		// declaration order. Null fields print as null, and List fields print through the list's
		// own toString, so the text grows with list length. A new field is left out until it is
		// added here by hand.
		return "CarModel [pic=" + pic + ", carid=" + carid + ", brandid="
				+ brandid + ", name=" + name + ", hub=" + hub
				+ ", frontBumper=" + frontBumper + ", fBParts=" + fBParts
				+ ", backBumper=" + backBumper + ", bBParts=" + bBParts
				+ ", sideSkirts=" + sideSkirts + ", sSParts=" + sSParts
				+ ", inlet=" + inlet + ", fender=" + fender + ", fenderParts="
				+ fenderParts + ", exhaust=" + exhaust + ", hood=" + hood
				+ ", tail=" + tail + ", rack=" + rack + ", pedal=" + pedal
				+ ", loadCount=" + loadCount + ", temp=" + temp
				+ ", hub_zip_url=" + hub_zip_url + ", hub_url=" + hub_url
				+ ", local_hub_uri=" + local_hub_uri + ", hub_zip_name="
				+ hub_zip_name + ", body_zip_url=" + body_zip_url
				+ ", body_url=" + body_url + ", local_body_uri="
				+ local_body_uri + ", body_zip_name=" + body_zip_name
				+ ", mask_zip_url=" + mask_zip_url + ", mask_url=" + mask_url
				+ ", local_mask_uri=" + local_mask_uri + ", mask_zip_name="
				+ mask_zip_name + ", shadow_zip_url=" + shadow_zip_url
				+ ", shadow_url=" + shadow_url + ", local_shadow_uri="
				+ local_shadow_uri + ", shadow_zip_name=" + shadow_zip_name
				+ ", backBumper_zip_url=" + backBumper_zip_url
				+ ", backBumper_url=" + backBumper_url
				+ ", local_backBumper_uri=" + local_backBumper_uri
				+ ", backBumper_zip_name=" + backBumper_zip_name
				+ ", bBParts_zip_url=" + bBParts_zip_url + ", bBParts_url="
				+ bBParts_url + ", local_bBParts_uri=" + local_bBParts_uri
				+ ", bBParts_zip_name=" + bBParts_zip_name
				+ ", frontBumper_zip_url=" + frontBumper_zip_url
				+ ", frontBumper_url=" + frontBumper_url
				+ ", local_frontBumper_uri=" + local_frontBumper_uri
				+ ", frontBumper_zip_name=" + frontBumper_zip_name
				+ ", fBParts_zip_url=" + fBParts_zip_url + ", fBParts_url="
				+ fBParts_url + ", local_fBParts_uri=" + local_fBParts_uri
				+ ", fBParts_zip_name=" + fBParts_zip_name
				+ ", sideSkirts_zip_url=" + sideSkirts_zip_url
				+ ", sideSkirts_url=" + sideSkirts_url
				+ ", local_sideSkirts_uri=" + local_sideSkirts_uri
				+ ", sideSkirts_zip_name=" + sideSkirts_zip_name
				+ ", sSParts_zip_url=" + sSParts_zip_url + ", sSParts_url="
				+ sSParts_url + ", local_sSParts_uri=" + local_sSParts_uri
				+ ", sSParts_zip_name=" + sSParts_zip_name + ", inlet_zip_url="
				+ inlet_zip_url + ", inlet_url=" + inlet_url
				+ ", local_inlet_uri=" + local_inlet_uri + ", inlet_zip_name="
				+ inlet_zip_name + ", fender_zip_url=" + fender_zip_url
				+ ", fender_url=" + fender_url + ", local_fender_uri="
				+ local_fender_uri + ", fender_zip_name=" + fender_zip_name
				+ ", fenderParts_zip_url=" + fenderParts_zip_url
				+ ", fenderParts_url=" + fenderParts_url
				+ ", local_fenderParts_uri=" + local_fenderParts_uri
				+ ", fenderParts_zip_name=" + fenderParts_zip_name
				+ ", exhaust_zip_url=" + exhaust_zip_url + ", exhaust_url="
				+ exhaust_url + ", local_exhaust_uri=" + local_exhaust_uri
				+ ", exhaust_zip_name=" + exhaust_zip_name + ", hood_zip_url="
				+ hood_zip_url + ", hood_url=" + hood_url + ", local_hood_uri="
				+ local_hood_uri + ", hood_zip_name=" + hood_zip_name
				+ ", tail_zip_url=" + tail_zip_url + ", tail_url=" + tail_url
				+ ", local_tail_uri=" + local_tail_uri + ", tail_zip_name="
				+ tail_zip_name + ", inside_zip_url=" + inside_zip_url
				+ ", inside_url=" + inside_url + ", local_inside_uri="
				+ local_inside_uri + ", inside_zip_name=" + inside_zip_name
				+ ", rack_zip_url=" + rack_zip_url + ", rack_url=" + rack_url
				+ ", local_rack_uri=" + local_rack_uri + ", rack_zip_name="
				+ rack_zip_name + ", pedal_zip_url=" + pedal_zip_url
				+ ", pedal_url=" + pedal_url + ", local_pedal_uri="
				+ local_pedal_uri + ", pedal_zip_name=" + pedal_zip_name
				+ ", cars_parts_url=" + cars_parts_url + ", order_urls="
				+ order_urls + ", order_uri_names=" + order_uri_names
				+ ", zip_urls=" + zip_urls + "]";
	}

	/**
	 * Setters for the hub and body groups. Like the rest, they assign without checks, and apart
	 * from the public fields they are the only way to change these values.
	 */
	public void setHub_zip_url(String hub_zip_url) {
		this.hub_zip_url = hub_zip_url;
	}

	public void setHub_url(String hub_url) {
		this.hub_url = hub_url;
	}

	public void setLocal_hub_uri(String local_hub_uri) {
		this.local_hub_uri = local_hub_uri;
	}

	public void setHub_zip_name(String hub_zip_name) {
		this.hub_zip_name = hub_zip_name;
	}

	public void setBody_zip_url(String body_zip_url) {
		this.body_zip_url = body_zip_url;
	}

	public void setBody_url(String body_url) {
		this.body_url = body_url;
	}

	public void setLocal_body_uri(String local_body_uri) {
		this.local_body_uri = local_body_uri;
	}

	public void setBody_zip_name(String body_zip_name) {
		this.body_zip_name = body_zip_name;
	}

	/**
	 * Accessor block for the backBumper group. The same four-getter, four-setter pattern repeats
	 * for bBParts, frontBumper, fBParts, sideSkirts, sSParts, inlet, fender and inside.
	 */
	public String getBackBumper_zip_url() {
		return backBumper_zip_url;
	}

	public void setBackBumper_zip_url(String backBumper_zip_url) {
		this.backBumper_zip_url = backBumper_zip_url;
	}

	public String getBackBumper_url() {
		return backBumper_url;
	}

	public void setBackBumper_url(String backBumper_url) {
		this.backBumper_url = backBumper_url;
	}

	public String getLocal_backBumper_uri() {
		return local_backBumper_uri;
	}

	public void setLocal_backBumper_uri(String local_backBumper_uri) {
		this.local_backBumper_uri = local_backBumper_uri;
	}

	public String getBackBumper_zip_name() {
		return backBumper_zip_name;
	}

	public void setBackBumper_zip_name(String backBumper_zip_name) {
		this.backBumper_zip_name = backBumper_zip_name;
	}

	/**
	 * Accessors for the bBParts group; getbBParts keeps the lowercase b after get to match the
	 * field name.
	 */
	public String getbBParts_zip_url() {
		return bBParts_zip_url;
	}

	public void setbBParts_zip_url(String bBParts_zip_url) {
		this.bBParts_zip_url = bBParts_zip_url;
	}

	public String getbBParts_url() {
		return bBParts_url;
	}

	public void setbBParts_url(String bBParts_url) {
		this.bBParts_url = bBParts_url;
	}

	public String getLocal_bBParts_uri() {
		return local_bBParts_uri;
	}

	public void setLocal_bBParts_uri(String local_bBParts_uri) {
		this.local_bBParts_uri = local_bBParts_uri;
	}

	public String getbBParts_zip_name() {
		return bBParts_zip_name;
	}

	public void setbBParts_zip_name(String bBParts_zip_name) {
		this.bBParts_zip_name = bBParts_zip_name;
	}

	/**
	 * Accessors for the frontBumper group, separate from getFrontBumper, which reads the single
	 * frontBumper field.
	 */
	public String getFrontBumper_zip_url() {
		return frontBumper_zip_url;
	}

	public void setFrontBumper_zip_url(String frontBumper_zip_url) {
		this.frontBumper_zip_url = frontBumper_zip_url;
	}

	public String getFrontBumper_url() {
		return frontBumper_url;
	}

	public void setFrontBumper_url(String frontBumper_url) {
		this.frontBumper_url = frontBumper_url;
	}

	public String getLocal_frontBumper_uri() {
		return local_frontBumper_uri;
	}

	public void setLocal_frontBumper_uri(String local_frontBumper_uri) {
		this.local_frontBumper_uri = local_frontBumper_uri;
	}

	public String getFrontBumper_zip_name() {
		return frontBumper_zip_name;
	}

	public void setFrontBumper_zip_name(String frontBumper_zip_name) {
		this.frontBumper_zip_name = frontBumper_zip_name;
	}

	/**
	 * Accessors for the fBParts group; the single fBParts field has its own getfBParts and
	 * setfBParts earlier in the class.
	 */
	public String getfBParts_zip_url() {
		return fBParts_zip_url;
	}

	public void setfBParts_zip_url(String fBParts_zip_url) {
		this.fBParts_zip_url = fBParts_zip_url;
	}

	public String getfBParts_url() {
		return fBParts_url;
	}

	public void setfBParts_url(String fBParts_url) {
		this.fBParts_url = fBParts_url;
	}

	public String getLocal_fBParts_uri() {
		return local_fBParts_uri;
	}

	public void setLocal_fBParts_uri(String local_fBParts_uri) {
		this.local_fBParts_uri = local_fBParts_uri;
	}

	public String getfBParts_zip_name() {
		return fBParts_zip_name;
	}

	public void setfBParts_zip_name(String fBParts_zip_name) {
		this.fBParts_zip_name = fBParts_zip_name;
	}

	/**
	 * Accessors for the sideSkirts group, which assign the given value without trimming or checks.
	 */
	public String getSideSkirts_zip_url() {
		return sideSkirts_zip_url;
	}

	public void setSideSkirts_zip_url(String sideSkirts_zip_url) {
		this.sideSkirts_zip_url = sideSkirts_zip_url;
	}

	public String getSideSkirts_url() {
		return sideSkirts_url;
	}

	public void setSideSkirts_url(String sideSkirts_url) {
		this.sideSkirts_url = sideSkirts_url;
	}

	public String getLocal_sideSkirts_uri() {
		return local_sideSkirts_uri;
	}

	public void setLocal_sideSkirts_uri(String local_sideSkirts_uri) {
		this.local_sideSkirts_uri = local_sideSkirts_uri;
	}

	public String getSideSkirts_zip_name() {
		return sideSkirts_zip_name;
	}

	public void setSideSkirts_zip_name(String sideSkirts_zip_name) {
		this.sideSkirts_zip_name = sideSkirts_zip_name;
	}

	/**
	 * Accessors for the sSParts group; names keep the field's lowercase first letter, as in
	 * getsSParts_zip_url.
	 */
	public String getsSParts_zip_url() {
		return sSParts_zip_url;
	}

	public void setsSParts_zip_url(String sSParts_zip_url) {
		this.sSParts_zip_url = sSParts_zip_url;
	}

	public String getsSParts_url() {
		return sSParts_url;
	}

	public void setsSParts_url(String sSParts_url) {
		this.sSParts_url = sSParts_url;
	}

	public String getLocal_sSParts_uri() {
		return local_sSParts_uri;
	}

	public void setLocal_sSParts_uri(String local_sSParts_uri) {
		this.local_sSParts_uri = local_sSParts_uri;
	}

	public String getsSParts_zip_name() {
		return sSParts_zip_name;
	}

	public void setsSParts_zip_name(String sSParts_zip_name) {
		this.sSParts_zip_name = sSParts_zip_name;
	}

	/**
	 * Accessors for the inlet group; the single inlet field has its own getter and setter next to
	 * the fender ones.
	 */
	public String getInlet_zip_url() {
		return inlet_zip_url;
	}

	public void setInlet_zip_url(String inlet_zip_url) {
		this.inlet_zip_url = inlet_zip_url;
	}

	public String getInlet_url() {
		return inlet_url;
	}

	public void setInlet_url(String inlet_url) {
		this.inlet_url = inlet_url;
	}

	public String getLocal_inlet_uri() {
		return local_inlet_uri;
	}

	public void setLocal_inlet_uri(String local_inlet_uri) {
		this.local_inlet_uri = local_inlet_uri;
	}

	public String getInlet_zip_name() {
		return inlet_zip_name;
	}

	public void setInlet_zip_name(String inlet_zip_name) {
		this.inlet_zip_name = inlet_zip_name;
	}

	/**
	 * Accessors for the fender group. These do not touch fenderParts or its group, which are
	 * separate fields.
	 */
	public String getFender_zip_url() {
		return fender_zip_url;
	}

	public void setFender_zip_url(String fender_zip_url) {
		this.fender_zip_url = fender_zip_url;
	}

	public String getFender_url() {
		return fender_url;
	}

	public void setFender_url(String fender_url) {
		this.fender_url = fender_url;
	}

	public String getLocal_fender_uri() {
		return local_fender_uri;
	}

	public void setLocal_fender_uri(String local_fender_uri) {
		this.local_fender_uri = local_fender_uri;
	}

	public String getFender_zip_name() {
		return fender_zip_name;
	}

	public void setFender_zip_name(String fender_zip_name) {
		this.fender_zip_name = fender_zip_name;
	}

	/**
	 * Accessors for the inside group. Apart from toString and the public fields, these are the
	 * only way to reach inside values, since no single inside field exists.
	 */
	public String getInside_zip_url() {
		return inside_zip_url;
	}

	public void setInside_zip_url(String inside_zip_url) {
		this.inside_zip_url = inside_zip_url;
	}

	public String getInside_url() {
		return inside_url;
	}

	public void setInside_url(String inside_url) {
		this.inside_url = inside_url;
	}

	public String getLocal_inside_uri() {
		return local_inside_uri;
	}

	public void setLocal_inside_uri(String local_inside_uri) {
		this.local_inside_uri = local_inside_uri;
	}

	public String getInside_zip_name() {
		return inside_zip_name;
	}

	public void setInside_zip_name(String inside_zip_name) {
		this.inside_zip_name = inside_zip_name;
	}

}
