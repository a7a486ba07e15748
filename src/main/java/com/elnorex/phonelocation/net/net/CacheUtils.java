/*
 * Keeps account state in preferences through SharePreferenceUtils and reads every value back as
 * text via getString. Credentials are plain strings, while login data and features are stored as
 * Gson JSON. Every getter falls back to an empty value when data is absent or unreadable, so
 * callers never get null. Writes to login data merge configs: setLoginData and setConfigs both
 * read the stored map first, so they depend on getLoginData.
 */
package com.elnorex.phonelocation.net.net;

import android.text.TextUtils;

import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app keeps about the account in preferences: the credentials for auto-login, the last
 * login's data (user name, token, config map) and the user's features. Objects are stored as JSON.
 */
public class CacheUtils {
    private static final String KEY_USER_NAME = "cache_user_name";
    private static final String KEY_PASSWORD = "cache_password";
    private static final String KEY_LOGIN_DATA = "cache_login_data";
    private static final String KEY_USER_FEATURES = "cache_user_features";
    /**
     * One Gson instance serves every read and write in this class.
     */
    private static final Gson gson = new Gson();

    /**
     * Never null; both fields are empty strings when nothing is stored.
     */
    public static UserPassword getUserPassword() {
        return new UserPassword(getString(KEY_USER_NAME), getString(KEY_PASSWORD));
    }

    public static void setUserNamePassword(String userName, String password) {
        // Null is stored as "", which matches what getUserPassword returns when nothing is stored.
        SharePreferenceUtils.put(KEY_USER_NAME, userName == null ? "" : userName);
        SharePreferenceUtils.put(KEY_PASSWORD, password == null ? "" : password);
    }

    /**
     * Never null, and its config map is never null.
     */
    public static LoginVO getLoginData() {
        LoginVO loginVO = null;
        String json = getString(KEY_LOGIN_DATA);
        if (!TextUtils.isEmpty(json)) {
            try {
                loginVO = gson.fromJson(json, LoginVO.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (loginVO == null) {
            loginVO = new LoginVO();
        }
        // Also fills in configs for JSON saved without them, so getConfigs callers can skip null
        // checks.
        if (loginVO.getConfigs() == null) {
            loginVO.setConfigs(new HashMap<String, String>());
        }
        return loginVO;
    }

    /**
     * Stores a login's data; its configs are merged over the ones already stored.
     */
    public static void setLoginData(LoginVO loginVO) {
        // Copies the stored map, then lays the new configs over it, e.g. stored {a=1,b=2} and new
        // {b=3,c=4} give {a=1,b=3,c=4}; stored keys are never removed here.
        Map<String, String> configs = new HashMap<>(getLoginData().getConfigs());
        if (loginVO.getConfigs() != null) {
            configs.putAll(loginVO.getConfigs());
        }
        // The caller's loginVO is changed in place to carry the merged map before it is saved.
        loginVO.setConfigs(configs);
        SharePreferenceUtils.put(KEY_LOGIN_DATA, gson.toJson(loginVO));
    }

    /**
     * Merges the config map into the stored login data.
     */
    public static void setConfigs(Map<String, String> configs) {
        LoginVO loginVO = getLoginData();
        // Setting these configs and passing the object to setLoginData merges them over the stored
        // map; a null map leaves the stored configs unchanged.
        loginVO.setConfigs(configs);
        setLoginData(loginVO);
    }

    public static void setUserFeatures(List<UserFeatureVO> features) {
        // Null is saved as [], so getUserFeatures reads back an empty list.
        SharePreferenceUtils.put(KEY_USER_FEATURES, gson.toJson(features == null ? new ArrayList<UserFeatureVO>() : features));
    }

    /**
     * Never null.
     */
    public static List<UserFeatureVO> getUserFeatures() {
        List<UserFeatureVO> features = null;
        String json = getString(KEY_USER_FEATURES);
        if (!TextUtils.isEmpty(json)) {
            try {
                // The TypeToken keeps the element type, so Gson builds UserFeatureVO objects
                // instead of maps.
                features = gson.fromJson(json, new TypeToken<List<UserFeatureVO>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return features == null ? new ArrayList<UserFeatureVO>() : features;
    }

    private static String getString(String key) {
        // Any stored value is turned into text, and a missing one gives "".
        Object value = SharePreferenceUtils.get(key, "");
        return value == null ? "" : value.toString();
    }

    public static class UserPassword {
        private String userName;
        private String password;

        public UserPassword(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}
