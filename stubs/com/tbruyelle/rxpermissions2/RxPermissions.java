// Stand-in for RxPermissions' com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions is not served).
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Permission requests as Observables. Shows no system dialog: each permission is answered from
 * its real state on the device (ContextCompat.checkSelfPermission).
 */
public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits one Permission per name, in order, when subscribed, then completes. Each is read at
     * subscription time.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Permission> results = new ArrayList<>();
            for (String name : permissions) {
                results.add(new Permission(name, isGranted(name)));
            }
            return Observable.fromIterable(results);
        });
    }

    /** True when the app holds the permission. */
    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
