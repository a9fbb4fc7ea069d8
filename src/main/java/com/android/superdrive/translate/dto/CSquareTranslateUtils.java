/*
 * Parses the comma-separated image URLs of a CarsquaredDto and fills its picture arrays and size
 * fields. An '@' segment in a URL encodes the width and height. translate mutates the DTO passed
 * in and returns that same object, while translateUrl applies the same URL rewrite to a single
 * string.
 */
package com.android.superdrive.translate.dto;

import android.text.TextUtils;

import com.android.superdrive.dtos.CarsquaredDto;

/**
 * 接受到的cSquaredOGC的数据转换
 * pics：原始图片
 * opics：转换过的清晰图片
 * 
 */
public class CSquareTranslateUtils {

    /**
     * 会所图片转换
     * 
     */
    public static CarsquaredDto translate(CarsquaredDto carsquaredDto) {
        // Null or empty pics leaves the DTO unchanged.
        if (!TextUtils.isEmpty(carsquaredDto.getPics())) {
            carsquaredDto.setPictures(carsquaredDto.getPics().split(","));
            String[] pics = carsquaredDto.getPics().split(",");
            String[] opictures = new String[carsquaredDto.getPictures().length];
            for (int i = 0; i < pics.length; i++) {
                String t = pics[i];

                if (t.contains("@")) {// 需要转换
                    if (carsquaredDto.getPicSizeH() == 0 && carsquaredDto.getPicSizeW() == 0) {// 如果本来没有设置，则根据返回的结果获取
                        carsquaredDto.setPicSizeW(Integer.parseInt(t.substring(t.indexOf("@") + 1, t.indexOf("x", t.indexOf("@")))));
                        carsquaredDto.setPicSizeH(Integer.parseInt(t.substring(t.indexOf("x", t.indexOf("@")) + 1, t.lastIndexOf("@"))));
                    }

                    if (t.substring(t.lastIndexOf("@") + 1, t.lastIndexOf(".")).equals("0")) {
                        t = pics[i];
                    } else {
                        t = t.substring(0, t.indexOf("@")) + t.substring(t.lastIndexOf("."));
                    }
                }
                opictures[i] = t;
            }
            carsquaredDto.setOpictures(opictures);
        }
        return carsquaredDto;
    }

    /**
     * 根据url获取正确的图片地址
     * 
     */
    public static String translateUrl(String url) {
        // Applies the same rule as translate; a URL without a '.' after its last '@' makes
        // substring throw.
        if (url.contains("@") && !url.substring(url.lastIndexOf("@") + 1, url.lastIndexOf(".")).equals("0")) {
            return url.substring(0, url.indexOf("@")) + url.substring(url.lastIndexOf("."));
        } else {
            return url;
        }
    }

}
