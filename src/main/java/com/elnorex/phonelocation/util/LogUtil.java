/*
 * Writes info and debug logs; String.valueOf turns a null message into "null", because Log rejects
 * a null message.
 */
package com.elnorex.phonelocation.util;

import android.util.Log;

/**
 * Log wrapper.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
