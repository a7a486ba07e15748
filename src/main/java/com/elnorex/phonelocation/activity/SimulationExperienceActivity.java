/*
 * Shows a demo person's phone number and address as text and draws up to three demo tracks on a
 * Baidu map. startIntent packs the phone, the address and a Parcelable track holder into the
 * Intent. initView unpacks them and hands the tracks to showTracks, which draws each one through
 * addTrack and then centres the map. The lifecycle overrides forward every call to mMapView, which
 * initView sets.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.SimulationExperienceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟体验：显示演示人的手机号、地址和三条演示轨迹
 */
public class SimulationExperienceActivity extends BaseActivity {

    /**
     * Extra keys shared by startIntent, which writes them, and initView, which reads them.
     */
    private static final String EXTRA_PHONE = "extra_phone";
    private static final String EXTRA_ADDRESS = "extra_address";
    private static final String EXTRA_INFO = "extra_info";

    /**
     * Set in initView; onResume, onPause, onSaveInstanceState and onDestroy forward to it.
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    public static void startIntent(Context context, String phone, String address, SimulationExperienceInfo info) {
        Intent intent = new Intent(context, SimulationExperienceActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("模拟体验");
        TextView tvPhone = findViewById(R.id.tvPhone);
        TextView tvAddress = findViewById(R.id.tvAddress);
        tvPhone.setText(getIntent().getStringExtra(EXTRA_PHONE));
        tvAddress.setText(getIntent().getStringExtra(EXTRA_ADDRESS));

        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // The device's own location layer and indoor maps are switched off, so the map shows only
        // the overlays that showTracks adds.
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);

        // With no info extra the map keeps its default view and has no overlays.
        SimulationExperienceInfo info = getIntent().getParcelableExtra(EXTRA_INFO);
        if (info != null) {
            showTracks(info);
        }
    }

    /**
     * Each track is a line with start and end markers; the map centres on the middle of all
     * points.
     */
    private void showTracks(SimulationExperienceInfo info) {
        // Removes earlier overlays so that a repeated call does not stack tracks and markers.
        mBaiduMap.clear();
        List<LatLng> all = new ArrayList<>();
        List<List<LatLng>> tracks = new ArrayList<>();
        tracks.add(info.getFirst());
        tracks.add(info.getSecond());
        tracks.add(info.getThird());
        // Tracks are drawn in the order first, second, third. The list all collects every point
        // for the bounds worked out below.
        for (List<LatLng> points : tracks) {
            // A null or empty track is skipped, so addTrack can always read a first and a last
            // point.
            if (points == null || points.isEmpty()) {
                continue;
            }
            all.addAll(points);
            addTrack(points);
        }
        // If no track had any points, the map keeps its current position.
        if (all.isEmpty()) {
            return;
        }
        // Bounding box of all points, seeded with the first point so no sentinel extremes are
        // needed.
        double minLat = all.get(0).latitude, maxLat = minLat;
        double minLng = all.get(0).longitude, maxLng = minLng;
        for (LatLng point : all) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLng = Math.max(maxLng, point.longitude);
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        // Centres on the middle of the box at a fixed zoom of 17. For example, latitudes 30.0 and
        // 30.2 give a centre latitude of 30.1. The zoom is not fitted to the box, so tracks far
        // apart can lie partly outside the view.
        builder.target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)).zoom(17f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void addTrack(List<LatLng> points) {
        // A line needs at least two points; a single point gets only its markers.
        if (points.size() > 1) {
            // Width 13 and the colour resource define the line. addOverlay returns the overlay
            // built from the options, here a Polyline, so its z-order can be set.
            Polyline polyline = (Polyline) mBaiduMap.addOverlay(new PolylineOptions().width(13)
                    .color(getResources().getColor(R.color.map_line_color)).points(points));
            // Z-index 3 keeps the line below the start and end markers, which use 8.
            polyline.setZIndex(3);
        }
        // Start marker on the first point and end marker on the last. For a one-point track both
        // markers sit on the same spot.
        mBaiduMap.addOverlay(new MarkerOptions()
                .position(points.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_start))
                .zIndex(8));
        mBaiduMap.addOverlay(new MarkerOptions()
                .position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_end))
                .zIndex(8));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map save its own state together with the activity's.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // The map resumes before the activity does and pauses before it, so it tracks the
        // activity's visible state.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed only after the activity's own teardown.
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_simulation_experience;
    }
}
