// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (the SDK is not served by any registry).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

/**
 * The map view: holds a BaiduMap. Like the SDK's view, its children are the map surface (0), the
 * logo (1, an ImageView) and the zoom controls (2).
 */
@SuppressWarnings("deprecation")
public class MapView extends FrameLayout {
    private static boolean mapCustomEnable;

    private final BaiduMap map;
    private final ZoomControls zoomControls;
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xF5, 0xF3, 0xF0));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The SDK's view shows the map logo in this child; this stub leaves the ImageView empty.
        ImageView logo = new ImageView(context);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        zoomControls = new ZoomControls(context);
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        map = new BaiduMap(this);
    }

    /** Custom map styles on or off for every map view. */
    public static void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    public static boolean isMapCustomEnable() {
        return mapCustomEnable;
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Shows or hides the zoom controls (child 2). */
    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onResume() {
        // The SDK's view resumes map drawing here; this stub only records the state that isResumed
        // reads.
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /** Releases the map: its overlays are removed and a pending load callback no longer runs. */
    public void onDestroy() {
        resumed = false;
        destroyed = true;
        map.clear();
    }

    /** The map keeps its own state; nothing is written to the bundle. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** True between onResume and onPause / onDestroy. */
    public boolean isResumed() {
        return resumed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
