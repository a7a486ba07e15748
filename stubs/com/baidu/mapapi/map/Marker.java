// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker (the SDK is not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker on the map, made from MarkerOptions.
 */
public final class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final boolean draggable;

    Marker(MarkerOptions options) {
        super(options.getZIndex());
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.draggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
