/*
 * Keeps the home screen's buttons for the other screens and follows the device's position once
 * fine location is allowed. initView wires the buttons and calls requestLocation last; a grant
 * leads to startLocation. Every position, whether the last known one or a later update, goes
 * through onNewLocation. onNewLocation writes the coordinates to the CacheInteracter at once, then
 * on a new thread resolves an address with getAddress, shows it and uploads it. The listener
 * registered in startLocation stays active until onDestroy removes it.
 */
package com.elnorex.phonelocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.elnorex.phonelocation.activity.AddressActivity;
import com.elnorex.phonelocation.activity.BaseActivity;
import com.elnorex.phonelocation.activity.FMActivity;
import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.activity.SosActivity;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.util.LogUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;

/**
 * 首页：登录后进入。打开各功能页面，并在获得定位权限后取得本机位置、缓存并上传。
 */
public class MainActivity extends BaseActivity {

    /**
     * Log tag for upload failures reported by onNewLocation.
     */
    private static final String TAG = "MainActivity";
    /**
     * Updates come at most once a minute and only after a move of 10 metres, so that each upload
     * stays cheap.
     */
    private static final long MIN_TIME = 60 * 1000L;
    private static final float MIN_DISTANCE = 10f;

    /**
     * Shows the resolved address, the coordinate text from getAddress, or the permission-denied
     * text.
     */
    private TextView tvLocation;
    private CacheInteracter cacheInteracter;
    /**
     * Stays null when permission is refused or startLocation has not run, which is why onDestroy
     * checks it before removing updates.
     */
    private LocationManager locationManager;

    /**
     * One instance is registered for both providers and kept in a final field so that
     * removeUpdates in onDestroy can match it; only onLocationChanged acts, and the status and
     * provider callbacks are left empty.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onNewLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        cacheInteracter = new CacheInteracter(this);
        tvLocation = findViewById(R.id.tvLocation);
        findViewById(R.id.btnFriend).setOnClickListener(this);
        findViewById(R.id.btnAddress).setOnClickListener(this);
        findViewById(R.id.btnSos).setOnClickListener(this);
        findViewById(R.id.btnFm).setOnClickListener(this);
        findViewById(R.id.btnSetting).setOnClickListener(this);
        // Runs after cacheInteracter and tvLocation are set, because the permission callback and
        // onNewLocation use both.
        requestLocation();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first; ids not matched below fall through with nothing done.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnFriend:
                FriendActivity.startIntent(this, null);
                break;
            case R.id.btnAddress:
                // Details shown, no number yet: the lookup starts when the user enters one.
                AddressActivity.startIntent(this, true, "");
                break;
            case R.id.btnSos:
                startActivity(new Intent(this, SosActivity.class));
                break;
            case R.id.btnFm:
                startActivity(new Intent(this, FMActivity.class));
                break;
            case R.id.btnSetting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    /**
     * 请求定位权限，允许后开始定位
     */
    private void requestLocation() {
        // requestEach emits one Permission per requested permission, so with a single permission
        // accept runs once per request.
        new RxPermissions(this)
                .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // Any refusal, including one the system no longer asks about, leaves
                        // location off and only informs the user.
                        if (permission.granted) {
                            startLocation();
                        } else {
                            tvLocation.setText("未获得定位权限");
                            T.showShort(context, "请打开定位权限");
                        }
                    }
                });
    }

    /**
     * The newest last-known position of the GPS and network providers is used at once; both
     * providers then report new positions until the screen is destroyed.
     */
    @SuppressLint("MissingPermission")
    private void startLocation() {
        // getSystemService may return null, and then no location is followed at all.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // Lists providers present on the device whether enabled or not; requesting updates from a
        // provider that doesn't exist throws IllegalArgumentException, so absent ones are skipped
        // below.
        List<String> providers = locationManager.getAllProviders();
        Location last = null;
        // GPS is tried first, network second; the loop keeps whichever last-known fix is newer and
        // registers updates for each present provider.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!providers.contains(provider)) {
                continue;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            // Example: a GPS fix stamped 1000 and a network fix stamped 5000 give the network fix;
            // with equal times the GPS fix stays, because the comparison is strict.
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
            // Callbacks are delivered on the main looper, so onNewLocation's cache writes always
            // happen on the main thread.
            locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, locationListener, Looper.getMainLooper());
        }
        // With no last-known fix nothing is shown until the first update arrives.
        if (last != null) {
            onNewLocation(last);
        }
    }

    /**
     * Caches the position at once; the address is looked up, cached and uploaded with the
     * position on a background thread.
     */
    private void onNewLocation(Location location) {
        // Copied into final locals so the background thread reads these values even if later
        // positions arrive.
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        cacheInteracter.setLatitude(latitude);
        cacheInteracter.setLongitude(longitude);
        // A new thread starts for every position, because the geocoder and the upload both block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String address = getAddress(latitude, longitude);
                cacheInteracter.setAddress(address);
                // The view may only be touched on the UI thread, so the text is posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvLocation.setText(address);
                    }
                });
                // The upload is a blocking call on this thread; a null response counts as a failed
                // request.
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                        .addLocation(new AddLocationDto(latitude, longitude, address));
                if (response != null && response.success()) {
                    // Time of the last upload; logout and token expiry remove it.
                    SharePreferenceUtils.put("save_time", System.currentTimeMillis());
                } else {
                    // A failed upload is only logged, and save_time keeps its previous value.
                    LogUtil.i(TAG, "addLocation failed: " + (response == null ? "no response" : response.getMessage()));
                }
            }
        }).start();
    }

    /**
     * 地址：Geocoder 可用时取其第一条结果，否则为 "纬度,经度" 文本
     */
    private String getAddress(double latitude, double longitude) {
        // Geocoder.isPresent is false when the device has no geocoding backend; then the
        // coordinate text is returned.
        if (Geocoder.isPresent()) {
            try {
                // Asks for at most one result, with address lines in Chinese.
                List<Address> addresses = new Geocoder(this, Locale.CHINA).getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
                        return address.getAddressLine(0);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a network error inside getFromLocation, falls through to
                // the coordinate text.
                e.printStackTrace();
            }
        }
        // Example: 31.23 and 121.47 give "31.23,121.47".
        return latitude + "," + longitude;
    }

    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            // removeUpdates unregisters the listener from every provider it was registered with.
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }
}
