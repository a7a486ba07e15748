/*
 * Checks user input and membership. isPhone and hasSpecialCharacter are pure pattern tests;
 * isInputPhoneSucceed adds a toast saying why a number was refused; isVIP reads the features
 * cached by CacheUtils against the current clock.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.text.TextUtils;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;

import java.util.regex.Pattern;

/**
 * Input checks and the VIP check.
 */
public class AppValidationMgr {
    /**
     * 1, then 3 to 9, then nine more digits: "13912345678" matches, while "12912345678" and any
     * 10-digit number do not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The * lets the empty string match, so hasSpecialCharacter("") is false.
     */
    private static final Pattern LETTERS_AND_DIGITS = Pattern.compile("^[A-Za-z0-9]*$");

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * True when the text holds anything other than letters and digits.
     */
    public static boolean hasSpecialCharacter(String text) {
        // Null gives false, the same as text with no special character; "abc_1" gives true because
        // of the underscore.
        return text != null && !LETTERS_AND_DIGITS.matcher(text).matches();
    }

    /**
     * Checks an entered phone number and toasts why it is refused.
     */
    public static boolean isInputPhoneSucceed(Context context, String phone) {
        // Blank input gets its own message; isPhone alone would reject it with the wrong-number
        // text.
        if (TextUtils.isEmpty(phone) || phone.trim().isEmpty()) {
            T.showShort(context, "请输入手机号码");
            return false;
        }
        // phone is not trimmed here, so " 13912345678" is refused as a wrong number.
        if (!isPhone(phone)) {
            T.showShort(context, "请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * The purchase check: VIP while the user's cached features hold "VIP" with an expiry in the
     * future.
     */
    public static boolean isVIP() {
        long now = System.currentTimeMillis();
        for (UserFeatureVO feature : CacheUtils.getUserFeatures()) {
            // An expireTime equal to now already counts as expired; null entries are skipped.
            if (feature != null && "VIP".equals(feature.getFeature()) && feature.getExpireTime() > now) {
                return true;
            }
        }
        return false;
    }
}
