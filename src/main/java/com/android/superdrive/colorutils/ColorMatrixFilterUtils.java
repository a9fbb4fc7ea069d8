/*
 * Builds Android ColorMatrixColorFilter objects that recolour drawn content, leaving the matrix
 * math to ColorMatrixUtils and ColorMathUtils. HSL values or a colour are first turned into a
 * three-element array, whose entries set hue, saturation and brightness, and those three are
 * merged into one matrix. Tone filters instead use a fixed scale-and-offset matrix built from a
 * target RGB colour.
 */
package com.android.superdrive.colorutils;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorMatrixFilterUtils {

    public static ColorMatrixColorFilter createHSLFilter(float[] hsl) {
        // The converted array is read by index in createVHSLFilter: [0] hue in degrees, [1]
        // saturation, [2] brightness.
        float[] vhsl = ColorMathUtils.HSL2VHSL(hsl);
        return createVHSLFilter(vhsl);
    }

    public static ColorMatrixColorFilter createVHSLFilter(float[] vhsl) {
        ColorMatrix mHueMatrix = new ColorMatrix();
        ColorMatrix mSaturationMatrix = new ColorMatrix();
        ColorMatrix mLightnessMatrix = new ColorMatrix();
        ColorMatrix mAllMatrix = new ColorMatrix();
        mHueMatrix.set(ColorMatrixUtils.createHueColorMatrix(vhsl[0]));
        mSaturationMatrix.setSaturation(vhsl[1]);
        mLightnessMatrix.set(ColorMatrixUtils.createBrightnessMatrixNew(vhsl[2]));
        // postConcat applies each added matrix after the ones already combined, so pixels get the
        // hue rotation first, then saturation, then lightness; reordering changes the result.
        mAllMatrix.postConcat(mHueMatrix);
        mAllMatrix.postConcat(mSaturationMatrix);
        mAllMatrix.postConcat(mLightnessMatrix);
        return new ColorMatrixColorFilter(mAllMatrix);
    }

    public static ColorMatrixColorFilter createHSLFilter(int color) {
        float[] vhsl = ColorMathUtils.Color2VHSL(color);
        return createVHSLFilter(vhsl);
    }

    public static ColorMatrixColorFilter createToneFilter(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return createToneFilter(r, g, b);
    }

    public static ColorMatrixColorFilter createToneFilter(int r, int g, int b) {
        return new ColorMatrixColorFilter(ColorMatrixUtils.createToneColorMatrix(r, g, b));
    }
}
