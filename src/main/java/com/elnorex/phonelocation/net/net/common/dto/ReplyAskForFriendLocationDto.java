/*
 * Immutable reply: otherUserName is the friend who asked, requestCode ties the reply to that
 * push's request, and agreement true grants the location while false refuses it.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Answers a friend's request for my location, identified by the request code of its push.
 */
public class ReplyAskForFriendLocationDto extends BaseDto {
    private String otherUserName;
    private String requestCode;
    private boolean agreement;

    public ReplyAskForFriendLocationDto(String otherUserName, String requestCode, boolean agreement) {
        this.otherUserName = otherUserName;
        this.requestCode = requestCode;
        this.agreement = agreement;
    }
}
