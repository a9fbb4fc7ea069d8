/*
 * Holds one image string for each of four screen sizes.
 */
package com.android.superdrive.dtos;

public class WelImgBean
{
    public String android_480_480;

    public String android_720_1280;

    public String ipad_2048_1536;

    public String android_1080_1920;
}
