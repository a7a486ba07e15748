/*
 * Holds only userName, the user whose sharing ended; it is read-only.
 */
package com.elnorex.phonelocation.bean;

/**
 * Pushed to friends when a user turns sharing their location off.
 */
public class SetSharingLocationMsg {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
