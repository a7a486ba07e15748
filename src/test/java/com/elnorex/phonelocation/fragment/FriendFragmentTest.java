/*
 * Robolectric tests for FriendActivity's friend list. They cover sending non-VIP users to
 * PayActivity, the experience screen, list paging, friend and location notices, and the add-friend
 * form. The tests act as other users through the real CommonApiService from HttpUtils and swap the
 * cached login data with as(), which the helpers rely on to choose who makes each call. Any helper
 * that switches user puts the previous login back before returning. Notices are taken from the
 * BackendServer with takePushes and replayed by push() as the broadcast PushReceiver listens for.
 */
package com.elnorex.phonelocation.fragment;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.baidu.mapapi.map.*;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.*;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.*;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.*;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.jutil.PushReceiver;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

import stub.server.BackendServer;

import static com.elnorex.phonelocation.TestBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {
    /**
     * P is the password of every account the tests create; TIP is the config key that decides
     * whether the add-friend tip dialog appears.
     */
    private static final String P = "abc123", TIP = "dw_show_addfriend_tip";
    private BackendServer s;
    private CommonApiService api;
    private Application app;

    @Before
    public void setUp() {
        s = server();
        api = HttpUtils.getInstance().getService(CommonApiService.class);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void notVipExperienceAndStartWithPhone() {
        // Opened with a phone extra by a user who is not VIP: the first screen started must be
        // PayActivity, and the experience row stays visible.
        ActivityController<?> c = Robolectric.buildActivity(FriendActivity.class, new Intent().putExtra("phoneNumber", "13912345678")).setup();
        assertNext(PayActivity.class);
        assertTrue(c.get().findViewById(R.id.llExperience1).isShown());
        c.get().findViewById(R.id.tvExperience1).performClick();
        ActivityController<?> e = Robolectric.buildActivity(SimulationExperienceActivity.class, next()).setup();
        // The simulated trip must draw exactly three polylines on the map.
        assertEquals(3, ((MapView) e.get().findViewById(R.id.bmapView)).getMap().getOverlays().stream().filter(o -> o instanceof Polyline).count());
        e.destroy();
        // back from another screen on the back stack: the fragment builds a new view
        FragmentManager fm = ((FriendActivity) c.get()).getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.fragment_container, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        // A replace and then a pop make the friend fragment build its view again; the experience
        // row must still be shown afterwards.
        fm.popBackStackImmediate();
        assertTrue(c.get().findViewById(R.id.llExperience1).isShown());
        c.destroy();
    }

    @Test
    public void listPagingAndFriendNotices() {
        String me = vip(loggedIn());
        LoginVO mine = CacheUtils.getLoginData();
        String a = newPhone();
        s.addAccount(a, P);
        as(api.login(new RegisterUserDto(a, P)).getData());
        api.requestFriend(new RequestFriendDto().setOtherUserName(me));
        as(mine);
        ActivityController<?> c = open();
        View add = c.get().findViewById(R.id.addContainer);
        RecyclerView list = c.get().findViewById(R.id.recycler);
        // Waits for the empty-list add prompt before any friend exists.
        waitFor(add::isShown);
        // My first notice is a's request; the dialog text must start with a's phone, and
        // confirming accepts it.
        push(s.takePushes(me).get(0));
        assertTrue(msg().startsWith(a));
        ok();
        waitFor(() -> list.getChildCount() == 1);
        // a's request set no remark, and the row must show this default name text.
        assertEquals("还未命名", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertFalse(add.isShown());
        for (int i = 0; i < 20; i++) {
            befriend();
        }
        // Twenty more befriend() calls each queue a notice for me; replaying the last one
        // refreshes the list.
        push(s.takePushes(me).get(19));
        // The refresh shows 20 rows with load-more still on, and loading more adds the 21st and
        // turns it off, so the test depends on a page size of 20.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        SmartRefreshLayout l = c.get().findViewById(R.id.swipeToLoadLayout);
        assertTrue(l.isEnableLoadMore());
        l.autoLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertFalse(l.isEnableLoadMore());
        c.destroy();
    }

    @Test
    public void addFriend() {
        String me = loggedIn();
        ActivityController<?> c = open();
        View add = c.get().findViewById(R.id.ivAddFriend);
        add.performClick();
        // Not VIP and no tip flag yet: there is no dialog, and the click goes straight to
        // PayActivity.
        assertNull(ShadowDialog.getLatestDialog());
        assertNext(PayActivity.class);
        // The flag is turned on on the server and fetched into the cached login data, then turned
        // off on the server again. The tip still shows on the next click, so the cached value
        // decides, not the server's.
        s.setConfig(TIP, "true");
        InterfaceManager.WelcomeInterface.getConfig();
        waitFor(() -> CacheUtils.getLoginData().getConfigBoolean(TIP, false));
        s.setConfig(TIP, "false");
        add.performClick();
        tip();
        assertNext(PayActivity.class);
        vip(me);
        add.performClick();
        tip();
        ActivityController<?> ac = Robolectric.buildActivity(AddFriendActivity.class, next()).setup();
        Activity af = ac.get();
        View bt = af.findViewById(R.id.btAdd);
        EditText name = af.findViewById(R.id.etName), phone = af.findViewById(R.id.etPhone);
        // Pairs of name and phone inputs: empty name, empty phone, a phone that is too short, and
        // my own number, each matched in order to the toast in `out`.
        String[] in = {"", "123", "N", "", "N", "123", "N", me};
        String[] out = {"请输入亲友姓名", "请输入亲友手机号码", "账号只能输入手机号码", "不能添加自己为好友"};
        for (int i = 0; i < 4; i++) {
            name.setText(in[2 * i]);
            phone.setText(in[2 * i + 1]);
            bt.performClick();
            assertEquals(out[i], toast());
        }
        // A fresh number with no account shows the not-installed notice. Once the server has that
        // account, the same click sends the request and closes the screen.
        phone.setText(newPhone());
        bt.performClick();
        waitFor(af.findViewById(R.id.tvNotInstall)::isShown);
        s.addAccount(phone.getText().toString(), P);
        bt.performClick();
        waitFor(af::isFinishing);
        assertTrue(ShadowToast.showedToast("发送请求成功，对方同意后请刷新好友列表"));
        ac.destroy();
        c.destroy();
    }

    @Test
    public void askLocationAndLocationNotices() throws InterruptedException {
        String me = vip(loggedIn());
        // The friend is made before the list opens, so the first load shows exactly one row.
        LoginVO f = befriend();
        ActivityController<?> c = open();
        RecyclerView list = c.get().findViewById(R.id.recycler);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0).findViewById(R.id.tvLocation);
        row.performClick();
        waitFor(() -> msg().startsWith("查看好友位置"));
        // With f's sharing off, confirming the ask must give the sharing-closed toast. The next
        // click then shows that text at the start of its dialog instead of the ask dialog.
        share(f, false);
        ok();
        waitFor(() -> toast().equals("该好友关闭了共享位置"));
        row.performClick();
        waitFor(() -> msg().startsWith("该好友关闭了共享位置，"));
        share(f, true);
        row.performClick();
        waitFor(() -> msg().startsWith("查看好友位置"));
        ok();
        waitFor(() -> toast().equals("已发送请求"));
        as(f);
        // As f, my request is replayed and accepted. The notices already queued for me are dropped
        // first, so `reply` holds only f's answer.
        push(s.takePushes(f.getUserName()).get(0));
        s.takePushes(me);
        ok();
        List<String> reply = new ArrayList<>();
        // addAll returns true only once some notice for me has arrived, which ends the wait.
        waitFor(() -> reply.addAll(s.takePushes(me)));
        push(reply.get(0));
        ok();
        // Confirming the answer must open LocationActivity for f's user name.
        assertEquals(f.getUserName(), next().getStringExtra(LocationActivity.EXTRA_BEAN));
        assertNull(leaveWhileAnswering(row::performClick, c::destroy));
    }

    private String vip(String me) {
        // Grants VIP with the largest long as its time, then logs in again so the cached login
        // data carries the grant before isVIP is polled.
        s.grantFeature(me, "VIP", Long.MAX_VALUE);
        InterfaceManager.LoginInterface.Login(me, P);
        waitFor(AppValidationMgr::isVIP);
        return me;
    }

    // a new user whom I ask to be my friend and who accepts
    private LoginVO befriend() {
        // The current user sends the request with remark "F". Then the new account logs in and
        // accepts it using the id from its first notice, which must be that request because the
        // account has just been created.
        LoginVO mine = CacheUtils.getLoginData();
        String f = newPhone();
        s.addAccount(f, P);
        api.requestFriend(new RequestFriendDto().setOtherUserName(f).setFriendRemark("F"));
        LoginVO other = as(api.login(new RegisterUserDto(f, P)).getData());
        api.processRequest(new ProcessRequestFriendDto().setAccept(true)
                .setRequestId(new Gson().fromJson(s.takePushes(f).get(0), JPushBean.class).getId()));
        as(mine);
        return other;
    }

    /**
     * Switches to `who` only for the one call, so the caller's login stays cached afterwards.
     */
    private void share(LoginVO who, boolean on) {
        LoginVO back = CacheUtils.getLoginData();
        as(who);
        api.setShareMyLocation(new SetSharingLocationDto(on));
        as(back);
    }

    private static LoginVO as(LoginVO user) {
        CacheUtils.setLoginData(user);
        return user;
    }

    private void push(String json) {
        // The package makes the broadcast explicit to this app. Idling the main looper then runs
        // the receiver and whatever it posts before the test reads any dialog.
        app.sendBroadcast(new Intent(PushReceiver.ACTION).setPackage(app.getPackageName()).putExtra("message", json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertNext(Class<?> k) {
        assertEquals(k.getName(), next().getComponent().getClassName());
    }

    private ActivityController<?> open() {
        return Robolectric.buildActivity(FriendActivity.class).setup();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.tvPrimary).performClick();
    }

    /**
     * String.valueOf turns a null text into "null" rather than throwing, so a waitFor polling this
     * keeps going.
     */
    private static String msg() {
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    /**
     * Clicks the positive button of the latest dialog, then idles the main looper so the work
     * posted by the click has run before the next check.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
