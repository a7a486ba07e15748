/*
 * One friend-list entry as read from JSON: the friend's user name and the remark shown for them,
 * filled only by deserialization since it has no setters.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A friend in the friend list: the phone (user name) and the name the user gave them.
 */
public class UserVO {
    private String userName;
    private String friendRemark;

    public String getUserName() {
        return userName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}
