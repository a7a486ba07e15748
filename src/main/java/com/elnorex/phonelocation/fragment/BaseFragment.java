/*
 * Base for the app's fragments, with shared helpers for starting activities, a single reusable
 * wait dialog, simple alert dialogs and typed view lookup. It also provides an empty click handler
 * that subclasses can override.
 */
package com.elnorex.phonelocation.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private ProgressDialog mProgressDialog;
    public Context context;
    /**
     * Wall-clock milliseconds taken when this fragment object was constructed.
     */
    public long time = System.currentTimeMillis();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context stays null until onCreate runs, so subclasses must not read it in field
        // initializers or constructors.
        context = getActivity();
    }

    protected void openActivity(Class<?> clazz) {
        openActivity(clazz, null);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    protected void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this.getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showProgress() {
        showProgress(true);
    }

    /**
     * The cancelable flag and message are applied only when the dialog is first created. A later
     * call with a different flag keeps the first one.
     */
    public void showProgress(boolean cancleable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this.getActivity());
            mProgressDialog.setCancelable(cancleable);
            mProgressDialog.setMessage("请稍候...");
        }
        // The isShowing check makes repeated calls harmless instead of showing the dialog again.
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * A button is added only for a non-null listener, so passing both as null shows a title and
     * message with no buttons.
     */
    protected void showAlertDialog(String title, String message,
                                   DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this.getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        if (positiveListener != null)
            builder.setPositiveButton("确定", positiveListener);
        if (negativeListener != null)
            builder.setNegativeButton("取消", negativeListener);
        builder.create().show();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(View view, int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onClick(View view) {
    }
}
