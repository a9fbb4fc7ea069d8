// Stand-in for the AMap 3D map SDK: the map object; it keeps markers, camera and settings, and draws nothing.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnMapLoadedListener { void onMapLoaded(); }

    /** Markers on the map, in the order they were added. */
    public final List<Marker> markers = new ArrayList<Marker>();
    /** Camera: centre and zoom level. */
    public double cameraLatitude, cameraLongitude;
    public float cameraZoom = 10;
    /** The last fix the location source gave, or null. */
    public Location myLocation;

    private final UiSettings uiSettings = new UiSettings();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private MyLocationStyle myLocationStyle;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapLoadedListener mapLoadedListener;

    private final LocationSource.OnLocationChangedListener onLocation = new LocationSource.OnLocationChangedListener() {
        public void onLocationChanged(Location location) {
            myLocation = location;
            if (myLocationType == LOCATION_TYPE_LOCATE) {
                cameraLatitude = location.getLatitude();
                cameraLongitude = location.getLongitude();
            }
        }
    };

    public UiSettings getUiSettings() { return uiSettings; }

    public void moveCamera(CameraUpdate update) {
        if (update.hasTarget) {
            cameraLatitude = update.latitude;
            cameraLongitude = update.longitude;
        }
        if (update.zoom != null) cameraZoom = update.zoom;
    }

    public Marker addMarker(Marker marker) {
        markers.add(marker);
        return marker;
    }

    public void setLocationSource(LocationSource source) { locationSource = source; }

    /**
     * Turning the layer off here never calls deactivate() on the location source, whereas the AMap
     * SDK does.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        activateLocation();
    }

    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }

    public void setMyLocationType(int type) { myLocationType = type; }

    /**
     * The marker-click and info-window-click listeners are only stored and never called, because
     * nothing here is drawn or tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }

    /**
     * The listener is kept but never called, whereas the AMap SDK calls it once the map has
     * loaded.
     */
    public void setOnMapLoadedListener(OnMapLoadedListener l) { mapLoadedListener = l; }

    void activateLocation() {
        if (myLocationEnabled && locationSource != null) locationSource.activate(onLocation);
    }
}
