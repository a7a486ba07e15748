// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (the SDK is not served by any registry).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map held by a MapView. Draws nothing: it keeps what it is given (overlays, the last camera,
 * listeners, settings) so that a run can read it back.
 */
public class BaiduMap {
    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus;
    private boolean myLocationEnabled;
    private boolean indoorEnabled;
    private boolean loaded;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapStatusChangeListener onMapStatusChangeListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setIndoorEnable(boolean enabled) {
        this.indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    /**
     * The callback runs once the map has loaded: posted to the map view's message queue (it runs
     * when the main looper next runs, after the view is attached), or at once if the map has
     * already loaded.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.onMapLoadedCallback = callback;
        if (callback == null) {
            return;
        }
        if (loaded) {
            callback.onMapLoaded();
            return;
        }
        mapView.post(new Runnable() {
            @Override
            public void run() {
                if (loaded || mapView.isDestroyed()) {
                    return;
                }
                loaded = true;
                if (onMapLoadedCallback != null) {
                    onMapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.onMapStatusChangeListener = listener;
    }

    /**
     * Moves the camera to the update's status (at once: there is nothing to animate) and tells the
     * status listener start, change and finish.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus status = update.getStatus();
        OnMapStatusChangeListener listener = onMapStatusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
            // 3: the change was asked for by the app's code (the SDK's REASON_DEVELOPER_ANIMATION).
            listener.onMapStatusChangeStart(status, 3);
        }
        mapStatus = status;
        if (listener != null) {
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    /** The camera set by the last animateMapStatus; null before the first one. */
    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /**
     * Adds an overlay: MarkerOptions give a Marker, PolylineOptions a Polyline (a line needs at
     * least 2 points, else IllegalStateException as in the SDK).
     */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
    }

    /** The overlays on the map, in the order they were added (a read-only copy). */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    /** Called when the map has finished loading. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Told about each change of the map's camera. */
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }
}
