/*
 * Base shape of every backend reply, which Gson fills from the JSON body; subclasses add payload
 * fields.
 */
package com.elnorex.phonelocation.net.net;

/**
 * Every backend answer: {"code":int,"message":String}. Code 0 is success, 900 an expired or unknown
 * login token, 101 a phone that has no account.
 */
public class ApiResponse {
    private int code;
    private String message;

    /**
     * Lets Gson create the object before it sets the fields.
     */
    public ApiResponse() {
    }

    public ApiResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only code decides success; message is not checked.
     */
    public boolean success() {
        return code == 0;
    }
}
