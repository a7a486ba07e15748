// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (the SDK is not served by any registry).
package com.baidu.mapapi.map;

/**
 * Something drawn on the map (a marker or a line).
 */
public abstract class Overlay {
    private int zIndex;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    /** Overlays with a higher z-index are drawn above those with a lower one. */
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
