/*
 * Tells the user the network is off. One shared instance keeps the last dialog, so calls made
 * while it is showing add nothing. A context that can't host a dialog gets a toast through the
 * application context instead.
 */
package com.elnorex.phonelocation.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * Tells the user that the network is off. On a screen it shows one dialog at a time that offers the
 * network settings; elsewhere a toast.
 */
public class NetWorkNotHint {
    private static NetWorkNotHint instance;
    /**
     * dialog holds the last dialog built, and through it the Activity that built it, until the
     * next show replaces it.
     */
    private AlertDialog dialog;

    private NetWorkNotHint() {
    }

    public static synchronized NetWorkNotHint getInstance() {
        if (instance == null) {
            instance = new NetWorkNotHint();
        }
        return instance;
    }

    public void show(final Context context) {
        // A finishing Activity can't show a window, so it falls back to the toast, like any
        // non-Activity context.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Toast.makeText(context.getApplicationContext(), "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        // This guard keeps it to one dialog: a second call while the first is showing just
        // returns.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("网络提示")
                .setMessage("网络未连接，请检查网络设置")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // context is an Activity here, because of the first check, so no NEW_TASK
                        // flag is needed.
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }
}
