// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.share.ShareUrlResult (the SDK is not served by any registry).
package com.baidu.mapapi.search.share;

/**
 * The answer to a share URL request; getUrl() is null when no URL could be made.
 */
public class ShareUrlResult {
    private final String url;

    ShareUrlResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
