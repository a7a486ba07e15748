/*
 * Immutable wrapper around one ApiResponse. The constructor does not check for null, so the
 * non-null rule depends on every poster passing a real response.
 */
package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.ApiResponse;

/**
 * Result of asking for a registration SMS code; the response is never null.
 */
public class SendSmsCodeEvent {
    private ApiResponse apiResponse;

    public SendSmsCodeEvent(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }
}
