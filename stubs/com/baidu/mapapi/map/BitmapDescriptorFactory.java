// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory (the SDK is not served by any registry).
package com.baidu.mapapi.map;

/**
 * Makes overlay icons.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** An icon from a drawable or mipmap resource. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
