/*
 * Holds two names, two in-memory Bitmap images and an address for one item. The constructor sets
 * all five at once, and plain getters and setters read or replace them afterwards.
 */
package com.android.superdrive.dtos;

import android.graphics.Bitmap;

public class CarSquareDto {
    private String nameh;
    private String namef;
    private Bitmap imgh;
    private Bitmap imgf;
    private String address;

    /**
     * Stores each argument as given with no checks, so nulls pass straight through. The Bitmap
     * objects are the caller's own instances, held by reference rather than duplicated.
     */
    public CarSquareDto(String nameh, String namef, Bitmap imgh, Bitmap imgf, String address) {
        this.nameh = nameh;
        this.namef = namef;
        this.imgh = imgh;
        this.imgf = imgf;
        this.address = address;
    }
    public String getNameh() {
        return nameh;
    }

    public void setNameh(String nameh) {
        this.nameh = nameh;
    }

    public String getNamef() {
        return namef;
    }

    public void setNamef(String namef) {
        this.namef = namef;
    }

    public Bitmap getImgh() {
        return imgh;
    }

    public void setImgh(Bitmap imgh) {
        this.imgh = imgh;
    }

    public Bitmap getImgf() {
        return imgf;
    }

    public void setImgf(Bitmap imgf) {
        this.imgf = imgf;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
