package com.elnorex.phonelocation;

import android.os.Looper;
import android.text.TextUtils;

import com.elnorex.phonelocation.activity.InterfaceManager;
import com.elnorex.phonelocation.net.net.CacheUtils;

import java.io.IOException;
import java.time.Duration;

import stub.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once and points the app at it, before any app class reads the
 * setting; waits for what the app does off the main thread.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("phonelocation.host", server.baseUrl());
        }
        return server;
    }

    private static int users;

    /**
     * A phone number that no earlier test used (the server keeps its accounts for the whole run).
     */
    public static synchronized String newPhone() {
        return String.format("1390000%04d", ++users);
    }

    /**
     * Makes an account on the server and logs it in through the app's own login call, which
     * stores the credentials and the token; returns the phone.
     */
    public static String loggedIn() {
        String phone = newPhone();
        server().addAccount(phone, "abc123");
        InterfaceManager.LoginInterface.Login(phone, "abc123");
        waitFor(() -> !TextUtils.isEmpty(CacheUtils.getLoginData().getToken()));
        return phone;
    }

    /**
     * Idles the main looper until the condition holds (the app's requests run on other threads
     * and answer on the main thread), for at most five seconds.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
