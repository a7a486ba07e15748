// Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.panoramaview.PanoramaView (the SDK is not served by any registry).
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Street view of a point. There is no panorama imagery here: the view shows the point it was given
 * as text and tells its listener how loading went.
 */
public class PanoramaView extends FrameLayout {
    private final TextView label;
    private PanoramaViewListener listener;
    private double longitude;
    private double latitude;
    private boolean loaded;
    private boolean paused;
    private boolean destroyed;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanoramaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the panorama at the point (longitude first, as in the SDK). The listener hears
     * onLoadPanoramaBegin, then onLoadPanoramaEnd with a JSON description of the point, or
     * onLoadPanoramaError when the point is not a valid position (out of range, or 0,0 meaning
     * "no position"). Calls come on the calling thread, before this method returns.
     */
    public void setPanorama(double lng, double lat) {
        if (destroyed) {
            return;
        }
        this.longitude = lng;
        this.latitude = lat;
        this.loaded = false;
        if (listener != null) {
            listener.onLoadPanoramaBegin();
        }
        boolean valid = !Double.isNaN(lat) && !Double.isNaN(lng)
                && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 && !(lat == 0 && lng == 0);
        if (!valid) {
            label.setText("该位置没有街景");
            if (listener != null) {
                listener.onLoadPanoramaError("no panorama at " + lat + "," + lng);
            }
            return;
        }
        loaded = true;
        String point = String.format(Locale.US, "%.6f,%.6f", lat, lng);
        label.setText("街景 " + point);
        if (listener != null) {
            listener.onLoadPanoramaEnd(String.format(Locale.US, "{\"lat\":%.6f,\"lng\":%.6f}", lat, lng));
        }
    }

    /** Longitude of the last setPanorama. */
    public double getPanoramaLongitude() {
        return longitude;
    }

    /** Latitude of the last setPanorama. */
    public double getPanoramaLatitude() {
        return latitude;
    }

    /** True when the last setPanorama loaded a panorama. */
    public boolean isPanoramaLoaded() {
        return loaded;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Releases the view; later setPanorama calls do nothing and the listener is dropped. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
