/*
 * Holds a car name and two attribute strings. The constructor sets all three together, and setters
 * can change them afterwards.
 */
package com.android.superdrive.dtos;

public class EvaluateJsonDto {
    private String CarName;
    private String Attr_1;
    private String Attr_2;

    /**
     * The only constructor requires all three values, and each is stored as given, null included.
     */
    public EvaluateJsonDto(String carName, String attr_1, String attr_2) {
        CarName = carName;
        Attr_1 = attr_1;
        Attr_2 = attr_2;
    }

    public String getCarName() {
        return CarName;
    }

    public void setCarName(String carName) {
        this.CarName = carName;
    }

    public String getAttr_1() {
        return Attr_1;
    }

    public void setAttr_1(String attr_1) {
        this.Attr_1 = attr_1;
    }

    public String getAttr_2() {
        return Attr_2;
    }

    public void setAttr_2(String attr_2) {
        this.Attr_2 = attr_2;
    }
}
