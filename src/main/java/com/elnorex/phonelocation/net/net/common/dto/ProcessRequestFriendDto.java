/*
 * Built empty, then filled by both chaining setters; an unset requestId is sent as 0 and an unset
 * accept as false, which denies the request.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Accepts or denies the friend request with this id.
 */
public class ProcessRequestFriendDto extends BaseDto {
    private long requestId;
    private boolean accept;

    public ProcessRequestFriendDto setRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }

    public ProcessRequestFriendDto setAccept(boolean accept) {
        this.accept = accept;
        return this;
    }
}
