/*
 * Shows a short toast on the application context, so it needs no Activity, but it must run on a
 * thread with a Looper, such as the main thread.
 */
package com.elnorex.phonelocation.util;

import android.widget.Toast;

import com.elnorex.phonelocation.MyApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUtil {

    public static void s(CharSequence message) {
        Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
