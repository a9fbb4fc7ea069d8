/*
 * Converts an Android colour to hue, saturation and lightness, and reshapes those values into
 * filter parameters with the hue wrapped into 0..360 and the lightness moved to -1..1.
 */
package com.android.superdrive.colorutils;

import android.graphics.Color;

/**
 * 颜色换算。HSL：色相(度)、饱和度(0..1)、亮度(0..1)；
 * VHSL：滤镜参数，色相旋转(度)、饱和度系数(0..1)、明暗(-1..1)
 */
public class ColorMathUtils {

    /** 颜色转 HSL；红色为主时色相可为负(-60..60) */
    public static float[] Color2HSL(int color) {
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float d = max - min;
        float l = (max + min) / 2;
        float h = 0, s = 0;
        if (d != 0) {
            s = l < 0.5f ? d / (max + min) : d / (2 - max - min);
            if (max == r) {
                // With red largest the hue can be negative: r=1, g=0, b=0.5 gives d=1 and
                // h=60*(-0.5)=-30.
                h = 60 * ((g - b) / d);
            } else if (max == g) {
                h = 60 * ((b - r) / d + 2);
            } else {
                h = 60 * ((r - g) / d + 4);
            }
        }
        return new float[] { h, s, l };
    }

    /** {色相, 饱和度 0..1, 明暗 -1..1} 转滤镜参数：色相归到 0..360 */
    public static float[] HSL2VHSL(float[] hsl) {
        // Java's % keeps the sign, so -30 stays -30 here, and the next line turns it into 330.
        float h = hsl[0] % 360;
        return new float[] { h < 0 ? h + 360 : h, hsl[1], hsl[2] };
    }

    /** 颜色直接转滤镜参数 */
    public static float[] Color2VHSL(int color) {
        float[] hsl = Color2HSL(color);
        // Lightness 0..1 is stretched to -1..1, so 0.75 becomes 0.5.
        return HSL2VHSL(new float[] { hsl[0], hsl[1], hsl[2] * 2 - 1 });
    }
}
