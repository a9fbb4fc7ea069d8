// Stand-in for the AMap 3D map SDK: makes camera moves.
package com.amap.api.maps;

public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(false, 0, 0, zoom);
    }
}
