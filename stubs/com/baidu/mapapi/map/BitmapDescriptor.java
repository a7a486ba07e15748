// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor (the SDK is not served by any registry).
package com.baidu.mapapi.map;

/**
 * An icon for a map overlay; this stand-in keeps the drawable resource id it was made from.
 */
public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** The drawable or mipmap resource id given to BitmapDescriptorFactory.fromResource. */
    public int getResId() {
        return resId;
    }
}
