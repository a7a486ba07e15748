// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.share.ShareUrlSearch (the SDK is not served by any registry).
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Makes share URLs for map points. The URL is built here, with no server: a map marker link with
 * the point's coordinates and the URL-encoded name and description.
 */
public class ShareUrlSearch {
    /** The map marker page that the share URL opens. */
    private static final String MARKER_URL = "https://api.map.baidu.com/marker";

    private OnGetShareUrlResultListener listener;
    private boolean destroyed;

    private ShareUrlSearch() {
    }

    public static ShareUrlSearch newInstance() {
        return new ShareUrlSearch();
    }

    public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the share URL of the option's point and hands it to the listener's
     * onGetLocationShareUrlResult at once, on the calling thread. Without a point the result's URL
     * is null. Returns false (and calls nothing) after destroy() or without a listener.
     */
    public boolean requestLocationShareUrl(LocationShareURLOption option) {
        if (destroyed || listener == null) {
            return false;
        }
        String url = null;
        if (option != null && option.location != null) {
            url = buildUrl(option.location, option.name, option.snippet);
        }
        listener.onGetLocationShareUrlResult(new ShareUrlResult(url));
        return true;
    }

    /** Releases the search; later requests are refused. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static String buildUrl(LatLng location, String name, String snippet) {
        StringBuilder sb = new StringBuilder(MARKER_URL);
        sb.append("?location=").append(String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude));
        if (name != null) {
            sb.append("&title=").append(encode(name));
        }
        if (snippet != null) {
            sb.append("&content=").append(encode(snippet));
        }
        sb.append("&output=html");
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
