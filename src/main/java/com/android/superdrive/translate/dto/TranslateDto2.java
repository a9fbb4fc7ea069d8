/*
 * Applies one selected part to a CarModel by name, storing partId in the fields that
 * CarTranslation later reads; an unrecognised name leaves the model unchanged, and the same
 * instance is returned.
 */
package com.android.superdrive.translate.dto;

import com.android.superdrive.dtos.CarModel;

public class TranslateDto2 {
	public static CarModel CarTranslation2(CarModel carModel,String partName,String partId){	
		//穿戴轮毂
		if(partName.equals("hub")){
			// Builds a three-field hub string: partId "7" gives "7,1,19", which CarTranslation
			// splits into the hub path 7/carid/19/1.
			carModel.setHub(String.format("%s,1,19",partId));
		}
		//穿戴前保险杠
		if(partName.equals("frontBumper")){
			// Bumpers, side skirts and fender also set their companion field to the same id.
			carModel.setFrontBumper("" + partId);
			carModel.setfBParts("" + partId);
		}
		//穿戴后保险杠
		if(partName.equals("backBumper")){
			carModel.setBackBumper("" + partId);
			carModel.setbBParts("" + partId);
		}
		//穿戴侧裙
		if(partName.equals("sideSkirts")){
			carModel.setSideSkirts("" + partId);
			carModel.setsSParts("" + partId);
		}
		//穿戴前翼子板
		if(partName.equals("fender")){
			carModel.setFender("" + partId);
			carModel.setFenderParts("" + partId);
		}
		//穿戴进气口	
		if(partName.equals("inlet")){
			carModel.setInlet("" + partId);
		}
		//穿戴尾翼
		if(partName.equals("tail")){
			carModel.setTail("" + partId);
		}	
		//穿戴排气管
		if(partName.equals("exhaust")){
			carModel.setExhaust("" + partId);
		}
		//穿戴引擎盖
		if(partName.equals("hood")){
			carModel.setHood("" + partId);
		}
		//穿戴行李架
		if(partName.equals("rack")){
			carModel.setRack("" + partId);
		}
		//脚踏板
		if(partName.equals("pedal")){
			carModel.setPedal("" + partId);
		}
	
		return carModel;
	}
}
