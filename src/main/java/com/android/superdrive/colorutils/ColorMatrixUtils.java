/*
 * Builds the 4x5 float arrays, and ColorMatrix wrappers around them, used by Android colour
 * filters. Each array is row-major, with one row per output channel R, G, B and A; the fifth
 * column is a constant offset added in 0..255 units. Matrices cover hue rotation, saturation,
 * brightness, contrast, inversion, black-and-white threshold and tinting toward a colour. Each
 * create*ColorMatrix method copies the matching create*Matrix array into a new ColorMatrix, so
 * each call returns a fresh object.
 */
package com.android.superdrive.colorutils;

import android.graphics.Color;
import android.graphics.ColorMatrix;

public class ColorMatrixUtils {

    public static ColorMatrix createHueColorMatrix(float hue) {
        ColorMatrix mat = new ColorMatrix();
        mat.set(createHueMatrix(hue));
        return mat;
    }

    // 色相环值
    public static float[] createHueMatrix(float hue) {
        // The hue is in degrees and is converted to radians. At hue 0, cosH is 1 and sinH is 0, so
        // the first row becomes lumR + (1 - lumR) = 1 with 0 elsewhere, which gives the identity
        // matrix.
        float cosH = (float) Math.cos(hue * Math.PI / 180);
        float sinH = (float) Math.sin(hue * Math.PI / 180);
        // Luminance weights that add up to 1.0. The rotation keeps a pixel's weighted brightness
        // while turning its hue.
        float lumR     = 0.213f;
        float lumG     = 0.715f;
        float lumB     = 0.072f;
        float[] mats = {(lumR + (1 - lumR) * cosH)  +  ((0 - lumR) * sinH),
                (lumG + (0 - lumG) * cosH)  +  ((0 - lumG) * sinH),
                (lumB + (0 - lumB) * cosH)  +  ((1 - lumB) * sinH),
                0,
                0,

                (lumR + (0 - lumR) * cosH)  +  (0.143f * sinH),
                (lumG + (1 - lumG) * cosH)  +  (0.140f * sinH),
                (lumB + (0 - lumB) * cosH)  +  (-0.283f * sinH),
                0,
                0,

                (lumR + (0 - lumR) * cosH)  +  ((0 - (1 - lumR)) * sinH),
                (lumG + (0 - lumG) * cosH)  +  (lumG * sinH),
                (lumB + (1 - lumB) * cosH)  +  (lumB * sinH),
                0,
                0,

                0, 0, 0, 1, 0,
        };
        return mats;
    }

    // 幅值
    public static ColorMatrix createSaturationColorMatrix(float saturation) {
        ColorMatrix mat = new ColorMatrix();
        mat.set(createSaturationMatrix(saturation));
        return mat;
    }


    // 幅值
    public static float[] createSaturationMatrix(float saturation) {
        // At saturation 0 every row is (0.3086, 0.6094, 0.082), so each channel gets the same
        // weighted grey; at 1 the (1 - saturation) terms vanish, which gives the identity; values
        // above 1 push colours away from grey.
        float[] mats = {(0.3086f * (1 - saturation) + saturation), 0.6094f * (1 - saturation), 0.082f * (1 - saturation), 0, 0,
                0.3086f * (1 - saturation), (0.6094f * (1 - saturation) + saturation), 0.082f * (1 - saturation), 0, 0,
                0.3086f * (1 - saturation), 0.6094f * (1 - saturation), (0.082f * (1 - saturation) + saturation), 0, 0,
                0, 0, 0, 1, 0,
        };
        return mats;
    }

    // 亮度
    public static ColorMatrix createBrightnessColorMatrix(float brightness) {
        ColorMatrix mat = new ColorMatrix();
        mat.set(createBrightnessMatrix(brightness));
        return mat;
    }

    // 亮度
    public static float[] createBrightnessMatrix(float brightness) {
        // Adds brightness directly to R, G and B in 0..255 units, so brightness 20 turns
        // (100,100,100) into (120,120,120); results outside 0..255 are clamped when the filter is
        // applied.
        float[] mats = {     1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0
        };
        return mats;
    }

    // 对比度
    public static ColorMatrix createContrastColorMatrix(float contrast) {
        ColorMatrix mat = new ColorMatrix();
        mat.set(createContrastMatrix(contrast));
        return mat;
    }

    // 对比度
    public static float[] createContrastMatrix(float contrast) {
        // Scales each channel around 128: output = contrast*c + (1 - contrast)*128, so 128 stays
        // fixed. With contrast 2, a value of 200 becomes 272, which is clamped to 255, and 64
        // becomes 0.
        float[] mats = {contrast,   0,  0,  0, (1 - contrast) * 128,
                0,  contrast,   0,  0, (1 - contrast) * 128,
                0,  0,  contrast,   0, (1 - contrast) * 128,
                0,  0,  0,   1, 0
        };
        return mats;
    }

    // 负片，反转色
    public static ColorMatrix createInversionColorMatrix() {
        ColorMatrix mat = new ColorMatrix();
        mat.set(createInversionMatrix());
        return mat;
    }

    // 负片，反转色
    public static float[] createInversionMatrix() {
        // Each colour channel becomes 255 - c, so (0, 100, 255) turns into (255, 155, 0); alpha is
        // unchanged.
        float[] mats = {-1,  0,  0, 0, 255,
                0, -1,  0, 0, 255,
                0,  0, -1, 0, 255,
                0,  0,  0, 1, 0
        };
        return mats;
    }

    // 黑白色阈值
    public static ColorMatrix createThresholdColorMatrix(float threshold) {
        ColorMatrix mat = new ColorMatrix();
        mat.set(createThresholdMatrix(threshold));
        return mat;
    }

    // 黑白色阈值
    public static float[] createThresholdMatrix(float threshold) {
        // All three rows use the same weights, which add up to 256.0, so R, G and B come out
        // equal. For a grey input g, the output is 256*(g - threshold): with threshold 100, g =
        // 101 gives 256, clamped to 255, and g = 99 gives a negative value, clamped to 0. Pixels
        // flip between almost black and almost white.
        float[] mats = {79.0016f, 156.0064f, 20.992f, 0, -256 * threshold,
                79.0016f, 156.0064f, 20.992f, 0, -256 * threshold,
                79.0016f, 156.0064f, 20.992f, 0, -256 * threshold,
                0, 0, 0, 1, 0
        };
        return mats;
    }

    public static ColorMatrix createToneColorMatrix(int color) {
        ColorMatrix mat = new ColorMatrix();
        mat.set(createToneMatrix(color));
        return mat;
    }

    public static ColorMatrix createToneColorMatrix(int r, int g, int b) {
        ColorMatrix mat = new ColorMatrix();
        mat.set(createToneMatrix(r, g, b));
        return mat;
    }

    public static float[] createToneMatrix(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return createToneMatrix(r, g, b);
    }

    public static float[] createToneMatrix(int r, int g, int b) {
        float a = 0.67f;
        // Output per channel = 0.33*c + 0.67*target, a blend that keeps a third of the source.
        // With r = 255 the offset is 170.85, so a black pixel's red becomes about 171.
        float r1 = r * a;
        float g1 = g * a;
        float b1 = b * a;
        float[] mats = {0.33f, 0.0f, 0.0f, 0.0f, r1,
                        0.0f, 0.33f, 0.0f, 0.0f, g1,
                        0.0f, 0.0f, 0.33f, 0.0f, b1,
                        0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        };
        return mats;
    }

    public static float[] createBrightnessMatrixNew(float brightness){
        //1 0  0  0  R
        //0  1  0  0  G
        //0  0  1  0  B
        //0  0  0 1  A

        float[] scaleMatrix = new float[] { 1 + brightness, 0, 0, 0, 0, 0, 1 + brightness, 0, 0, 0, 0, 0, 1 + brightness, 0, 0, 0, 0, 0, 1, 0 };
        // In this array brightness sits in the fourth column, so for positive brightness each
        // colour channel gets brightness times the pixel's alpha added, not a constant offset.
        float[] offsetMatrix = new float[] { 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, brightness, 0, 0, 0, 0, 1, 0 };
        // The check is written as !(brightness > 0), so NaN also takes the scaling branch.
        if (!(brightness > 0))
            offsetMatrix = scaleMatrix;
        return offsetMatrix;
    }
}
