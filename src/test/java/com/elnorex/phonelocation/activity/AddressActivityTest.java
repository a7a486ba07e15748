/*
 * Robolectric tests for the phone-number location screen, opened with the same intent that the
 * home screen's address button builds. open captures that intent, destroys MainActivity and
 * rebuilds AddressActivity from it. The tests then type numbers through query and check the map
 * overlays and the detail card. click finds a view by its visible label, clicks it and returns the
 * intent it started.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
    /**
     * Controller, activity and Baidu map for the screen under test, set up again before each test.
     */
    private ActivityController<AddressActivity> c;
    private AddressActivity a;
    private BaiduMap map;

    @Before
    public void open() {
        // Starts the stub backend before any screen makes a request.
        TestBackend.server();
        ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class).setup();
        m.get().findViewById(R.id.btnAddress).performClick();
        // Reusing this intent carries over whatever extras MainActivity puts on it.
        Intent i = shadowOf(m.get()).getNextStartedActivity();
        m.destroy();
        c = Robolectric.buildActivity(AddressActivity.class, i).setup();
        a = c.get();
        map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void query(String phone) {
        ((TextView) a.findViewById(R.id.etPhone)).setText(phone);
        a.findViewById(R.id.tvQuery).performClick();
    }

    /**
     * Clicks the first view in the window whose text contains the label; it throws
     * IndexOutOfBoundsException if no view matches.
     */
    private Intent click(String label) {
        ArrayList<View> views = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void validNumberMarkedRefreshedOpensPanoramaHistory() {
        String p = "13801001234";
        query(p);
        // A valid lookup adds exactly one overlay, a marker at the number's position.
        TestBackend.waitFor(() -> map.getOverlays().size() == 1);
        assertEquals(39.915119, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-6);
        assertEquals(p, text(R.id.tvPhone));
        assertEquals("北京 北京", text(R.id.tvAddressText));
        assertEquals("010", text(R.id.tvAreaText));
        assertEquals("中国移动", text(R.id.tvSIMTypeText));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cvContainer).getVisibility());

        // The refresh menu item must replace the marker rather than add one, so the test waits for
        // a different overlay object and then checks that the count is still 1.
        Overlay first = map.getOverlays().get(0);
        shadowOf(a).clickMenuItem(R.id.menu_refresh);
        TestBackend.waitFor(() -> map.getOverlays().get(0) != first);
        assertEquals(1, map.getOverlays().size());

        // The street-view and history entries both pass the queried phone on, under different
        // extra keys.
        Intent panorama = click("查看街景");
        assertEquals(PanoramaActivity.class.getName(), panorama.getComponent().getClassName());
        assertEquals(p, panorama.getStringExtra("extra_phone"));
        Intent history = click("历史轨迹");
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(p, history.getStringExtra("phoneNumber"));
        c.destroy();
    }

    @Test
    public void invalidNumberUnknownCityGeocoderError() {
        // Seven digits fail the local format check, and a toast appears without waiting for any
        // request.
        query("1380100");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // Cleared so the null check below sees only toasts from this query.
        ShadowToast.reset();
        query("13908911234");
        // For this number the loading dialog is shown and dismissed without any toast.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        String host = System.getProperty("phonelocation.host");
        // Loopback port 1 refuses the connection, so the lookup fails; the original host is
        // restored in finally.
        System.setProperty("phonelocation.host", "http://127.0.0.1:1");
        try {
            query("13801001234");
            TestBackend.waitFor(() -> "无法找到该号码归属地！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("phonelocation.host", host);
        }
        // Failed and unresolved lookups leave the map without overlays and the detail card hidden.
        assertTrue(map.getOverlays().isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.cvContainer).getVisibility());
        c.destroy();
    }
}
