/*
 * Immutable event with a success flag and a message, both fixed at construction. The flag's getter
 * is named success(), not isSuccess().
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * Result of asking a friend for their location.
 */
public class RequestLocationEvent {
    private boolean success;
    private String message;

    public RequestLocationEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean success() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
