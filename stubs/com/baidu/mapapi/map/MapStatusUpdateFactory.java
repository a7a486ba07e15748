// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory (the SDK is not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Makes camera changes for BaiduMap.animateMapStatus.
 */
public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    /** Moves the camera to the given status. */
    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate(mapStatus);
    }

    /** Centres the camera on the point at the given zoom level. */
    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate(new MapStatus(latLng, zoom));
    }
}
