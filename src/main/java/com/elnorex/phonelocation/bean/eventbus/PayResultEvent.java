/*
 * Immutable one-flag event: the result is fixed in the constructor and is only read afterwards.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * Posted once the backend confirms (or not) that an order is paid.
 */
public class PayResultEvent {
    private boolean success;

    public PayResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
