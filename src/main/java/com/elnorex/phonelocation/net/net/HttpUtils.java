/*
 * Builds and caches one Retrofit for the current base URL and creates service proxies from it.
 * getService rebuilds the client and the Retrofit whenever the phonelocation.host system property
 * changes, and each client it builds carries CommonInterceptor. Service methods returning an
 * ApiResponse type go through SyncCallAdapterFactory; other return types, such as RxJava types,
 * fall through to the RxJava2 factory.
 */
package com.elnorex.phonelocation.net.net;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Backend services whose methods return ApiResponse / DataResponse directly: each call runs
 * synchronously on the caller's thread and returns the body, or null when the request fails
 * (no connection, timeout, non-2xx answer, unreadable body).
 */
public class HttpUtils {
    private static final String DEFAULT_HOST = "https://api.location-service.example";
    private static final int DEFAULT_TIMEOUT = 10;
    private static final HttpUtils instance = new HttpUtils();

    private Retrofit retrofit;
    private String baseUrl;

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        return instance;
    }

    /**
     * The base URL is the phonelocation.host setting; the Retrofit is rebuilt when it changes.
     */
    public synchronized <T> T getService(Class<T> service) {
        // Read on every call, so a changed property switches hosts on the next getService; proxies
        // created earlier keep their old Retrofit.
        String url = System.getProperty("phonelocation.host", DEFAULT_HOST);
        // synchronized keeps two threads from building separate instances or reading a
        // half-updated retrofit and baseUrl pair.
        if (retrofit == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new CommonInterceptor())
                    .build();
            retrofit = new Retrofit.Builder().client(client)
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(new SyncCallAdapterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            baseUrl = url;
        }
        return retrofit.create(service);
    }

    /**
     * Adapts methods declared to return ApiResponse or a subclass: executes the call and returns
     * the body, null on any failure.
     */
    private static class SyncCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(final Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit try the next factory.
            if (!ApiResponse.class.isAssignableFrom(getRawType(returnType))) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    // The declared return type is used as the body type, so Gson converts straight
                    // to that ApiResponse subclass, e.g. a DataResponse of a PagedList.
                    return returnType;
                }

                @Override
                public Object adapt(Call<Object> call) {
                    try {
                        // execute blocks, so service methods must run off the main thread; on the
                        // main thread Android throws for network use, and the catch turns that
                        // into null.
                        Response<Object> response = call.execute();
                        return response.isSuccessful() ? response.body() : null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            };
        }
    }
}
