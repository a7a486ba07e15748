// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate (the SDK is not served by any registry).
package com.baidu.mapapi.map;

/**
 * A change of the map's camera, made by MapStatusUpdateFactory and applied by
 * BaiduMap.animateMapStatus.
 */
public final class MapStatusUpdate {
    private final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    /** The camera the map has after this update. */
    MapStatus getStatus() {
        return status;
    }
}
