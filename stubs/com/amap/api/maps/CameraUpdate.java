// Stand-in for the AMap 3D map SDK: a camera move (new centre and/or zoom).
package com.amap.api.maps;

public final class CameraUpdate {
    final boolean hasTarget;
    final double latitude, longitude;
    final Float zoom;

    public CameraUpdate(boolean hasTarget, double latitude, double longitude, Float zoom) {
        this.hasTarget = hasTarget;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = zoom;
    }
}
