// Stand-in for the AMap 3D map SDK: the map's control settings, kept and not drawn.
package com.amap.api.maps;

public class UiSettings {
    boolean myLocationButtonEnabled, zoomControlsEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
}
