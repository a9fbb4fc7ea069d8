// Stand-in for the AMap search SDK: one point of interest.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
    private final String id, title, snippet;
    private final LatLonPoint point;
    private String tel = "", cityName = "", cityCode = "", typeDes = "";

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.id = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    /** A POI with its phone, city and type, as the stand-in search reads it from its data file. */
    public PoiItem(String id, LatLonPoint point, String title, String snippet, String tel, String cityName,
            String cityCode, String typeDes) {
        this(id, point, title, snippet);
        this.tel = tel;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.typeDes = typeDes;
    }

    public LatLonPoint getLatLonPoint() { return point; }
    public String getTitle() { return title; }
    /** The address. */
    public String getSnippet() { return snippet; }
    public String getTel() { return tel; }
    public String getCityName() { return cityName; }
    public String getCityCode() { return cityCode; }
    public String getTypeDes() { return typeDes; }

    public int describeContents() { return 0; }

    /**
     * Parcels only the nine values this stub holds; the AMap PoiItem holds and parcels more of its
     * data.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeDouble(point.getLatitude());
        out.writeDouble(point.getLongitude());
        out.writeString(title);
        out.writeString(snippet);
        out.writeString(tel);
        out.writeString(cityName);
        out.writeString(cityCode);
        out.writeString(typeDes);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        public PoiItem createFromParcel(Parcel in) {
            return new PoiItem(in.readString(), new LatLonPoint(in.readDouble(), in.readDouble()), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        public PoiItem[] newArray(int size) { return new PoiItem[size]; }
    };
}
