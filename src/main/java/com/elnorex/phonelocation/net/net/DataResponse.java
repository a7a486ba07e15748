/*
 * Gson fills data with the type given by T; data that is absent from the JSON stays null.
 */
package com.elnorex.phonelocation.net.net;

/**
 * A backend answer that carries "data" besides code and message.
 */
public class DataResponse<T> extends ApiResponse {
    private T data;

    public T getData() {
        return data;
    }
}
