// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (the SDK is not served by any registry).
package com.baidu.mapapi.map;

/**
 * What an overlay is made from; BaiduMap.addOverlay turns it into its Overlay.
 */
public abstract class OverlayOptions {
    /** The overlay these options describe. */
    abstract Overlay createOverlay();
}
