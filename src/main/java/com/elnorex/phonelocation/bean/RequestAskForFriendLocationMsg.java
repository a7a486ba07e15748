/*
 * Read-only pair of the asking friend's user name and the request code. Both fields are null
 * unless the pushed data filled them.
 */
package com.elnorex.phonelocation.bean;

/**
 * Pushed to a user whose friend asks for their location; the reply carries the request code back.
 */
public class RequestAskForFriendLocationMsg {
    private String friendUserName;
    private String requestCode;

    public String getFriendUserName() {
        return friendUserName;
    }

    public String getRequestCode() {
        return requestCode;
    }
}
