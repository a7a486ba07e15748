/*
 * Read-only answer message. An unset agreement reads as false, the same as a refusal, and an unset
 * friendRemark is null.
 */
package com.elnorex.phonelocation.bean;

/**
 * Pushed to the asker: the friend's answer to a location request, with the asker's name for them.
 */
public class ReplyAskForFriendLocationMsg {
    private boolean agreement;
    private String friendUserName;
    private String friendRemark;

    public boolean getAgreement() {
        return agreement;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}
