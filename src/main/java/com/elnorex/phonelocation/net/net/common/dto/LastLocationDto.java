/*
 * Built empty and filled through the chaining setter; if the friend is never set, the value is
 * null and Gson leaves it out.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Names the friend (by phone) whose last location is asked.
 */
public class LastLocationDto extends BaseDto {
    private String otherUserName;

    public LastLocationDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
