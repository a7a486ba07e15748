/*
 * Sends the phone of the user being asked about under the key userName, its only field, fixed at
 * construction.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks whether the user (by phone) shares their location.
 */
public class IsUserLocationSharedDto extends BaseDto {
    private String userName;

    public IsUserLocationSharedDto(String userName) {
        this.userName = userName;
    }
}
