/*
 * Robolectric tests that drive the settings screen, the feedback form, the agreement links and the
 * VIP agreement by clicking their views, then check what each screen shows or starts. Navigation
 * is checked through the intent recorded by the activity's shadow. For web pages, page() builds
 * ProtocolActivity from that intent and reads the URL its WebView last loaded. Tests that need a
 * logged-in user or the backend go through TestBackend first. The leave test uses
 * TestBackend.leaveWhileAnswering to destroy the screen while a request is open and asserts that
 * it returns null.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.TestBackend;
import com.elnorex.phonelocation.dialog.FirstProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * Both URLs point into the app's assets folder; ProtocolActivity's WebView is expected to load
     * one of them for the user agreement and the other for the privacy policy.
     */
    private static final String PROTOCOL = "file:///android_asset/protocol.html";
    private static final String PRIVACY = "file:///android_asset/privacy_policy.html";

    /**
     * A missing id gives null and so a NullPointerException, and a view that is not a TextView
     * gives a ClassCastException; either way the test fails at the read.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the next screen
     * started from `from`. The built ProtocolActivity is destroyed after its URL is read, so
     * consecutive calls don't pile up live activities.
     */
    private static String page(Activity from) {
        ActivityController<ProtocolActivity> c = Robolectric.buildActivity(ProtocolActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        String url = shadowOf((WebView) c.get().findViewById(R.id.webView)).getLastLoadedUrl();
        c.destroy();
        return url;
    }

    @Test
    public void settingShowsUserAndOpensEachScreen() {
        String phone = TestBackend.loggedIn();
        // setup() runs the activity through create, start and resume, as a launch would.
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity s = c.get();
        // Polls until the track-switch description contains this phrase, which the test treats as
        // the sign that loading is done before it reads the name and version.
        TestBackend.waitFor(() -> text(s, R.id.tvTrackSwitchDescribe).contains("能查看"));
        assertEquals(phone, text(s, R.id.tvName));
        assertEquals("V1.0", text(s, R.id.tvVersion));
        s.findViewById(R.id.protocolRelative).performClick();
        // Each click must be followed by its page() call before the next click, because page()
        // consumes the started intent; two clicks in a row would pair the wrong URL with the wrong
        // button.
        assertEquals(PROTOCOL, page(s));
        s.findViewById(R.id.privacyProtocol).performClick();
        assertEquals(PRIVACY, page(s));
        s.findViewById(R.id.feedback).performClick();
        // Only the target class is checked here; the feedback screen itself is covered by
        // feedbackChecksInOrderThenClears.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.aboutRelative).performClick();
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(s).getNextStartedActivity()).setup();
        AboutActivity a = about.get();
        // getCreatedFromResId proves the icon was set from the launcher mipmap rather than from
        // some other drawable.
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) a.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(a.getString(R.string.app_name), text(a, R.id.tvAppName));
        assertEquals("V1.0", text(a, R.id.tvVersionName));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llQQ).getVisibility());
        about.destroy();
        // The back arrow must finish the settings screen itself, not just start another one.
        s.findViewById(R.id.ivReturn).performClick();
        assertTrue(s.isFinishing());
        c.destroy();
    }

    @Test
    public void leavingSettingsDuringARequestDropsItsAnswer() throws InterruptedException {
        // The returned phone is unused here except through the final assert, which checks that
        // this account is gone on the server.
        String phone = TestBackend.loggedIn();
        List<ActivityController<SettingActivity>> c = new ArrayList<>();
        // The list stands in for a variable the lambdas can reassign, since a captured local must
        // be effectively final; add(0, …) keeps the newest controller at index 0, so `leave`
        // always destroys the screen that `open` built last.
        Runnable open = () -> c.add(0, Robolectric.buildActivity(SettingActivity.class).setup());
        Runnable leave = () -> c.get(0).destroy();
        // First window: the screen is destroyed while its opening request is still unanswered.
        assertNull(TestBackend.leaveWhileAnswering(open, leave));
        open.run();
        SettingActivity s = c.get(0).get();
        TestBackend.waitFor(() -> text(s, R.id.tvTrackSwitchDescribe).contains("能查看"));
        // Second window: the track switch is toggled and confirmed, then the screen is destroyed
        // before that request's answer arrives.
        assertNull(TestBackend.leaveWhileAnswering(() -> {
            s.findViewById(R.id.ivTrackSwitch).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling runs the tasks the confirm click posted, so the request is already under way
            // inside the window.
            shadowOf(Looper.getMainLooper()).idle();
        }, leave));
        // Third window: a fresh screen is opened, deletion is confirmed and the password is
        // submitted, then the screen leaves before the answer comes.
        open.run();
        c.get(0).get().findViewById(R.id.tvDeleteAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog shown after the confirmation is the password prompt, so the latest dialog is
        // the one to fill.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.etName)).setText("abc123");
        assertNull(TestBackend.leaveWhileAnswering(password.findViewById(R.id.tvConfirm)::performClick, leave));
        // The deletion still reaches the server although its screen was gone before the reply
        // came.
        assertFalse(TestBackend.server().hasAccount(phone));
    }

    /**
     * The form is checked in a fixed order: type, then content, then phone. Each submit shows the
     * toast for the first empty field and stops there, so the inputs below are filled one at a
     * time.
     */
    @Test
    public void feedbackChecksInOrderThenClears() {
        ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity f = c.get();
        View submit = f.findViewById(R.id.tvConfirm);
        submit.performClick();
        assertEquals("请选择意见类型", ShadowToast.getTextOfLatestToast());
        f.findViewById(R.id.tvSpinner).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String[] types = f.getResources().getStringArray(R.array.feedback_type);
        assertEquals(types.length, items.getCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], items.getItemAtPosition(i));
        }
        // Picks the second type from the dialog's list; the clicked row view may be null because
        // only the position is used.
        items.performItemClick(null, 1, 1);
        assertEquals(types[1], text(f, R.id.tvSpinner));
        TextView content = f.findViewById(R.id.etContent);
        // Content made only of spaces is rejected like empty content, so the text is trimmed
        // before the check.
        content.setText("  ");
        submit.performClick();
        assertEquals("请输入你的意见反馈", ShadowToast.getTextOfLatestToast());
        content.setText("x");
        submit.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((TextView) f.findViewById(R.id.etPhone)).setText("1");
        submit.performClick();
        // Moves the main looper's clock 700 ms forward so the delayed success step runs; without
        // it the success toast would not yet be shown.
        shadowOf(f.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Joining the three texts and comparing with "" checks that all three fields were cleared
        // after success.
        assertEquals("", text(f, R.id.tvSpinner) + text(f, R.id.etContent) + text(f, R.id.etPhone));
        c.destroy();
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        // Called only for its effect; the returned server is not used.
        TestBackend.server();
        for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, RegisterActivity.class, RegisterSmsActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
            links(c.get(), c.get().findViewById(R.id.cbAgreement));
            // Only the login screen also has the first-run protocol dialog, whose text carries the
            // same two links.
            if (screen == LoginActivity.class) {
                links(c.get(), new FirstProtocolDialog(c.get()).findViewById(R.id.tvProtocolContent));
            }
            c.destroy();
        }
    }

    /**
     * Requires exactly two clickable spans. A span whose own text contains 隐私 must open the
     * privacy page, and any other span must open the protocol page. page() consumes the intent
     * after each click, so the order of the spans doesn't matter.
     */
    private static void links(Activity a, TextView view) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            boolean privacy = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().contains("隐私");
            span.onClick(view);
            assertEquals(privacy ? PRIVACY : PROTOCOL, page(a));
        }
    }

    @Test
    public void vipAgreementOkNeedsTheBox() {
        ActivityController<ProtocolVipActivity> c = Robolectric.buildActivity(ProtocolVipActivity.class).setup();
        View ok = c.get().findViewById(R.id.bt_ok);
        // The OK button starts disabled and is enabled only by ticking the agreement box; clicking
        // it then finishes the screen.
        assertFalse(ok.isEnabled());
        c.get().findViewById(R.id.cbProtocol).performClick();
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }
}
