/*
 * Gson sends the three constructor values as deviceId, packageName and versionName; there are no
 * setters, so the values are fixed once the object is built.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * The device and the app installed on it, sent with deviceuser/newuser.
 */
public class ApplicationDto extends BaseDto {
    private String deviceId;
    private String packageName;
    private String versionName;

    public ApplicationDto(String deviceId, String packageName, String versionName) {
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.versionName = versionName;
    }
}
