/*
 * Immutable body whose two constructor values Gson sends as otherUserName and type, with the
 * friend named by phone.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks a friend (by phone) for their location; type is the caller's kind of request (0: view it).
 */
public class AskForFriendLocationDto extends BaseDto {
    private String otherUserName;
    private int type;

    public AskForFriendLocationDto(String otherUserName, int type) {
        this.otherUserName = otherUserName;
        this.type = type;
    }
}
