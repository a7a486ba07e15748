package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks a phone's owner to be my friend, under the name I give them.
 */
public class RequestFriendDto extends BaseDto {
    private String otherUserName;
    private String friendRemark;

    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public RequestFriendDto setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }
}
