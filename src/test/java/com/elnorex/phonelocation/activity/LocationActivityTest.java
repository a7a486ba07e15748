/*
 * Robolectric tests for the home buttons, location caching, a friend's location screen, track
 * history and the location-sharing switch. The tests run against the stub server, which is held as
 * a field together with the start time. friend() uses the backend API to make two accounts friends
 * and returns the phone of the first. It leaves the second account logged in, so screens opened
 * afterwards view the friend. The helpers open LocationActivity for a phone, read its current tab
 * fragment, await a toast, and check a drawn track.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.*;
import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.TestBackend;
import com.elnorex.phonelocation.fragment.*;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.*;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.TimeUtils;
import com.elnorex.phonelocation.util.jutil.PushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

import static com.elnorex.phonelocation.TestBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    /**
     * JUnit creates a new instance for each test, so every test gets the server reference and its
     * own capture of now.
     */
    private final BackendServer s = TestBackend.server();
    private final long now = System.currentTimeMillis();

    /**
     * Logs in f, creates account me, and sends a friend request from f to me. It then logs in as
     * me and accepts the request. The request id is cut from the last "id": in me's pushes,
     * because the leading .* is greedy. The array p lets the lambda store the push text; a length
     * above 2 means the list is more than "[]". The method returns after f receives its own push,
     * with me still logged in.
     */
    private String friend() {
        String f = TestBackend.loggedIn(), me = TestBackend.newPhone(), p[] = {""};
        s.addAccount(me, "abc123");
        InterfaceManager.FriendInterface.requestFriend(new RequestFriendDto().setOtherUserName(me));
        waitFor(() -> (p[0] = s.takePushes(me).toString()).length() > 2);
        InterfaceManager.LoginInterface.Login(me, "abc123");
        waitFor(() -> me.equals(CacheUtils.getLoginData().getUserName()));
        InterfaceManager.FriendInterface.processRequest(new ProcessRequestFriendDto().setAccept(true)
                .setRequestId(Long.parseLong(p[0].replaceAll(".*\"id\":(\\d+).*", "$1"))));
        waitFor(() -> !s.takePushes(f).isEmpty());
        return f;
    }

    private static ActivityController<LocationActivity> open(String phone) {
        // The phone to show is passed under EXTRA_BEAN.
        return Robolectric.buildActivity(LocationActivity.class, new Intent().putExtra(LocationActivity.EXTRA_BEAN, phone)).setup();
    }

    private static Fragment tab(LocationActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A drawn track has exactly three overlays. The first is a Polyline and the third is a marker
     * at the track's end latitude. The zoom must match exactly.
     */
    private static void assertTrack(View v, double end, float zoom) {
        BaiduMap map = ((MapView) v.findViewById(R.id.bmapView)).getMap();
        waitFor(() -> map.getOverlays().size() == 3
                && ((Marker) map.getOverlays().get(2)).getPosition().latitude == end);
        assertTrue(map.getOverlays().get(0) instanceof Polyline);
        assertEquals(zoom, map.getMapStatus().zoom, 0);
    }

    @Test
    public void homeButtonsOpenTheScreens() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        int[] ids = {R.id.btnFriend, R.id.btnAddress, R.id.btnSos, R.id.btnFm, R.id.btnSetting};
        Class<?>[] to = {FriendActivity.class, AddressActivity.class, SosActivity.class, FMActivity.class, SettingActivity.class};
        // ids and to are parallel arrays. Only index 1, the address button, must also set
        // SHOW_DETAILS to true.
        for (int i = 0; i < 5; i++) {
            c.get().findViewById(ids[i]).performClick();
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(to[i].getName(), next.getComponent().getClassName());
            assertTrue(i != 1 || next.getBooleanExtra(AddressActivity.SHOW_DETAILS, false));
        }
        c.destroy();
    }

    @Test
    public void grantedPositionIsCachedAndSent() {
        String me = TestBackend.loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        // With the permission granted and a last known GPS fix seeded, MainActivity can read 31.2,
        // 121.4.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location("gps");
        l.setLatitude(31.2);
        l.setLongitude(121.4);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation("gps", l);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // A non-zero save_time is the sign that the position has been cached.
        waitFor(() -> (Long) SharePreferenceUtils.get("save_time", 0L) > 0);
        CacheInteracter cache = new CacheInteracter(app);
        assertEquals(31.2, cache.getLatitude(), 0);
        assertEquals(121.4, cache.getLongitude(), 0);
        String address = cache.getAddress();
        assertFalse(address.isEmpty());
        // Opening one's own location shows the address cached from the fix.
        ActivityController<LocationActivity> own = open(me);
        TextView shown = own.get().findViewById(R.id.tvAddress);
        waitFor(() -> address.equals(shown.getText().toString()));
        own.destroy();
        c.destroy();
    }

    @Test
    public void friendsLocationScreen() {
        String f = friend();
        ActivityController<LocationActivity> c = open(f);
        // With no stored location the screen only toasts. It is closed, a location is added, and
        // it is reopened.
        toast("亲友暂未使用定位");
        c.destroy();
        s.addLocation(f, 31.3, 121.4, "上海市长宁区", now);
        LocationActivity b = (c = open(f)).get();
        TextView address = b.findViewById(R.id.tvAddress);
        waitFor(() -> "上海市长宁区".equals(address.getText().toString()));
        assertEquals("时间：" + TimeUtils.convertTime(now, "yyyy-MM-dd HH:mm:ss"),
                ((TextView) b.findViewById(R.id.tvLocationTime)).getText().toString());
        assertEquals(31.3, ((Marker) ((MapView) b.findViewById(R.id.bmapView)).getMap().getOverlays().get(0)).getPosition().latitude, 0);
        b.findViewById(R.id.navi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMapNavigate).performClick();
        // Map navigation builds a geo URI with the coordinates both as the point and as the query.
        assertEquals("geo:31.3,121.4?q=31.3,121.4", shadowOf(b).getNextStartedActivity().getDataString());
        b.findViewById(R.id.panorama).performClick();
        assertEquals(PanoramaActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        b.findViewById(R.id.switchover).performClick();
        waitFor(() -> tab(b) instanceof HistoryFragment);
        // A volume key press on the history tab must not switch the tab back.
        b.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(b) instanceof HistoryFragment);
        tab(b).getView().findViewById(R.id.ivReturn).performClick();
        waitFor(() -> tab(b) instanceof LocationFragment);
        // A sharing_off push naming this friend opens a dialog; its positive button (button1)
        // closes the location screen.
        new PushReceiver().onReceive(b, new Intent().putExtra("message", "{\"type\":\"sharing_off\",\"userName\":\"" + f + "\"}"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(b::isFinishing);
        c.destroy();
    }

    @Test
    public void trackHistoryDrawsTheChosenDay() {
        String f = friend();
        // A and B fall today, and B is the latest at 31.3. C and D fall 172800000 ms (48 hours)
        // earlier, and D is the later one at 31.21. The default view draws today's track ending at
        // B, the day2 tab finds nothing, and the day3 tab draws the track ending at D.
        s.addLocation(f, 31.2, 121.4, "A", now - 1);
        s.addLocation(f, 31.3, 121.4, "B", now);
        s.addLocation(f, 31.2, 121.4, "C", now - 172800000L);
        s.addLocation(f, 31.21, 121.4, "D", now - 172800000L + 1);
        ActivityController<LocationActivity> c = open(f);
        c.get().findViewById(R.id.switchover).performClick();
        waitFor(() -> tab(c.get()) instanceof HistoryFragment);
        View v = tab(c.get()).getView();
        assertTrack(v, 31.3, 11);
        v.findViewById(R.id.tvDay2).performClick();
        toast("没有找到昨天历史轨迹记录");
        c.destroy();
        // Cleared because HistoryActivity expects the same toast text, which would otherwise be
        // found at once from the previous screen.
        ShadowToast.reset();
        ActivityController<HistoryActivity> h = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("phoneNumber", f)).setup();
        v = h.get().getWindow().getDecorView();
        v.findViewById(R.id.tvDay2).performClick();
        toast("没有找到昨天历史轨迹记录");
        v.findViewById(R.id.tvDay3).performClick();
        assertTrack(v, 31.21, 14);
        h.destroy();
    }

    @Test
    public void sharingSwitchAsksOnlyBeforeTurningOff() {
        TestBackend.loggedIn();
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        TextView state = c.get().findViewById(R.id.tvTrackSwitchDescribe);
        // Sharing starts on, and the state text is awaited once the setting has loaded.
        waitFor(() -> "（好友能查看您位置）".equals(state.getText().toString()));
        c.get().findViewById(R.id.ivTrackSwitch).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "（好友查看不到您位置）".equals(state.getText().toString()));
        c.get().findViewById(R.id.ivTrackSwitch).performClick();
        waitFor(() -> "（好友能查看您位置）".equals(state.getText().toString()));
        // Only one AlertDialog was ever shown: turning sharing off asks for confirmation, and
        // turning it back on does not.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
        c.destroy();
    }
}
