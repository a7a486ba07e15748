/*
 * Gson serialises this under its field names as they stand, so latituide and logituide are the
 * JSON keys the backend receives, along with address.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * The device's own position, uploaded with add_location.
 */
public class AddLocationDto extends BaseDto {
    private double latituide;
    private double logituide;
    private String address;

    public AddLocationDto(double latituide, double logituide, String address) {
        this.latituide = latituide;
        this.logituide = logituide;
        this.address = address;
    }
}
