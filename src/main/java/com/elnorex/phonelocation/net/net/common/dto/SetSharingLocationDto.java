/*
 * Sends the flag under the key sharing, fixed at construction: true turns sharing on and false
 * turns it off.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Turns sharing my location on or off.
 */
public class SetSharingLocationDto extends BaseDto {
    private boolean sharing;

    public SetSharingLocationDto(boolean sharing) {
        this.sharing = sharing;
    }
}
