/*
 * Shows toasts on the caller's context; showShort and the two-argument show both use the short
 * duration.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts on a given context.
 */
public class T {

    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence message, int duration) {
        // A null context, such as a detached fragment's, shows nothing instead of throwing.
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }
}
