/*
 * Parses three-level choice lists from asset text files into a LocalParseDto. Each line adds its
 * second-level name under its first-level key, and maps that second-level name to its
 * comma-separated third-level items. First-level names keep their first-appearance order, and both
 * maps keep insertion order. Returns null if the asset cannot be read.
 */
package com.android.superdrive.comutils;

import android.content.Context;

import com.android.superdrive.dtos.LocalParseDto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取 assets 中的三级选择数据，每行为 "第一级|第二级|第三级,第三级,..."
 */
public class LocalParseUtils {
	/** 省、市、区 */
	public static LocalParseDto getProvince(Context context) {
		return parse(context, "city.txt");
	}

	/** 品牌、车系、年款 */
	public static LocalParseDto getCarList(Context context) {
		return parse(context, "car.txt");
	}

	/** 改装类别、商品 */
	public static LocalParseDto getGoodList(Context context) {
		return parse(context, "goods.txt");
	}

	private static LocalParseDto parse(Context context, String fileName) {
		List<String> first = new ArrayList<String>();
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		Map<String, List<String>> countrymap = new LinkedHashMap<String, List<String>>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The limit -1 keeps empty trailing fields, so "a|b|" still has three parts. Lines
				// with fewer parts are skipped, and parts beyond the third are ignored.
				String[] parts = line.split("\\|", -1);
				if (parts.length < 3) {
					continue;
				}
				if (!map.containsKey(parts[0])) {
					first.add(parts[0]);
					map.put(parts[0], new ArrayList<String>());
				}
				map.get(parts[0]).add(parts[1]);
				// Keyed only by the second-level name, so the same name under two first levels
				// keeps the later line's items. An empty third field gives an empty list.
				countrymap.put(parts[1], parts[2].length() == 0 ? new ArrayList<String>()
						: new ArrayList<String>(Arrays.asList(parts[2].split(","))));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		LocalParseDto dto = new LocalParseDto();
		dto.setProvinceList(first);
		dto.setMap(map);
		dto.setCountrymap(countrymap);
		return dto;
	}
}
