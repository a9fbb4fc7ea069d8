// Stand-in for the AMap 2D map SDK: the map object; it keeps markers and camera, and draws nothing.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapLoadedListener { void onMapLoaded(); }

    /** Markers on the map, in the order they were added. */
    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    /** Camera: centre and zoom level. */
    public double cameraLatitude, cameraLongitude;
    public float cameraZoom = 10;
    private OnMapLoadedListener mapLoadedListener;

    public void addMarker(MarkerOptions options) { markers.add(options); }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            cameraLatitude = (update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2;
            cameraLongitude = (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2;
        }
        if (update.zoom != null) cameraZoom = update.zoom;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener l) { mapLoadedListener = l; }
}
