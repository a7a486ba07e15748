/*
 * Three request states; JPushBean uses this as the type of requestStatus.
 */
package com.elnorex.phonelocation.bean;

/**
 * State of a friend request: waiting for an answer, accepted or denied.
 */
public enum FriendRequestStatusEnum {
    WAITING, ACCEPT, DENIED
}
