/*
 * Builds one shared OkHttp client and Retrofit instance when the class loads. It wraps Observable
 * requests so the work runs on the IO scheduler and results arrive on the Android main thread.
 * request and requestData subscribe a MyObserver that routes each result to a RequestListener.
 * Success goes to onSuccess, and a non-success code goes to onFailure after a toast. Transport or
 * parsing errors go to onFailure with code 404. Code 900 counts as an expired login: the app
 * clears its cached location, exits and opens the login screen instead of notifying the listener.
 */
package com.elnorex.phonelocation.net;

import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.listener.RequestListener;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CommonInterceptor;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    static OkHttpClient httpClient;
    static Retrofit retrofit;
    private static final int DEFAULT_TIMEOUT = 10;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        // Clearing the list before adding leaves CommonInterceptor as the only application
        // interceptor on this client.
        builder.interceptors().clear();
        builder.addInterceptor(new CommonInterceptor());
        httpClient = builder.build();

        // The base URL comes from the phonelocation.host system property, with a fixed default.
        // Gson parses the bodies, and the RxJava2 adapter lets service methods return Observable.
        retrofit = new Retrofit.Builder().client(httpClient)
                .baseUrl(System.getProperty("phonelocation.host", "https://api.location-service.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Each call creates a new proxy from the shared Retrofit instance, so every service uses the
     * same client, timeouts and interceptor.
     */
    public static <T> T getService(Class<T> t) {
        return retrofit.create(t);
    }


    public static CommonApiService getRetrofit() {
        return getService(CommonApiService.class);
    }


    /**
     * 请求网络并返回ApiResponse
     * @param ctx
     * @param isShowLoadDialog 是否显示对话框
     * @param observable   网络请求Observable
     * @param listener   请求监听
     */
    public static void request(final Context ctx, boolean isShowLoadDialog, Observable observable, final RequestListener listener){
        // The raw Observable must emit ApiResponse items, because this observer casts each item to
        // that type in onNextRealize.
        observable.compose(schedulersTransformer()).subscribe(new MyObserver<ApiResponse>(ctx,isShowLoadDialog) {
            @Override
            public void onNextRealize(ApiResponse apiResponse) {
                if (apiResponse.success()) {
                    listener.onSuccess(apiResponse);
                } else {
                    // On code 900 the method returns before onFailure and onComplete, so the
                    // listener gets no final callback for that response.
                    if(tokenOverdueExitApp(ctx,apiResponse.getCode())){
                        return;
                    }
                    ToastUtil.s(apiResponse.getMessage());
                    listener.onFailure(new NetFailureInfo(null,apiResponse.getCode(),apiResponse.getMessage()));
                }
                listener.onComplete();
            }

            @Override
            public void onError(Throwable e,String errMsg) {
                // 404 is a fixed code used for every transport or parsing error, not the real HTTP
                // status. The message is the one showConnectError has already toasted.
                listener.onFailure(new NetFailureInfo(e,404,errMsg));
                listener.onComplete();
            }
        });
    }


    /**
     * 请求网络并返回DataResponse
     * @param ctx
     * @param isShowLoadDialog 是否显示对话框
     * @param observable   网络请求Observable
     * @param listener   请求监听
     */
    public static void requestData(final Context ctx, boolean isShowLoadDialog, Observable observable, final RequestListener listener){
        observable.compose(schedulersTransformer()).subscribe(new MyObserver<DataResponse>(ctx,isShowLoadDialog) {
            @Override
            public void onNextRealize(DataResponse apiResponse) {
                if (apiResponse.success()) {
                    listener.onSuccess(apiResponse);
                } else {
                    if(tokenOverdueExitApp(ctx,apiResponse.getCode())){
                        return;
                    }
                    // Unlike request, this variant lets the listener turn off the server-message
                    // toast by returning false from isShowFailureMessage.
                    if(listener.isShowFailureMessage()){
                        ToastUtil.s(apiResponse.getMessage());
                    }
                    listener.onFailure(new NetFailureInfo(null,apiResponse.getCode(),apiResponse.getMessage()));
                }
                listener.onComplete();
            }

            @Override
            public void onError(Throwable e,String errMsg) {
                listener.onFailure(new NetFailureInfo(e,404,errMsg));
                listener.onComplete();
            }
        });
    }


    private static boolean tokenOverdueExitApp(Context context, int code){

        // For example, a response with code 900 logs the user out and returns true. Any other
        // failure code returns false, and the caller goes on to normal failure handling.
        if(code == 900){
            ToastUtil.s("登录信息过期，请重新登录！");
            MapView.setMapCustomEnable(false);
            MyApplication.exitApp();
            CacheInteracter interacter = new CacheInteracter(context);
            // The cached position is reset to 0.0/0.0 with an empty address, and the save_time
            // preference is removed, so the next session starts without the old location.
            interacter.setLatitude(0.0);
            interacter.setLongitude(0.0);
            interacter.setAddress("");
            SharePreferenceUtils.remove("save_time");
            context.startActivity(new Intent(context, LoginActivity.class));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 执行在子线程，在主线程更新UI
     */
    @SuppressWarnings("unchecked")
    public static ObservableTransformer schedulersTransformer() {
        // subscribeOn runs the network call on the IO pool, and unsubscribeOn keeps disposal off
        // the main thread. observeOn delivers every callback on the main thread, including
        // MyObserver's dialog and toast work.
        return observable ->
                ((Observable) (observable))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }

}
