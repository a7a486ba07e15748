/*
 * Reads facts about the app's own package through MyApplication's context, so callers need no
 * Context. getVersionName builds on getAppInfo and turns its failure into an empty string.
 * metadata reads the application element's manifest meta-data and returns every value as text.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.elnorex.phonelocation.MyApplication;

/**
 * The app's own package facts: name, version, package info and manifest meta-data.
 */
public class PublicUtil {

    /**
     * The application label.
     */
    public static String getAppName() {
        Context context = MyApplication.getContext();
        // loadLabel falls back to the package name when no label is set; toString flattens any
        // styled text.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * versionName of the app's package, or "" when it can't be read.
     */
    public static String getVersionName() {
        PackageInfo info = getAppInfo();
        // A null PackageInfo and a null versionName both give "", so callers can concatenate the
        // result directly.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The app's PackageInfo.
     */
    public static PackageInfo getAppInfo() {
        Context context = MyApplication.getContext();
        try {
            // Flags 0 fetch only the basic fields, versionName among them.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the stack trace is printed and null is returned, which getVersionName
            // turns into "".
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A meta-data value of the manifest's application element as text, or null when it is absent.
     */
    public static String metadata(String key) {
        Context context = MyApplication.getContext();
        try {
            // GET_META_DATA is needed, or metaData stays null even when the manifest has entries.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            // Numbers in the manifest (e.g. a QQ number) are stored as Integer.
            Object value = metaData.get(key);
            // String.valueOf gives "true" for a Boolean and "12345" for an Integer 12345, so
            // callers get text whatever type the value was parsed as.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setTextViewBold(TextView textView) {
        // Fake bold thickens the stroke of the current typeface instead of switching to a bold
        // font.
        textView.getPaint().setFakeBoldText(true);
    }
}
