/*
 * Read-only request record with no setters. An unset requestStatus is null, not WAITING, and a
 * Java switch on a null enum throws, so callers must check for null first.
 */
package com.elnorex.phonelocation.bean;

/**
 * A friend request as pushed: its id, the requester (userName), the phone asked (otherUserName)
 * and its state.
 */
public class JPushBean {
    private long id;
    private String userName;
    private String otherUserName;
    private FriendRequestStatusEnum requestStatus;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public FriendRequestStatusEnum getRequestStatus() {
        return requestStatus;
    }
}
