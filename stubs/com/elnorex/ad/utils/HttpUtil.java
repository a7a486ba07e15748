// Stand-in for the ad library's com.elnorex.ad.utils.HttpUtil (that library is not served by any registry).
package com.elnorex.ad.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain HTTP GET. When the system property phonelocation.host is set, the URL's scheme://host[:port]
 * is replaced by it, so the call reaches the stand-in server on this machine.
 */
public class HttpUtil {
    private static final Pattern ORIGIN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * GETs the URL and returns the reply body as text. Throws IOException when the request fails
     * or the reply's status is not 2xx.
     */
    public static String getHttp(String url) throws IOException {
        Request request;
        try {
            request = new Request.Builder().url(rewriteHost(url)).get().build();
        } catch (IllegalArgumentException e) {
            throw new IOException("bad url: " + url, e);
        }
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        }
    }

    /** The URL with its scheme://host[:port] replaced by the phonelocation.host property when set. */
    static String rewriteHost(String url) {
        String host = System.getProperty("phonelocation.host");
        if (host == null || host.isEmpty() || url == null) {
            return url;
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        Matcher m = ORIGIN.matcher(url);
        return m.find() ? host + url.substring(m.end()) : url;
    }
}
