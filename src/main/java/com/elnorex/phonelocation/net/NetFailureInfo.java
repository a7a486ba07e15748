/*
 * Immutable failure report: all three values are fixed in the constructor and exposed only through
 * getters.
 */
package com.elnorex.phonelocation.net;

/**
 * What RetrofitUtils hands to RequestListener.onFailure: the cause (null for a server failure),
 * the code (404 for transport and parse errors) and the message shown.
 */
public class NetFailureInfo {
    /**
     * Null means the server answered with a failure rather than the request throwing.
     */
    private Throwable throwable;
    private int code;
    private String message;

    public NetFailureInfo(Throwable throwable, int code, String message) {
        this.throwable = throwable;
        this.code = code;
        this.message = message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
