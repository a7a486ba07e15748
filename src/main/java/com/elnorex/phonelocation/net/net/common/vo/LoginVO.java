/*
 * Holds what a login returns. token has no setter, so it comes only from deserialization.
 * getConfig and getConfigBoolean read the configs map with a fallback, so callers never deal with
 * a missing map.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.util.Map;

/**
 * A login's answer, kept by CacheUtils: the user name, the token sent in header "token" and the
 * config map (from config/configs and the login).
 */
public class LoginVO {
    private String userName;
    private String token;
    private Map<String, String> configs;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public Map<String, String> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<String, String> configs) {
        this.configs = configs;
    }

    public String getConfig(String key, String defaultValue) {
        // A null map, a missing key or a key mapped to null all give defaultValue; an empty string
        // is returned as is.
        if (configs == null || configs.get(key) == null) {
            return defaultValue;
        }
        return configs.get(key);
    }

    /**
     * Only "true" (any case) reads as true; a missing key gives the default.
     */
    public boolean getConfigBoolean(String key, boolean defaultValue) {
        String value = getConfig(key, null);
        // trim lets " TRUE " read as true; any other text, such as "1" or "yes", reads as false,
        // not as the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
