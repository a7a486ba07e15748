/*
 * Hands phone actions to other apps. Each public method builds an Intent for dialling, an SMS
 * draft or a text share, then passes it to start, which lets it be launched from any Context, not
 * only an Activity.
 */
package com.elnorex.phonelocation.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone actions handed to other apps by Intents: dialling, an SMS draft and sharing text.
 */
public class AppPhoneMgr {

    /**
     * Calls the number at once (needs CALL_PHONE).
     */
    public static void callPhone(Context context, String phoneNumber) {
        // ACTION_CALL dials without asking, and startActivity throws SecurityException when
        // CALL_PHONE isn't granted.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        start(context, intent);
    }

    /**
     * Opens the SMS app with the recipient and the text filled in.
     */
    public static void toSendMessageActivity(Context context, String phoneNumber, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        // "sms_body" is the extra that SMS apps read as the draft text.
        intent.putExtra("sms_body", message);
        start(context, intent);
    }

    /**
     * Shares plain text through the system chooser, titled with title.
     */
    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // title serves both as the chooser's heading and as the share subject.
        start(context, Intent.createChooser(intent, title));
    }

    private static void start(Context context, Intent intent) {
        // Starting an Activity from a non-Activity context such as the application context
        // requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws AndroidRuntimeException.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app handles the intent, ActivityNotFoundException is thrown to the caller;
        // nothing here catches it.
        context.startActivity(intent);
    }
}
