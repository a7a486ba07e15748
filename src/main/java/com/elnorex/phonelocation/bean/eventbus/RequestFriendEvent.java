package com.elnorex.phonelocation.bean.eventbus;

/**
 * The friend list changed (a request was accepted): screens showing it reload.
 */
public class RequestFriendEvent {
}
