/*
 * Keeps one lazily built spinner ProgressDialog per instance. Either showDialog overload creates
 * it on first use, then sets the message and cancelable flag and shows it, and dismissDialog hides
 * it when it exists.
 */
package com.elnorex.phonelocation.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {
    private ProgressDialog progDialog = null;

    public  void showDialog(Context context, boolean cancelable) {
        // The dialog is bound to the context passed on the first call, and later calls reuse it
        // even if they pass another context.
        if (progDialog == null) {
            progDialog = new ProgressDialog(context);
            progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDialog.setIndeterminate(false);

        }
        // The message and cancelable flag are set on every call, so a reused dialog takes this
        // call's values rather than those from creation.
        progDialog.setMessage("正在加载...");
        progDialog.setCancelable(cancelable);
        progDialog.show();
    }

    /**
     * 显示带提示消息的dialog
     *
     * @param context
     * @param msg
     */
    public void showDialog(Context context, String msg, boolean cancelable) {
        if (progDialog == null) {
            progDialog = new ProgressDialog(context);
            progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDialog.setIndeterminate(false);

        }
        progDialog.setMessage(msg);
        progDialog.setCancelable(cancelable);
        progDialog.show();
    }

    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }
}
