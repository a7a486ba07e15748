// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.share.OnGetShareUrlResultListener (the SDK is not served by any registry).
package com.baidu.mapapi.search.share;

/**
 * Receives the answers of ShareUrlSearch.
 */
public interface OnGetShareUrlResultListener {
    void onGetPoiDetailShareUrlResult(ShareUrlResult result);

    void onGetLocationShareUrlResult(ShareUrlResult result);

    void onGetRouteShareUrlResult(ShareUrlResult result);
}
