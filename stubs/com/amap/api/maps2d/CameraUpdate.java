// Stand-in for the AMap 2D map SDK: a camera move (fit to bounds and/or zoom).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdate {
    final LatLngBounds bounds;
    final Float zoom;

    CameraUpdate(LatLngBounds bounds, Float zoom) {
        this.bounds = bounds;
        this.zoom = zoom;
    }
}
