/*
 * Immutable one-flag event: success is fixed in the constructor and is only read afterwards.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * Result of the splash screen's auto-login.
 */
public class AutoLoginEvent {
    private boolean success;

    public AutoLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
