/*
 * Persists the device's latest latitude, longitude and address as three separate preference
 * entries, each read back with a default when it is unset.
 */
package com.elnorex.phonelocation.interacter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's last own position (latitude, longitude, address), kept in preferences.
 */
public class CacheInteracter {
    private static final String FILE_NAME = "location_cache";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ADDRESS = "address";

    private final SharedPreferences sp;

    public CacheInteracter(Context context) {
        // Uses the application context, so holding this object does not keep a passed Activity
        // alive.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0.0 when nothing is stored.
     */
    public double getLatitude() {
        // SharedPreferences has no double type, so each coordinate is stored as its raw 64-bit
        // pattern, which keeps the full precision that putFloat would lose.
        return Double.longBitsToDouble(sp.getLong(KEY_LATITUDE, Double.doubleToLongBits(0.0)));
    }

    public void setLatitude(double latitude) {
        // Each setter applies its own asynchronous edit, so callers set all three values to keep
        // them consistent.
        sp.edit().putLong(KEY_LATITUDE, Double.doubleToLongBits(latitude)).apply();
    }

    /**
     * 0.0 when nothing is stored.
     */
    public double getLongitude() {
        return Double.longBitsToDouble(sp.getLong(KEY_LONGITUDE, Double.doubleToLongBits(0.0)));
    }

    public void setLongitude(double longitude) {
        sp.edit().putLong(KEY_LONGITUDE, Double.doubleToLongBits(longitude)).apply();
    }

    /**
     * "" when nothing is stored.
     */
    public String getAddress() {
        return sp.getString(KEY_ADDRESS, "");
    }

    public void setAddress(String address) {
        sp.edit().putString(KEY_ADDRESS, address).apply();
    }
}
