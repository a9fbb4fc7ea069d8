/*
 * Fills a CarModel with the download addresses and local folder paths for each car part's image
 * and zip archive. The two translate overloads parse a JSON string from a network DTO into a
 * CarModel, copy the car and brand ids onto it, and then pass it to CarTranslation. CarTranslation
 * derives every address from those ids and the part fields, writes the values onto the model, and
 * appends them to five parallel lists. At the end it stores those lists on the model along with
 * their entry count. The car id must be set before CarTranslation runs, since every address embeds
 * it.
 */
package com.android.superdrive.translate.dto;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.dtos.CarModel;
import com.android.superdrive.dtos.InnerSuiteDto;
import com.android.superdrive.dtos.OutSuiteDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 将网络请求数据实体转化为后台自己的数据实体
 */
public class TranslateDto {
	/**
	 * Replaces outSuiteDto.carModel with a new model parsed from the getMallOnlyIDS JSON, so any
	 * model already on the DTO is discarded; the same DTO instance is returned once its model is
	 * filled in.
	 */
	public static OutSuiteDto translate(OutSuiteDto outSuiteDto){
		outSuiteDto.carModel = JSONObject.parseObject(outSuiteDto.getMallOnlyIDS(), CarModel.class);
		// carid and brandid come from the DTO rather than the JSON and overwrite anything the JSON
		// supplied; carid has to be in place before CarTranslation, which formats it into every
		// path.
		outSuiteDto.carModel.carid = outSuiteDto.getCarid();
		outSuiteDto.carModel.brandid = outSuiteDto.getBrandid();
		CarTranslation(outSuiteDto.carModel);
		
		return outSuiteDto;
	}
	
	/**
	 * Same flow as the OutSuiteDto overload, except the JSON comes from getObj and brandid is
	 * taken from getId.
	 */
	public static InnerSuiteDto translate(InnerSuiteDto innerSuiteDto){
		innerSuiteDto.carModel = JSONObject.parseObject(innerSuiteDto.getObj(), CarModel.class);
		innerSuiteDto.carModel.carid = innerSuiteDto.getCarid();
		innerSuiteDto.carModel.brandid = innerSuiteDto.getId();
		CarTranslation(innerSuiteDto.carModel);
		
		return innerSuiteDto;
	}
	
	/**
	 * Builds the addresses part by part in a fixed order: shadow, mask, hub, inside and body
	 * always come first, then inlet, front bumper, fender, side skirts, back bumper, hood, tail,
	 * exhaust, rack and pedal only when selected. Each emitted part increments loadCount once and
	 * adds exactly one entry to each of the five lists, so loadCount equals every list's size and
	 * index i in all lists refers to the same part. The count ranges from 5 to 19, because four
	 * optional parts also emit a companion part. Returns the instance it was given.
	 */
	public static CarModel CarTranslation(CarModel carModel) {
		
		int loadCount = 0;
		// temp records the tag of each emitted part, such as "shadow" or "fBParts", at the same
		// index as its addresses.
		List<String> temp = new ArrayList<String>();
		// car_parts_url collects the 3.png image addresses, order_urls the local folder paths,
		// order_uri_names the zip file names and zip_urls the zip download addresses.
		List<String> car_parts_url = new ArrayList<String>();
		List<String> order_urls = new ArrayList<String>();
		List<String> order_uri_names = new ArrayList<String>();
		List<String> zip_urls = new ArrayList<String>();
		
		// 1. shadow_url 影子部件
		loadCount ++;
		// Shadow, mask, inside and body depend only on carid. With carid "12", the image is
		// .../shadow/12/3.png, the zip is .../shadow/12/shadow_12.zip, the folder is
		// Model/shadow/12/ and the name is shadow_12.zip.
		carModel.shadow_url = String.format("http://models.example/Model/shadow/%1$s/3.png",
				carModel.carid);
		carModel.shadow_zip_url = String.format("http://models.example/Model/shadow/%1$s/shadow_%2$s.zip",
				carModel.carid,carModel.carid);
		carModel.local_shadow_uri = String.format("Model/shadow/%1$s/",
				carModel.carid);
		carModel.shadow_zip_name = "shadow_" + carModel.carid + ".zip";
		
		car_parts_url.add(carModel.shadow_url);
		order_urls.add(carModel.local_shadow_uri);
		order_uri_names.add(carModel.shadow_zip_name);
		zip_urls.add(carModel.shadow_zip_url);
		temp.add("shadow");
		
		// 2. mask_uri 车镜部件
		loadCount ++;
		carModel.mask_url = String.format("http://models.example/Model/mask/%1$s/3.png", carModel.carid);
		carModel.mask_zip_url = String.format("http://models.example/Model/mask/%1$s/mask_%2$s.zip",
				carModel.carid, carModel.carid);
		carModel.local_mask_uri = String.format("Model/mask/%1$s/", carModel.carid);
		carModel.mask_zip_name = "mask_" + carModel.carid + ".zip";
		
		car_parts_url.add(carModel.mask_url);
		order_urls.add(carModel.local_mask_uri);
		order_uri_names.add(carModel.mask_zip_name);
		zip_urls.add(carModel.mask_zip_url);
		temp.add("mask");
		
		// 3. hub_url 轮毂部件
		loadCount ++;
		// hub must hold at least three comma-separated fields; a null hub or fewer fields makes
		// this method throw before any later part is built. With hub "7,1,19", as set by
		// CarTranslation2, the fields are ["7","1","19"].
		String[] cars_hub = carModel.hub.split(",");
		// The path order is field 0, carid, field 2, field 1, so "7,1,19" with carid "12" gives
		// .../hub/7/12/19/1/3.png. The %3$S conversion upper-cases field 2, which only changes it
		// if it contains letters.
		carModel.hub_url = String.format(
				"http://models.example/Model/hub/%1$s/%2$s/%3$S/%4$s/3.png",
				cars_hub[0], carModel.carid, cars_hub[2], cars_hub[1]);
		// The zip file stem joins field 0, carid, field 2 and field 1 with the literal
		// gray_transparent_bg separator, giving
		// hub_7gray_transparent_bg12gray_transparent_bg19gray_transparent_bg1.zip for the example
		// above.
		carModel.hub_zip_url = String.format(
				"http://models.example/Model/hub/%1$s/%2$s/%3$S/%4$s/%5$s.zip",
				cars_hub[0], carModel.carid, cars_hub[2], cars_hub[1],"hub_" + cars_hub[0] + "gray_transparent_bg"
				+ carModel.carid + "gray_transparent_bg" + cars_hub[2] + "gray_transparent_bg" + cars_hub[1]);
		
		carModel.local_hub_uri = String.format("Model/hub/%1$s/%2$s/%3$S/%4$s/",
				cars_hub[0], carModel.carid, cars_hub[2], cars_hub[1]);
		// This name is built by plain concatenation, so field 2 keeps its original case here,
		// unlike in the formatted URL and folder path.
		carModel.hub_zip_name = "hub_" + cars_hub[0] + "gray_transparent_bg" + carModel.carid + "gray_transparent_bg" + cars_hub[2] + "gray_transparent_bg" + cars_hub[1] + ".zip";
		
		car_parts_url.add(carModel.hub_url);
		order_urls.add(carModel.local_hub_uri);
		order_uri_names.add(carModel.hub_zip_name);
		zip_urls.add(carModel.hub_zip_url);
		temp.add("hub");
		
		// 4. inside_url 内饰部件
		loadCount ++;
		carModel.inside_url = String.format(
				"http://models.example/Model/inside/%1$s/3.png",
				carModel.carid);
		carModel.inside_zip_url = String.format(
				"http://models.example/Model/inside/%1$s/inside_%2$s.zip",
				carModel.carid, carModel.carid);
		carModel.local_inside_uri = String.format("Model/inside/%1$s/",
				carModel.carid);
		carModel.inside_zip_name = "inside_" + carModel.carid + ".zip";
		
		car_parts_url.add(carModel.inside_url);
		order_urls.add(carModel.local_inside_uri);
		order_uri_names.add(carModel.inside_zip_name);
		zip_urls.add(carModel.inside_zip_url);
		temp.add("inside");
		
		// 5. body_url 车身部件
		loadCount ++;
		carModel.body_url = String.format(
				"http://models.example/Model/body/%1$s/3.png", carModel.carid);
		carModel.body_zip_url = String.format(
				"http://models.example/Model/body/%1$s/body_%2$s.zip",
				carModel.carid, carModel.carid);
		carModel.local_body_uri = String.format("Model/body/%1$s/",
				carModel.carid);
		carModel.body_zip_name = "body_" + carModel.carid + ".zip";
		
		car_parts_url.add(carModel.body_url);
		order_urls.add(carModel.local_body_uri);
		order_uri_names.add(carModel.body_zip_name);
		zip_urls.add(carModel.body_zip_url);
		temp.add("body");
		
		// 6. inlet_url 进气口部件
		if (!TextUtils.isEmpty(carModel.inlet) && !carModel.inlet.equals("0")) {
			loadCount ++;
			// With inlet "3" and carid "12", the image is .../inlet/3/12/3.png, the zip is
			// .../inlet/3/12/inlet_3_12.zip and the folder is Model/inlet/3/12/.
			carModel.inlet_url = String.format(
					"http://models.example/Model/inlet/%1$s/%2$s/3.png",
					carModel.inlet, carModel.carid);
			
			carModel.inlet_zip_url = String.format(
					"http://models.example/Model/inlet/%1$s/%2$s/inlet_%3$s_%4$s.zip",
					carModel.inlet, carModel.carid,
					carModel.inlet, carModel.carid);
			
			carModel.local_inlet_uri = String.format("Model/inlet/%1$s/%2$s/",
					carModel.inlet, carModel.carid);
			// The local zip name puts gray_transparent_bg between id and carid where the download
			// name has an underscore, e.g. inlet_3gray_transparent_bg12.zip; every optional part
			// below follows the same pattern.
			carModel.inlet_zip_name = "inlet_" + carModel.inlet + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.inlet_url);
			order_urls.add(carModel.local_inlet_uri);
			order_uri_names.add(carModel.inlet_zip_name);
			zip_urls.add(carModel.inlet_zip_url);
			temp.add("inlet");
		}
		
		// 7. 前保险杠部件
		if (!TextUtils.isEmpty(carModel.frontBumper) && !carModel.frontBumper.equals("0")) {
			loadCount ++;
			carModel.frontBumper_url = String.format(
					"http://models.example/Model/frontBumper/%1$s/%2$s/3.png",
					carModel.frontBumper, carModel.carid);
			
			carModel.frontBumper_zip_url = String.format(
					"http://models.example/Model/frontBumper/%1$s/%2$s/frontBumper_%3$s_%4$s.zip",
					carModel.frontBumper, carModel.carid,
					carModel.frontBumper, carModel.carid);
			
			carModel.local_frontBumper_uri = String.format("Model/frontBumper/%1$s/%2$s/",
					carModel.frontBumper, carModel.carid);
			carModel.frontBumper_zip_name = "frontBumper_" + carModel.frontBumper + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.frontBumper_url);
			order_urls.add(carModel.local_frontBumper_uri);
			order_uri_names.add(carModel.frontBumper_zip_name);
			zip_urls.add(carModel.frontBumper_zip_url);
			temp.add("frontBumper");
			
			loadCount ++;
			// A selected front bumper also emits an fBParts entry with the same id, so this block
			// counts two parts. fBParts is overwritten from frontBumper here, so any separate
			// value it held is replaced.
			carModel.fBParts = carModel.frontBumper;
			carModel.fBParts_url = String.format(
					"http://models.example/Model/fBParts/%1$s/%2$s/3.png",
					carModel.fBParts, carModel.carid);
			
			carModel.fBParts_zip_url = String.format(
					"http://models.example/Model/fBParts/%1$s/%2$s/fBParts_%3$s_%4$s.zip",
					carModel.fBParts, carModel.carid,
					carModel.fBParts, carModel.carid);
			
			carModel.local_fBParts_uri = String.format("Model/fBParts/%1$s/%2$s/",
					carModel.fBParts, carModel.carid);
			carModel.fBParts_zip_name = "fBParts_" + carModel.fBParts + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.fBParts_url);
			order_urls.add(carModel.local_fBParts_uri);
			order_uri_names.add(carModel.fBParts_zip_name);
			zip_urls.add(carModel.fBParts_zip_url);
			temp.add("fBParts");
		}
		
		// 8. 前翼子板部件
		if (!TextUtils.isEmpty(carModel.fender) && !carModel.fender.equals("0")) {
			loadCount ++;
			carModel.fender_url = String.format(
					"http://models.example/Model/fender/%1$s/%2$s/3.png",
					carModel.fender, carModel.carid);
			
			carModel.fender_zip_url = String.format(
					"http://models.example/Model/fender/%1$s/%2$s/fender_%3$s_%4$s.zip",
					carModel.fender, carModel.carid,
					carModel.fender, carModel.carid);
			
			carModel.local_fender_uri = String.format("Model/fender/%1$s/%2$s/",
					carModel.fender, carModel.carid);
			carModel.fender_zip_name = "fender_" + carModel.fender + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.fender_url);
			order_urls.add(carModel.local_fender_uri);
			order_uri_names.add(carModel.fender_zip_name);
			zip_urls.add(carModel.fender_zip_url);
			temp.add("fender");
			
			loadCount ++;
			// As with the front bumper, fenderParts copies the fender id and adds a second entry;
			// sideSkirts with sSParts and backBumper with bBParts are paired the same way.
			carModel.fenderParts = carModel.fender;
			carModel.fenderParts_url = String.format(
					"http://models.example/Model/fenderParts/%1$s/%2$s/3.png",
					carModel.fenderParts, carModel.carid);
			
			carModel.fenderParts_zip_url = String.format(
					"http://models.example/Model/fenderParts/%1$s/%2$s/fenderParts_%3$s_%4$s.zip",
					carModel.fenderParts, carModel.carid,
					carModel.fenderParts, carModel.carid);
			
			carModel.local_fenderParts_uri = String.format("Model/fenderParts/%1$s/%2$s/",
					carModel.fenderParts, carModel.carid);
			carModel.fenderParts_zip_name = "fenderParts_" + carModel.fenderParts + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.fenderParts_url);
			order_urls.add(carModel.local_fenderParts_uri);
			order_uri_names.add(carModel.fenderParts_zip_name);
			zip_urls.add(carModel.fenderParts_zip_url);
			temp.add("fenderParts");
		}
		
		// 9. 侧裙部件
		if (!TextUtils.isEmpty(carModel.sideSkirts) && !carModel.sideSkirts.equals("0")) {
			loadCount ++;
			carModel.sideSkirts_url = String.format(
					"http://models.example/Model/sideSkirts/%1$s/%2$s/3.png",
					carModel.sideSkirts, carModel.carid);
			
			carModel.sideSkirts_zip_url = String.format(
					"http://models.example/Model/sideSkirts/%1$s/%2$s/sideSkirts_%3$s_%4$s.zip",
					carModel.sideSkirts, carModel.carid,
					carModel.sideSkirts, carModel.carid);
			
			carModel.local_sideSkirts_uri = String.format("Model/sideSkirts/%1$s/%2$s/",
					carModel.sideSkirts, carModel.carid);
			carModel.sideSkirts_zip_name = "sideSkirts_" + carModel.sideSkirts + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.sideSkirts_url);
			order_urls.add(carModel.local_sideSkirts_uri);
			order_uri_names.add(carModel.sideSkirts_zip_name);
			zip_urls.add(carModel.sideSkirts_zip_url);
			temp.add("sideSkirts");
			
			loadCount ++;
			carModel.sSParts = carModel.sideSkirts;
			carModel.sSParts_url = String.format(
					"http://models.example/Model/sSParts/%1$s/%2$s/3.png",
					carModel.sSParts, carModel.carid);
			
			carModel.sSParts_zip_url = String.format(
					"http://models.example/Model/sSParts/%1$s/%2$s/sSParts_%3$s_%4$s.zip",
					carModel.sSParts, carModel.carid,
					carModel.sSParts, carModel.carid);
			
			carModel.local_sSParts_uri = String.format("Model/sSParts/%1$s/%2$s/",
					carModel.sSParts, carModel.carid);
			carModel.sSParts_zip_name = "sSParts_" + carModel.sSParts + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.sSParts_url);
			order_urls.add(carModel.local_sSParts_uri);
			order_uri_names.add(carModel.sSParts_zip_name);
			zip_urls.add(carModel.sSParts_zip_url);
			temp.add("sSParts");
		}
		
		// 10. 后保险杠部件
		if (!TextUtils.isEmpty(carModel.backBumper) && !carModel.backBumper.equals("0")) {
			loadCount ++;
			carModel.backBumper_url = String.format(
					"http://models.example/Model/backBumper/%1$s/%2$s/3.png",
					carModel.backBumper, carModel.carid);
			
			carModel.backBumper_zip_url = String.format(
					"http://models.example/Model/backBumper/%1$s/%2$s/backBumper_%3$s_%4$s.zip",
					carModel.backBumper, carModel.carid,
					carModel.backBumper, carModel.carid);
			
			carModel.local_backBumper_uri = String.format("Model/backBumper/%1$s/%2$s/",
					carModel.backBumper, carModel.carid);
			carModel.backBumper_zip_name = "backBumper_" + carModel.backBumper + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.backBumper_url);
			order_urls.add(carModel.local_backBumper_uri);
			order_uri_names.add(carModel.backBumper_zip_name);
			zip_urls.add(carModel.backBumper_zip_url);
			temp.add("backBumper");
			
			loadCount ++;
			carModel.bBParts = carModel.backBumper;
			carModel.bBParts_url = String.format(
					"http://models.example/Model/bBParts/%1$s/%2$s/3.png",
					carModel.bBParts, carModel.carid);
			
			carModel.bBParts_zip_url = String.format(
					"http://models.example/Model/bBParts/%1$s/%2$s/bBParts_%3$s_%4$s.zip",
					carModel.bBParts, carModel.carid,
					carModel.bBParts, carModel.carid);
			
			carModel.local_bBParts_uri = String.format("Model/bBParts/%1$s/%2$s/",
					carModel.bBParts, carModel.carid);
			carModel.bBParts_zip_name = "bBParts_" + carModel.bBParts + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.bBParts_url);
			order_urls.add(carModel.local_bBParts_uri);
			order_uri_names.add(carModel.bBParts_zip_name);
			zip_urls.add(carModel.bBParts_zip_url);
			temp.add("bBParts");
		}
		
		// 11. 引擎盖部件
		if (!TextUtils.isEmpty(carModel.hood) && !carModel.hood.equals("0")) {
			loadCount ++;
			carModel.hood_url = String.format(
					"http://models.example/Model/hood/%1$s/%2$s/3.png",
					carModel.hood, carModel.carid);
			
			carModel.hood_zip_url = String.format(
					"http://models.example/Model/hood/%1$s/%2$s/hood_%3$s_%4$s.zip",
					carModel.hood, carModel.carid,
					carModel.hood, carModel.carid);
			
			carModel.local_hood_uri = String.format("Model/hood/%1$s/%2$s/",
					carModel.hood, carModel.carid);
			carModel.hood_zip_name = "hood_" + carModel.hood + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.hood_url);
			order_urls.add(carModel.local_hood_uri);
			order_uri_names.add(carModel.hood_zip_name);
			zip_urls.add(carModel.hood_zip_url);
			temp.add("hood");
		}
		
		// 12. 尾翼部件
		if (!TextUtils.isEmpty(carModel.tail) && !carModel.tail.equals("0")) {
			loadCount ++;
			carModel.tail_url = String.format(
					"http://models.example/Model/tail/%1$s/%2$s/3.png",
					carModel.tail, carModel.carid);
			
			carModel.tail_zip_url = String.format(
					"http://models.example/Model/tail/%1$s/%2$s/tail_%3$s_%4$s.zip",
					carModel.tail, carModel.carid,
					carModel.tail, carModel.carid);
			
			carModel.local_tail_uri = String.format("Model/tail/%1$s/%2$s/",
					carModel.tail, carModel.carid);
			carModel.tail_zip_name = "tail_" + carModel.tail + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.tail_url);
			order_urls.add(carModel.local_tail_uri);
			order_uri_names.add(carModel.tail_zip_name);
			zip_urls.add(carModel.tail_zip_url);
			temp.add("tail");
		}
		
		// 13. 排气管部件
		if (!TextUtils.isEmpty(carModel.exhaust) && !carModel.exhaust.equals("0")) {
			loadCount ++;
			carModel.exhaust_url = String.format(
					"http://models.example/Model/exhaust/%1$s/%2$s/3.png",
					carModel.exhaust, carModel.carid);
			
			carModel.exhaust_zip_url = String.format(
					"http://models.example/Model/exhaust/%1$s/%2$s/exhaust_%3$s_%4$s.zip",
					carModel.exhaust, carModel.carid,
					carModel.exhaust, carModel.carid);
			
			carModel.local_exhaust_uri = String.format("Model/exhaust/%1$s/%2$s/",
					carModel.exhaust, carModel.carid);
			carModel.exhaust_zip_name = "exhaust_" + carModel.exhaust + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.exhaust_url);
			order_urls.add(carModel.local_exhaust_uri);
			order_uri_names.add(carModel.exhaust_zip_name);
			zip_urls.add(carModel.exhaust_zip_url);
			temp.add("exhaust");
		}
		
		// 14. 行李架部件
		if (!TextUtils.isEmpty(carModel.rack) && !carModel.rack.equals("0")) {
			loadCount ++;
			carModel.rack_url = String.format(
					"http://models.example/Model/rack/%1$s/%2$s/3.png",
					carModel.rack, carModel.carid);
			
			carModel.rack_zip_url = String.format(
					"http://models.example/Model/rack/%1$s/%2$s/rack_%3$s_%4$s.zip",
					carModel.rack, carModel.carid,
					carModel.rack, carModel.carid);
			
			carModel.local_rack_uri = String.format("Model/rack/%1$s/%2$s/",
					carModel.rack, carModel.carid);
			carModel.rack_zip_name = "rack_" + carModel.rack + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.rack_url);
			order_urls.add(carModel.local_rack_uri);
			order_uri_names.add(carModel.rack_zip_name);
			zip_urls.add(carModel.rack_zip_url);
			temp.add("rack");
		}
		
		// 15. 脚踏部件
		if (!TextUtils.isEmpty(carModel.pedal) && !carModel.pedal.equals("0")) {
			// Pedal is the last part processed, so when selected its entries sit at the end of
			// every list.
			loadCount ++;
			carModel.pedal_url = String.format(
					"http://models.example/Model/pedal/%1$s/%2$s/3.png",
					carModel.pedal, carModel.carid);
			
			carModel.pedal_zip_url = String.format(
					"http://models.example/Model/pedal/%1$s/%2$s/pedal_%3$s_%4$s.zip",
					carModel.pedal, carModel.carid,
					carModel.pedal, carModel.carid);
			
			carModel.local_pedal_uri = String.format("Model/pedal/%1$s/%2$s/",
					carModel.pedal, carModel.carid);
			carModel.pedal_zip_name = "pedal_" + carModel.pedal + "gray_transparent_bg" + carModel.carid + ".zip";
			
			car_parts_url.add(carModel.pedal_url);
			order_urls.add(carModel.local_pedal_uri);
			order_uri_names.add(carModel.pedal_zip_name);
			zip_urls.add(carModel.pedal_zip_url);
			temp.add("pedal");
		}
		
		// The lists are handed over only after every part has been processed; each call creates
		// new lists and passes them to these setters.
		carModel.setLoadCount(loadCount);
		carModel.setCars_parts_url(car_parts_url);
		carModel.setOrder_urls(order_urls);
		carModel.setOrder_uri_names(order_uri_names);
		carModel.setZip_urls(zip_urls);
		carModel.setTemp(temp);
		
		return carModel;
	}
}
