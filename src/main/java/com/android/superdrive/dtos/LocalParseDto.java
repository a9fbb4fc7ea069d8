/*
 * Holds a three-level local selection: a first-level list plus two maps that key each entry to its
 * next-level list. Getters return the stored list and maps unchanged, and unset fields stay null.
 * Nothing checks that map keys match the entries of the level above.
 */
package com.android.superdrive.dtos;

import java.util.List;
import java.util.Map;

/**
 * 本地三级选择数据
 */
public class LocalParseDto {
    // 第一级
    private List<String> provinceList;
    // 第一级对应的第二级
    private Map<String, List<String>> map;
    // 第二级对应的第三级
    private Map<String, List<String>> countrymap;

    public List<String> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<String> provinceList) {
        this.provinceList = provinceList;
    }

    public Map<String, List<String>> getMap() {
        return map;
    }

    public void setMap(Map<String, List<String>> map) {
        this.map = map;
    }

    public Map<String, List<String>> getCountrymap() {
        return countrymap;
    }

    public void setCountrymap(Map<String, List<String>> countrymap) {
        this.countrymap = countrymap;
    }
}
