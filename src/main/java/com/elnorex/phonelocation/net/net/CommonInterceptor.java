/*
 * Runs on every request of the client that HttpUtils builds. It reads the token from the stored
 * login data each time, so a new login applies to the next request without rebuilding the client.
 */
package com.elnorex.phonelocation.net.net;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds what every backend request carries: the login token in header "token" once logged in.
 */
public class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = CacheUtils.getLoginData().getToken();
        if (!TextUtils.isEmpty(token)) {
            // header replaces any existing token header instead of adding a second one.
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    }
}
