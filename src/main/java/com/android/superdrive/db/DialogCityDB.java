/*
 * Answers province, city and county lookups from one parsed copy of the local city data, loaded on
 * first use and kept in a static field. Each result is a new list, so callers may change it
 * without touching the cache, and an unknown key yields an empty list.
 */
package com.android.superdrive.db;

import android.content.Context;

import com.android.superdrive.comutils.LocalParseUtils;
import com.android.superdrive.dtos.DialogCityItem;
import com.android.superdrive.dtos.LocalParseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区县查询，数据与 LocalParseUtils.getProvince 相同(assets/city.txt)
 */
public class DialogCityDB {
	private static LocalParseDto data;

	private static LocalParseDto data(Context context) {
		if (data == null) {
			data = LocalParseUtils.getProvince(context);
		}
		return data;
	}

	private static List<String> copy(List<String> list) {
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	public static List<String> getAllProInfoStr(Context context) {
		return copy(data(context).getProvinceList());
	}

	public static List<String> getCityInfoStr(Context context, String province) {
		return copy(data(context).getMap().get(province));
	}

	public static List<DialogCityItem> getCountyInfo(Context context, String province, String city) {
		List<DialogCityItem> items = new ArrayList<DialogCityItem>();
		// Counties are keyed by city name alone in the county map.
		for (String name : copy(data(context).getCountrymap().get(city))) {
			DialogCityItem item = new DialogCityItem();
			item.setName(name);
			items.add(item);
		}
		return items;
	}
}
