/*
 * Drives the app's start in Robolectric and prints what each screen shows. start brings up the
 * test server before the first screen is built, sets up WelcomeActivity, prints it and the consent
 * dialog, accepts consent, waits for the welcome screen to finish and then builds the activity it
 * started. collect walks the view tree depth-first, so the printed text follows layout order.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): launches the manifest's launcher in Robolectric with the backend
 * stand-in running, and prints each screen it reaches and what it shows.
 * Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // The server must run first, because it sets the host property that the app reads.
        TestBackend.server();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        print("WelcomeActivity", welcome.get().getWindow().getDecorView());
        // The consent dialog is the latest dialog shown during setup; if none was shown this is
        // null and the next line throws.
        Dialog consent = ShadowDialog.getLatestDialog();
        print("Consent dialog", consent.getWindow().getDecorView());
        consent.findViewById(R.id.tvProtocolConsent).performClick();
        // Accepting consent makes the welcome screen start the next one and finish; waiting idles
        // the main looper so its posted work runs.
        TestBackend.waitFor(() -> welcome.get().isFinishing());
        // Robolectric records the started Intent instead of launching it, so the class named in
        // its component is loaded and set up here.
        Activity next = Robolectric.buildActivity(screenClass(shadowOf(welcome.get()).getNextStartedActivity()
                .getComponent().getClassName())).setup().get();
        print(next.getClass().getSimpleName(), next.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(String name) {
        try {
            // The cast is unchecked; the name comes from an activity Intent's component, so it
            // names an Activity class.
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(String screen, View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("[" + screen + "]" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // Views that are invisible or gone are left out, along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A view with text prints that text; an empty one prints its hint in parentheses, and
            // one with neither prints nothing.
            if (shown.length() > 0) {
                text.append("\n  ").append(shown);
            } else if (hint != null) {
                text.append("\n  (").append(hint).append(")");
            }
        }
        // A TextView is not a ViewGroup, so each view is printed first and then, if it is a
        // container, its children in index order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
