// Stand-in for the AMap 2D map SDK: a marker's place and texts, kept by the map (not drawn).
package com.amap.api.maps2d.model;

public class MarkerOptions {
    float anchorU, anchorV;
    LatLng position;
    String title, snippet;
    boolean draggable;

    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
}
