/*
 * Robolectric tests for SosActivity's buttons: the coloured hint, the police and dialer calls
 * gated by CALL_PHONE, the police SMS built from the cached name and address, sharing the cached
 * point, and the safe-helper and customer-service screens. @Before builds a fresh activity for
 * every test, and each test destroys it at its end. next() reads and removes the next intent
 * started from the activity, so each call sees only the screens started since the last one.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.TestBackend;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SosActivityTest {
    private ActivityController<SosActivity> c;
    private SosActivity a;

    @Before
    public void open() {
        TestBackend.server();
        c = Robolectric.buildActivity(SosActivity.class).setup();
        a = c.get();
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void hintColoursAndCalls() {
        // The hint must be a Spanned carrying two colour spans; they are checked by their index in
        // getSpans' result.
        Spanned hint = (Spanned) ((TextView) a.findViewById(R.id.tvSosHint)).getText();
        ForegroundColorSpan[] spans = hint.getSpans(0, hint.length(), ForegroundColorSpan.class);
        assertEquals(0xFFCBCBCB, spans[0].getForegroundColor());
        assertEquals(22, hint.getSpanEnd(spans[0]));
        assertEquals(0xFFF5A427, spans[1].getForegroundColor());

        a.findViewById(R.id.tvCallPolice).performClick();
        // Without CALL_PHONE the button only shows a toast and starts nothing, as the null next()
        // confirms.
        assertEquals("请打开拨打电话权限", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        shadowOf(a).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.tvCallPolice).performClick();
        // Once the permission is granted, the same click dials directly with ACTION_CALL to the
        // fixed number.
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:110", call.getDataString());
        a.findViewById(R.id.tvCall).performClick();
        // This button needs no permission check to pass: it opens the dialer with
        // ACTION_CALL_BUTTON and no number.
        assertEquals(Intent.ACTION_CALL_BUTTON, next().getAction());
        c.destroy();
    }

    @Test
    public void policeSmsCarriesTextAndCachedAddress() {
        // The cached user name must show up in the prefilled message; the cached address is later
        // appended to the body.
        CacheUtils.setUserNamePassword("张三", "");
        new CacheInteracter(a).setAddress("东城区");
        shadowOf(a).grantPermissions(Manifest.permission.SEND_SMS);
        a.findViewById(R.id.tvSendPoliceMessage).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView content = d.findViewById(R.id.etContent);
        assertTrue(content.getText().toString().contains("我（张三）"));
        // A message made only of a space is rejected with a toast and no intent, so the content is
        // trimmed before the check.
        content.setText(" ");
        d.findViewById(R.id.tvNext).performClick();
        assertEquals("请输入报警短信内容", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        content.setText("help");
        d.findViewById(R.id.tvNext).performClick();
        Intent sms = next();
        // The SMS is handed to a messaging app through an smsto: intent, not sent by the app.
        assertEquals("smsto:12110", sms.getDataString());
        // The body is the typed text, a newline, the location label and the cached address, in
        // that order.
        assertEquals("help\n位置：东城区", sms.getStringExtra("sms_body"));
        c.destroy();
    }

    @Test
    public void shareSendsUrlOfCachedPointNullUrlWarns() {
        CacheInteracter cache = new CacheInteracter(a);
        cache.setAddress("东城区");
        // The point is cached with six decimals, and the shared text must carry it as lat,lng in
        // that order.
        cache.setLatitude(39.915119);
        cache.setLongitude(116.403963);
        a.findViewById(R.id.tvShare).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("东城区", ((TextView) d.findViewById(R.id.tvShareAddress)).getText().toString());
        d.findViewById(R.id.tvShareLocation).performClick();
        // Sharing goes through a chooser whose EXTRA_INTENT is the actual SEND intent holding the
        // text.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("location=39.915119,116.403963"));

        // without a point the stand-in gives a null URL
        ShareUrlSearch search = ShareUrlSearch.newInstance();
        // The activity's own listener is attached to a separate search, so the toast asserted
        // below comes from the activity's handling of a result without a URL.
        search.setOnGetShareUrlResultListener(a.listener);
        search.requestLocationShareUrl(new LocationShareURLOption());
        assertEquals("转换分享地址为空，请重试", ShadowToast.getTextOfLatestToast());
        c.destroy();
    }

    @Test
    public void safeHelperDialsAndClosesCustomerServiceShowsQq() {
        a.findViewById(R.id.tvSafeHelper).performClick();
        ActivityController<SafeHelperActivity> h = Robolectric.buildActivity(SafeHelperActivity.class, next()).setup();
        SafeHelperActivity s = h.get();
        shadowOf(s).grantPermissions(Manifest.permission.CALL_PHONE);
        // For each button, the dialled URI must be tel: followed by the text the button shows.
        for (int id : new int[]{R.id.tv119, R.id.tv95518}) {
            s.findViewById(id).performClick();
            assertEquals("tel:" + ((TextView) s.findViewById(id)).getText(), shadowOf(s).getNextStartedActivity().getDataString());
        }
        s.findViewById(R.id.ivClose).performClick();
        assertTrue(s.isFinishing());
        h.destroy();

        a.findViewById(R.id.tvCustomerService).performClick();
        ActivityController<CustomerServiceActivity> q = Robolectric.buildActivity(CustomerServiceActivity.class, next()).setup();
        assertEquals("800012345", ((TextView) q.get().findViewById(R.id.tvQQ)).getText().toString());
        // 0 is View.VISIBLE: the QQ row must be shown.
        assertEquals(0, q.get().findViewById(R.id.llQQ).getVisibility());
        q.destroy();
        c.destroy();
    }
}
