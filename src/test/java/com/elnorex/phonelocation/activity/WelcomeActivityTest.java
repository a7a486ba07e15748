/*
 * Checks that WelcomeActivity shows a consent dialog as soon as it is set up, and that pressing
 * the dialog's reject button finishes the activity.
 */
package com.elnorex.phonelocation.activity;

import android.app.Dialog;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstLaunchShowsConsentAndRefusingClosesTheScreen() {
        TestBackend.server();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The dialog is read right after setup without idling, so it must be shown during the
        // launch itself.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tvProtocolReject).performClick();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
