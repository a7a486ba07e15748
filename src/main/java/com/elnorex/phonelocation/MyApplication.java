/*
 * Holds the application context and a list of live activities in static fields shared by the whole
 * process. onCreate stores the context before any activity runs, and initData may replace it
 * later. addActivity and removeActivity keep the list free of duplicates. exitApp empties the list
 * and finishes each activity that is not already finishing.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It keeps the application context for the util classes and tracks the open
 * activities so that exitApp() can close them all (logout, expired login).
 */
public class MyApplication extends Application {
    private static Context context;
    /**
     * Every access locks on the list itself.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * The application context.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Runs once the user has consented to the agreement and privacy policy. Nothing outside the app
     * is started; it only keeps the context.
     */
    public static void initData(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static void addActivity(Activity activity) {
        synchronized (activities) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    public static void removeActivity(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /**
     * Finishes every tracked activity.
     */
    public static void exitApp() {
        List<Activity> copy;
        synchronized (activities) {
            // Copying and clearing happen under the lock, while finish runs outside it. A
            // removeActivity call made during finishing then finds an empty list, and the loop
            // walks only the copy, so the list is never changed while it is iterated.
            copy = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
