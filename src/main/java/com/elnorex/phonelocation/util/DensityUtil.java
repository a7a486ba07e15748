/*
 * Converts dp to px for callers that have no Context, using MyApplication's context and the same
 * rounding as ScreenUtils.dp2px.
 */
package com.elnorex.phonelocation.util;

import com.elnorex.phonelocation.MyApplication;

/**
 * dp to px with the application's display density.
 */
public class DensityUtil {

    public static int dp2px(float dpValue) {
        return ScreenUtils.dp2px(MyApplication.getContext(), dpValue);
    }
}
