// Stand-in for the AMap map overlay helper: puts one marker per POI on the map and fits the camera to them.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {
    private final AMap map;
    private final List<PoiItem> pois;
    private final List<Marker> markers = new ArrayList<Marker>();

    public PoiOverlay(AMap map, List<PoiItem> pois) {
        this.map = map;
        this.pois = pois;
    }

    public void addToMap() {
        for (PoiItem poi : pois) {
            LatLonPoint p = poi.getLatLonPoint();
            markers.add(map.addMarker(new Marker(poi.getTitle(), poi.getSnippet(), p.getLatitude(), p.getLongitude())));
        }
    }

    public void removeFromMap() {
        map.markers.removeAll(markers);
        markers.clear();
    }

    /** Centres the camera on the POIs and picks a zoom at which their span fits. */
    public void zoomToSpan() {
        if (pois.isEmpty()) return;
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (PoiItem poi : pois) {
            LatLonPoint p = poi.getLatLonPoint();
            minLat = Math.min(minLat, p.getLatitude());
            maxLat = Math.max(maxLat, p.getLatitude());
            minLon = Math.min(minLon, p.getLongitude());
            maxLon = Math.max(maxLon, p.getLongitude());
        }
        double span = Math.max(Math.max(maxLat - minLat, maxLon - minLon), 0.001);
        float zoom = (float) Math.min(19, Math.max(3, Math.floor(Math.log(360 / span) / Math.log(2))));
        map.moveCamera(new CameraUpdate(true, (minLat + maxLat) / 2, (minLon + maxLon) / 2, zoom));
    }
}
