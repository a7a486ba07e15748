/*
 * A feature a user holds and its expiry in epoch millis. The no-argument constructor lets Gson
 * build it from JSON; the two-argument one builds it in code. isVIP compares expireTime with the
 * clock.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A feature the user holds (e.g. "VIP") and when it expires (epoch millis).
 */
public class UserFeatureVO {
    private String feature;
    private long expireTime;

    public UserFeatureVO() {
    }

    public UserFeatureVO(String feature, long expireTime) {
        this.feature = feature;
        this.expireTime = expireTime;
    }

    public String getFeature() {
        return feature;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
