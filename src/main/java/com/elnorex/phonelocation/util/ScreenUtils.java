/*
 * Reads the current display metrics from a context's resources.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;

/**
 * Screen size and dp to px.
 */
public class ScreenUtils {

    /**
     * The screen width in px.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
