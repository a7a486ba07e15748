/*
 * Robolectric tests that drive the welcome, login, register, SMS-register and settings screens
 * against the stub backend from TestBackend. Each test clicks real views, then checks toasts, the
 * next started activity and the values cached in SharePreferenceUtils and CacheUtils. setUp turns
 * SMS verification off and auto login on before every test. A test that needs another setting
 * changes the server config before it builds any activity. Asynchronous results are awaited with
 * TestBackend.waitFor, and each controller is destroyed once its step is done. The
 * "phonelocation.host" system property is shared by all tests, so code that redirects it restores
 * it in a finally block.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.TestBackend;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Stub backend shared by the helpers and tests; setUp assigns a fresh reference before each
     * test.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.server();
        // Off by default so registration needs no code;
        // firstLaunchStoresConsentAndConfigThenOpensLogin flips it to check that the value is
        // cached.
        server.setConfig("need_sms_verification_code", "false");
        // On by default so autoLoginOpensHomeOrLoginWhenItFails can log in straight from the
        // welcome screen; settingsLogoutAndDeleteAccount turns it off.
        server.setConfig("system_auto_login", "true");
    }

    /**
     * Reads the intent the activity last started through its shadow; it throws
     * NullPointerException if nothing was started, so call it only after the screen has navigated.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Text of the most recent toast, or null when none has been shown since the last reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Writes the consent flag before building the screen, so WelcomeActivity is created, started
     * and resumed as if the user had already agreed. The first-launch test shows that this flag is
     * set by clicking the consent view.
     */
    private static ActivityController<WelcomeActivity> consentedWelcome() {
        SharePreferenceUtils.put("is_read_protocol", true);
        return Robolectric.buildActivity(WelcomeActivity.class).setup();
    }

    @Test
    public void firstLaunchStoresConsentAndConfigThenOpensLogin() {
        // Set before the activity is built so the config the welcome screen fetches carries
        // "true", which the check on the cached flag below relies on.
        server.setConfig("need_sms_verification_code", "true");
        // Snapshot of the server's device users so the later wait can demand exactly one new
        // registration.
        int devices = server.deviceUserCount();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Clicks the consent view in the dialog that an unconsented first launch shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvProtocolConsent).performClick();
        TestBackend.waitFor(() -> welcome.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), nextScreen(welcome.get()));
        assertEquals(true, SharePreferenceUtils.get("is_read_protocol", false));
        assertEquals(true, SharePreferenceUtils.get("need_sms_verification_code", false));
        // Device registration finishes on its own after navigation, so the count is awaited rather
        // than asserted.
        TestBackend.waitFor(() -> server.deviceUserCount() == devices + 1);
        welcome.destroy();
    }

    @Test
    public void welcomeToastsNoNetworkAndFailedConfig() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connected network can be restored for the second half of the test.
        android.net.NetworkInfo connected = manager.getActiveNetworkInfo();
        // A null active network makes the welcome screen report that there is no network.
        shadowOf(manager).setActiveNetworkInfo(null);
        ActivityController<WelcomeActivity> welcome = consentedWelcome();
        TestBackend.waitFor(() -> "网络未打开，请打开网络重试".equals(toast()));
        welcome.destroy();

        shadowOf(manager).setActiveNetworkInfo(connected);
        // Loopback port 1 refuses connections, so the config request fails while the network still
        // counts as connected.
        System.setProperty("phonelocation.host", "http://127.0.0.1:1");
        try {
            welcome = consentedWelcome();
            TestBackend.waitFor(() -> "请求配置失败，请重新打开App".equals(toast()));
            // A failed config request keeps the user on the welcome screen instead of moving on.
            assertFalse(welcome.get().isFinishing());
            welcome.destroy();
        } finally {
            // Restored even if the waits fail, so later tests still reach the stub server.
            System.setProperty("phonelocation.host", server.baseUrl());
        }
    }

    @Test
    public void autoLoginOpensHomeOrLoginWhenItFails() {
        String phone = TestBackend.newPhone();
        server.addAccount(phone, "abc123");
        // Cached credentials are what auto login uses from the welcome screen.
        CacheUtils.setUserNamePassword(phone, "abc123");
        ActivityController<WelcomeActivity> welcome = consentedWelcome();
        TestBackend.waitFor(() -> welcome.get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextScreen(welcome.get()));
        welcome.destroy();

        // Same account with a wrong password: auto login fails and the welcome screen opens
        // LoginActivity instead of MainActivity.
        CacheUtils.setUserNamePassword(phone, "wrong1");
        ActivityController<WelcomeActivity> again = consentedWelcome();
        TestBackend.waitFor(() -> again.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), nextScreen(again.get()));
        again.destroy();
    }

    @Test
    public void loginChecksInOrderThenLogsIn() {
        String phone = TestBackend.newPhone();
        server.addAccount(phone, "abc123");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        EditText user = login.findViewById(R.id.account_edt);
        EditText password = login.findViewById(R.id.pwd_edt);
        // Each click shows only the first failed check. The expected order is agreement box, empty
        // user name, user name shorter than six, user name not a phone number, then password
        // characters.
        login.findViewById(R.id.ivLogin).performClick();
        assertEquals("请勾选同意用户协议和隐私政策", toast());
        ((CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
        login.findViewById(R.id.ivLogin).performClick();
        assertEquals(login.getString(R.string.username_not_null), toast());
        // "12345" has five characters, so the length check fires before anything looks at the
        // short password.
        user.setText("12345");
        password.setText("abc");
        login.findViewById(R.id.ivLogin).performClick();
        assertEquals(login.getString(R.string.username_length_not_short_six), toast());
        // Eleven digits, yet rejected by the phone-number check, while "abc123" passes the
        // password checks.
        user.setText("23900000000");
        password.setText("abc123");
        login.findViewById(R.id.ivLogin).performClick();
        assertEquals(login.getString(R.string.username_only_input_phone_number), toast());
        user.setText(phone);
        // The '#' is the only character that fails, so the password-character message is expected.
        password.setText("abc12#");
        login.findViewById(R.id.ivLogin).performClick();
        assertEquals(login.getString(R.string.password_only_input_char_and_number), toast());

        // Valid format but wrong password: the server rejects the login, and the password field is
        // cleared for a retry.
        password.setText("abc124");
        login.findViewById(R.id.ivLogin).performClick();
        TestBackend.waitFor(() -> "用户名或密码错误".equals(toast()));
        assertEquals("", password.getText().toString());
        password.setText("abc123");
        login.findViewById(R.id.ivLogin).performClick();
        TestBackend.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextScreen(login));
        // A successful login caches the user name that was typed.
        assertEquals(phone, CacheUtils.getUserPassword().getUserName());
        controller.destroy();
    }

    @Test
    public void registerChecksThenRegistersOnce() {
        String phone = TestBackend.newPhone();
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = controller.get();
        ((CheckBox) register.findViewById(R.id.cbAgreement)).setChecked(true);
        ((EditText) register.findViewById(R.id.account_edt)).setText(phone);
        ((EditText) register.findViewById(R.id.pwd_edt)).setText("abc123");
        // Agreement, account and password are filled, so an empty confirmation is the first check
        // to fail.
        register.findViewById(R.id.ivRegister).performClick();
        assertEquals(register.getString(R.string.confirm_password_not_null), toast());
        ((EditText) register.findViewById(R.id.con_edt)).setText("abc124");
        register.findViewById(R.id.ivRegister).performClick();
        assertEquals(register.getString(R.string.password_compare_fail), toast());
        ((EditText) register.findViewById(R.id.con_edt)).setText("abc123");
        // Matching passwords: the activity finishes once the server creates the account.
        register.findViewById(R.id.ivRegister).performClick();
        TestBackend.waitFor(register::isFinishing);
        assertEquals("注册成功!", toast());
        assertTrue(server.hasAccount(phone));
        controller.destroy();

        // A second registration with the same phone is rejected by the server, and the screen
        // stays open.
        ActivityController<RegisterActivity> second = Robolectric.buildActivity(RegisterActivity.class).setup();
        ((CheckBox) second.get().findViewById(R.id.cbAgreement)).setChecked(true);
        ((EditText) second.get().findViewById(R.id.account_edt)).setText(phone);
        ((EditText) second.get().findViewById(R.id.pwd_edt)).setText("abc123");
        ((EditText) second.get().findViewById(R.id.con_edt)).setText("abc123");
        second.get().findViewById(R.id.ivRegister).performClick();
        TestBackend.waitFor(() -> "该手机号已注册".equals(toast()));
        assertFalse(second.get().isFinishing());
        second.destroy();
    }

    @Test
    public void smsRegistrationCountsDownAndNeedsTheSentCode() {
        String phone = TestBackend.newPhone();
        ActivityController<RegisterSmsActivity> controller = Robolectric.buildActivity(RegisterSmsActivity.class).setup();
        RegisterSmsActivity register = controller.get();
        ((CheckBox) register.findViewById(R.id.cbAgreement)).setChecked(true);
        ((EditText) register.findViewById(R.id.account_edt)).setText(phone);
        // Requesting a code turns the button into a countdown ending in the seconds suffix; a
        // value above 80 shows that it has only just started.
        register.findViewById(R.id.tvGetSmsCode).performClick();
        TextView getCode = register.findViewById(R.id.tvGetSmsCode);
        TestBackend.waitFor(() -> getCode.getText().toString().endsWith("秒"));
        assertTrue(Integer.parseInt(getCode.getText().toString().replace("秒", "")) > 80);
        // Code the stub server sent for this phone.
        String code = server.lastSmsCode(phone);
        ((EditText) register.findViewById(R.id.pwd_edt)).setText("abc123");
        ((EditText) register.findViewById(R.id.con_edt)).setText("abc123");
        ((EditText) register.findViewById(R.id.etSmsCode)).setText("0".equals(code.substring(0, 1)) ? "1" + code.substring(1) : "0" + code.substring(1));
        register.findViewById(R.id.ivRegister).performClick();
        TestBackend.waitFor(() -> "验证码错误".equals(toast()));
        // A wrong code must not create the account.
        assertFalse(server.hasAccount(phone));
        ((EditText) register.findViewById(R.id.etSmsCode)).setText(code);
        register.findViewById(R.id.ivRegister).performClick();
        TestBackend.waitFor(register::isFinishing);
        assertTrue(server.hasAccount(phone));
        controller.destroy();
    }

    @Test
    public void expiredTokenLogsOut() {
        String phone = TestBackend.loggedIn();
        // Seeds a cached address and save time so the test can check that logout clears them.
        new CacheInteracter(RuntimeEnvironment.getApplication()).setAddress("somewhere");
        SharePreferenceUtils.put("save_time", 1L);
        // Swaps the cached login for one whose token is the string "expired", so the next
        // authenticated request is refused.
        CacheUtils.setLoginData(new Gson().fromJson("{\"userName\":\"" + phone + "\",\"token\":\"expired\"}", LoginVO.class));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Any authenticated request works here; the friend-list call is what makes the server
        // reject the token and the home screen log out.
        FriendInterface.friendList(new FriendListDto(0));
        TestBackend.waitFor(() -> home.get().isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Logging out on an expired token clears the cached address and resets save_time to 0.
        assertEquals("", new CacheInteracter(RuntimeEnvironment.getApplication()).getAddress());
        assertEquals(0L, SharePreferenceUtils.get("save_time", 0L));
        home.destroy();
    }

    @Test
    public void settingsLogoutAndDeleteAccount() {
        server.setConfig("system_auto_login", "false");
        String phone = TestBackend.loggedIn();
        CacheUtils.setConfigs(Collections.singletonMap("system_auto_login", "false"));
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();
        setting.findViewById(R.id.tvLogout).performClick();
        // Logout goes through a confirmation dialog and clears the cached user name.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExitConfirm).performClick();
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        assertEquals(LoginActivity.class.getName(), nextScreen(setting));
        controller.destroy();

        // Logout removed the credentials, so they are cached again before the account is deleted.
        CacheUtils.setUserNamePassword(phone, "abc123");
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        setting = controller.get();
        setting.findViewById(R.id.tvDeleteAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The password dialog appears only after pending main-looper work runs, so the looper is
        // idled before the latest dialog is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.etName)).setText("wrong12");
        password.findViewById(R.id.tvConfirm).performClick();
        TestBackend.waitFor(() -> "密码错误".equals(toast()));
        // A wrong password keeps the dialog open and the account on the server.
        assertTrue(password.isShowing() && server.hasAccount(phone));
        ((EditText) password.findViewById(R.id.etName)).setText("abc123");
        password.findViewById(R.id.tvConfirm).performClick();
        // setting was reassigned above, so an effectively final copy is needed for the method
        // reference.
        SettingActivity shown = setting;
        TestBackend.waitFor(shown::isFinishing);
        assertFalse(server.hasAccount(phone));
        assertEquals(LoginActivity.class.getName(), nextScreen(shown));
        controller.destroy();
    }
}
