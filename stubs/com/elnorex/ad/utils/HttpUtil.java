// Stand-in for the ad library's com.elnorex.ad.utils.HttpUtil (that library is not served by any registry).
package com.elnorex.ad.utils;

import java.io.IOException;

/**
 * Plain HTTP GET, the same as the radio SDK's helper: it follows the phonelocation.host setting.
 */
public class HttpUtil {

    /**
     * GETs the URL and returns the reply body as text. Throws IOException when the request fails
     * or the reply's status is not 2xx.
     */
    public static String getHttp(String url) throws IOException {
        return com.xly.net.HttpUtil.get(url);
    }
}
