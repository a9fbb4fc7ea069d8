// Stand-in for the AMap 3D map SDK: a marker kept by the map (not drawn).
package com.amap.api.maps.model;

public class Marker {
    private final String title, snippet;
    private final double latitude, longitude;

    public Marker(String title, String snippet, double latitude, double longitude) {
        this.title = title;
        this.snippet = snippet;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
