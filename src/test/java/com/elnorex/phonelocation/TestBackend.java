/*
 * Shared helpers for tests that need the backend. server starts the test server on a free port
 * once per JVM and publishes its address as a system property. newPhone and loggedIn make fresh
 * accounts. leaveWhileAnswering and waitFor control timing between the test thread, request
 * threads and the main looper. All state is static, so it lasts for the whole test run.
 */
package com.elnorex.phonelocation;

import android.os.Looper;
import android.text.TextUtils;

import com.elnorex.phonelocation.activity.InterfaceManager;
import com.elnorex.phonelocation.net.net.CacheUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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
                // Port 0 lets the system choose a free port; baseUrl then reports the address
                // actually bound.
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The property is set once, right after the start, so every later call sees the same
            // address.
            System.setProperty("phonelocation.host", server.baseUrl());
        }
        return server;
    }

    /**
     * users counts the phones handed out in this JVM and is never reset.
     */
    private static int users;

    /**
     * A phone number that no earlier test used (the server keeps its accounts for the whole run).
     */
    public static synchronized String newPhone() {
        // users 1 gives "13900000001" and 42 gives "13900000042": 11 digits that pass isPhone.
        // Past 9999 the number grows to 12 digits.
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
        // Login answers asynchronously; the token appearing in the cache shows that it has
        // finished.
        waitFor(() -> !TextUtils.isEmpty(CacheUtils.getLoginData().getToken()));
        return phone;
    }

    /**
     * Runs start, which sends a request from a new thread, then leave while the server holds that
     * request; lets the server answer and returns what the request's thread threw, or null.
     */
    public static Throwable leaveWhileAnswering(Runnable start, Runnable leave) throws InterruptedException {
        // Threads alive before start are recorded, so only the ones start creates are picked out
        // afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Throwable[] thrown = {null};
        List<Thread> started = new ArrayList<>();
        // start and leave both run while this thread holds the server's monitor, and the request
        // is answered only after the block ends, so leave always happens before the answer.
        synchronized (server()) {
            start.run();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Only threads named "Thread-…" are taken, which is the default name of a Thread
                // created without one; threads with other names are skipped.
                if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                    // The handler records what a request thread throws; with several throwing, the
                    // last one wins.
                    t.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
                    started.add(t);
                }
            }
            leave.run();
        }
        for (Thread t : started) {
            // Each join waits up to five seconds, so the request threads have finished, or timed
            // out, before the result is returned.
            t.join(5000);
        }
        return thrown[0];
    }

    /**
     * Idles the main looper until the condition holds (the app's requests run on other threads
     * and answer on the main thread), for at most five seconds.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Each round runs the main-looper tasks due within the next 50 ms of looper time
            // before checking, so even a condition that is already true costs one idle round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that turns true in the
            // last round still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep gives request threads real time to progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
