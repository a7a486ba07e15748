// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.share.LocationShareURLOption (the SDK is not served by any registry).
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.model.LatLng;

/**
 * What a location share URL is made from: the point, its name and a short description.
 */
public class LocationShareURLOption {
    LatLng location;
    String name;
    String snippet;

    public LocationShareURLOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public LocationShareURLOption name(String name) {
        this.name = name;
        return this;
    }

    public LocationShareURLOption snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
