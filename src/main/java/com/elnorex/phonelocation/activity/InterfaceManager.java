/*
 * Runs the screens' backend calls and reports each result by posting one event, not by return
 * values. The nested classes group the calls by screen. Most start a plain thread and call the
 * blocking CommonApiService. A null response is turned into a failure value, so subscribers must
 * choose their own delivery thread. friendList goes through RetrofitUtils' reactive request and
 * its listener instead. The shared login helper caches credentials, login data and features before
 * any event is posted.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.ChannelBean;
import com.elnorex.phonelocation.bean.ChannelCategory;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestLocationEvent;
import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.listener.RequestListener;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.NetFailureInfo;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.RetrofitUtils;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ApplicationDto;
import com.elnorex.phonelocation.net.net.common.dto.AskForFriendLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterBySmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.ToastUtil;
import com.elrolix.duoduo.dataprovider.FMSDK;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens' requests. Each runs off the main thread and answers by EventBus with the type that
 * the screen subscribes to.
 */
public class InterfaceManager {
    /**
     * Message used whenever a call returns no response at all.
     */
    private static final String FAILED = "请求失败，请重试";

    /**
     * Fetched from the HttpUtils singleton on every call rather than held in a field.
     */
    private static CommonApiService api() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    /**
     * Posts on the calling thread, usually a background one; the subscriber's thread mode decides
     * where it is delivered.
     */
    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * The worker threads have no looper, so each toast is handed to the main looper before
     * ToastUtil is called.
     */
    private static void toast(final String message) {
        new Handler(Looper.getMainLooper()).post(() -> ToastUtil.s(message));
    }

    /**
     * The application context for RetrofitUtils, whose expired-login path starts LoginActivity
     * with it: outside an activity that needs FLAG_ACTIVITY_NEW_TASK.
     */
    private static Context appContext() {
        // Wraps whatever MyApplication.getContext returns at call time; only startActivity is
        // changed, and every other call goes to that context unchanged.
        return new ContextWrapper(MyApplication.getContext()) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
    }

    /**
     * Logs in; on success stores the credentials and the login data, then fetches and caches the
     * user's features. Returns the answer, null when the request failed.
     */
    private static DataResponse<LoginVO> login(String userName, String password) {
        // Blocking call; every caller runs this on its own thread.
        DataResponse<LoginVO> response = api().login(new RegisterUserDto(userName, password));
        // Nothing is cached unless the login succeeded and carried data; failures return the
        // response untouched.
        if (response != null && response.success() && response.getData() != null) {
            CacheUtils.setUserNamePassword(userName, password);
            LoginVO loginVO = response.getData();
            // Fills in the typed user name when the server left it empty, so the cached login data
            // always has one.
            if (TextUtils.isEmpty(loginVO.getUserName())) {
                loginVO.setUserName(userName);
            }
            CacheUtils.setLoginData(loginVO);
            // A failed feature request keeps the previously cached features and does not change
            // the login response that is returned.
            DataResponse<List<UserFeatureVO>> features = api().userFeatures(new BaseDto());
            if (features != null && features.success()) {
                CacheUtils.setUserFeatures(features.getData());
            }
        }
        return response;
    }

    /**
     * 启动页
     */
    public static class WelcomeInterface {

        /**
         * ConfigEvent type 0 without network, 1 when the request fails, else 2 with the map (also
         * stored with CacheUtils.setConfigs).
         */
        public static void getConfig() {
            new Thread(() -> {
                // The network is checked first, so no request is sent while offline.
                if (!NetUtil.isNetWorkAvailable(MyApplication.getContext())) {
                    post(new ConfigEvent(0, null));
                    return;
                }
                DataResponse<Map<String, String>> response = api().config(new BaseDto());
                if (response == null || !response.success()) {
                    post(new ConfigEvent(1, null));
                } else {
                    // Null data becomes an empty map, so neither the cache nor a type-2 event ever
                    // carries null.
                    Map<String, String> map = response.getData() == null ? new HashMap<String, String>() : response.getData();
                    CacheUtils.setConfigs(map);
                    post(new ConfigEvent(2, map));
                }
            }).start();
        }

        /**
         * 自动登录，结果为 AutoLoginEvent
         */
        public static void Login(String userName, String password) {
            new Thread(() -> {
                DataResponse<LoginVO> response = login(userName, password);
                // True only under the same condition that made login cache the data.
                post(new AutoLoginEvent(response != null && response.success() && response.getData() != null));
            }).start();
        }

        /**
         * Records this device and app with the backend; nothing is posted.
         */
        public static void newDeviceUser() {
            new Thread(() -> {
                Context context = MyApplication.getContext();
                // ANDROID_ID identifies the device here; the response is ignored.
                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                api().newDeviceUser(new ApplicationDto(deviceId, context.getPackageName(), PublicUtil.getVersionName()));
            }).start();
        }
    }

    /**
     * 登录页
     */
    public static class LoginInterface {

        /**
         * LoginResponseBean with result code "0" on success, else the server's code and message.
         */
        public static void Login(String userName, String password) {
            new Thread(() -> {
                DataResponse<LoginVO> response = login(userName, password);
                // "-1" marks a call that got no response at all.
                if (response == null) {
                    post(new LoginResponseBean("-1", FAILED));
                } else if (response.success() && response.getData() != null) {
                    // Success is always reported as "0" whatever code the server sent; a success
                    // without data falls to the else branch and reports the server's code.
                    post(new LoginResponseBean("0", response.getMessage()));
                } else {
                    post(new LoginResponseBean(String.valueOf(response.getCode()), response.getMessage()));
                }
            }).start();
        }
    }

    /**
     * 注册页
     */
    public static class RegisterInterface {

        public static void loadRegister(String userName, String password) {
            // Both register paths share postRegister, so their subscribers see the same
            // RegisterResponseBean shape.
            new Thread(() -> postRegister(api().register(new RegisterUserDto(userName, password)))).start();
        }

        public static void loadSmsCodeRegister(String userName, String password, String smsCode) {
            new Thread(() -> postRegister(api().registerBySmsCode(new RegisterBySmsCodeDto(userName, password, smsCode)))).start();
        }

        private static void postRegister(ApiResponse response) {
            if (response == null) {
                post(new RegisterResponseBean("-1", FAILED));
            } else {
                // Success and failure alike carry the server's code and message; the subscriber
                // decides by the code.
                post(new RegisterResponseBean(String.valueOf(response.getCode()), response.getMessage()));
            }
        }

        /**
         * SendSmsCodeEvent, whose response is the server's or a local failure.
         */
        public static void sendSms(String mobile) {
            new Thread(() -> {
                ApiResponse response = api().sendSmsCode(new SendSmsCodeDto(mobile));
                // A missing response is replaced by a local ApiResponse, so the event never
                // carries null.
                post(new SendSmsCodeEvent(response == null ? new ApiResponse(-1, FAILED) : response));
            }).start();
        }
    }

    /**
     * 好友
     */
    public static class FriendInterface {

        /**
         * Posts the page as PagedList<UserVO>; a failure posts an empty page so that the screen
         * ends its progress (RetrofitUtils has shown the reason).
         */
        public static void friendList(FriendListDto dto) {
            // No thread is started here; RetrofitUtils runs the request and calls the listener,
            // with appContext supplying a context that can start activities outside an activity.
            RetrofitUtils.requestData(appContext(), false, RetrofitUtils.getRetrofit().rxFriendList(dto),
                    new RequestListener<DataResponse<PagedList<UserVO>>>() {
                        @Override
                        public void onSuccess(DataResponse<PagedList<UserVO>> responseData) {
                            PagedList<UserVO> page = responseData.getData();
                            // A missing page becomes an empty one with total 0, the same shape a
                            // failure posts.
                            post(page == null ? new PagedList<UserVO>(new ArrayList<UserVO>(), 0) : page);
                        }

                        @Override
                        public void onFailure(NetFailureInfo mFailureInfo) {
                            post(new PagedList<UserVO>(new ArrayList<UserVO>(), 0));
                        }
                    });
        }

        /**
         * Posts the ApiResponse itself (code 101: the phone has no account).
         */
        public static void requestFriend(RequestFriendDto dto) {
            new Thread(() -> {
                ApiResponse response = api().requestFriend(dto);
                // Subscribers to ApiResponse receive this post; a missing response becomes code -1
                // with FAILED.
                post(response == null ? new ApiResponse(-1, FAILED) : response);
            }).start();
        }

        /**
         * Accepting or denying a request; success posts RequestFriendEvent so friend lists reload.
         */
        public static void processRequest(ProcessRequestFriendDto dto) {
            new Thread(() -> {
                ApiResponse response = api().processRequest(dto);
                // Only success posts an event; a failure is shown as a toast and nothing is
                // posted.
                if (response != null && response.success()) {
                    post(new RequestFriendEvent());
                } else {
                    toast(response == null ? FAILED : response.getMessage());
                }
            }).start();
        }
    }

    /**
     * 位置
     */
    public static class LocationInterface {

        /**
         * Posts the friend's last LocationHistory; none or a failure posts an empty one (no
         * coordinates), which the screen shows as not located.
         */
        public static void lastLocation(LastLocationDto dto) {
            new Thread(() -> {
                DataResponse<LocationHistory> response = api().lastLocation(dto);
                if (response != null && response.success() && response.getData() != null) {
                    post(response.getData());
                } else {
                    // An empty LocationHistory is posted both when the call fails and when the
                    // friend has no position.
                    post(new LocationHistory());
                }
            }).start();
        }

        /**
         * Asks the friend for their location; the result is a RequestLocationEvent.
         */
        public static void requestGetLocation(String phone, int type) {
            new Thread(() -> {
                ApiResponse response = api().askForFriendLocation(new AskForFriendLocationDto(phone, type));
                if (response == null) {
                    post(new RequestLocationEvent(false, FAILED));
                } else {
                    // The server's message travels with both success and failure.
                    post(new RequestLocationEvent(response.success(), response.getMessage()));
                }
            }).start();
        }

        /**
         * Answers a friend's location request; only a failure is shown.
         */
        public static void replyGetLocation(String userName, String requestCode, boolean agreement) {
            new Thread(() -> {
                ApiResponse response = api().replyAskForFriendLocation(new ReplyAskForFriendLocationDto(userName, requestCode, agreement));
                // A success is silent; only a failure or a missing response shows a toast.
                if (response == null || !response.success()) {
                    toast(response == null ? FAILED : response.getMessage());
                }
            }).start();
        }
    }

    /**
     * 历史轨迹
     */
    public static class HistoryInterface {

        /**
         * Reads every page of that day's track and posts the points as one List<LocationHistory>;
         * a failure posts an empty list so that the screen ends its progress.
         */
        public static void history(QueryLocationHistoryDto dto) {
            new Thread(() -> {
                List<LocationHistory> list = new ArrayList<>();
                // Pages are counted from 0.
                int page = 0;
                while (true) {
                    // dto.setPage's result is the body of each page request.
                    DataResponse<PagedList<LocationHistory>> response = api().history(dto.setPage(page));
                    if (response == null || !response.success() || response.getData() == null) {
                        // Any failed page discards the pages already read, so the screen gets
                        // either the whole day or nothing.
                        list.clear();
                        break;
                    }
                    list.addAll(response.getData().getContent());
                    page++;
                    // Example: with 3 total pages, pages 0, 1 and 2 are read and page reaching 3
                    // stops the loop; with 0 total pages, page 0 is still read once and 1 >= 0
                    // stops it.
                    if (page >= response.getData().getTotalPages()) {
                        break;
                    }
                }
                // Posted as a raw List, so subscribers match on List.
                post(list);
            }).start();
        }
    }

    /**
     * 电台
     */
    public static class FmInterface {

        /**
         * Reads the radio catalogue's categories into a ChannelCategory; a failure shows the
         * screen's own failure text.
         */
        public static void requestChannelCategory() {
            new Thread(() -> {
                ChannelCategory category = null;
                try {
                    // Blocking call that returns the catalogue as a JSON string; parse errors and
                    // SDK exceptions both land in the catch below.
                    String json = new FMSDK().getAllTypeChannel();
                    JsonElement root = JsonParser.parseString(json);
                    // A root that is not an object, such as an array, leaves category null and
                    // ends in the failure toast.
                    if (root.isJsonObject()) {
                        JsonObject object = root.getAsJsonObject();
                        // The catalogue wraps the lists in "Data".
                        if (object.has("Data") && object.get("Data").isJsonObject()) {
                            object = object.getAsJsonObject("Data");
                        }
                        category = new Gson().fromJson(object, ChannelCategory.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only when both lists are missing is the result a failure; a single missing list
                // is replaced with an empty one, so subscribers never get null lists.
                if (category == null || (category.getRegions() == null && category.getChannel_categories() == null)) {
                    toast("获取电台信息失败");
                    return;
                }
                if (category.getRegions() == null) {
                    category.setRegions(new ArrayList<ChannelBean>());
                }
                if (category.getChannel_categories() == null) {
                    category.setChannel_categories(new ArrayList<ChannelBean>());
                }
                post(category);
            }).start();
        }
    }
}
