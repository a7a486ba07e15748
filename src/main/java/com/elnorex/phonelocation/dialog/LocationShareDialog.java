/*
 * Shows the cached address in a full-width sheet pinned to the screen bottom and reports which of
 * its two buttons was tapped. The caller builds it with the address, may chain setListener, then
 * shows it. Each button dismisses first and then notifies the listener, if one was set.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;

/**
 * Bottom dialog showing my cached address, with a share button. Either button closes it; share
 * hands the address to the listener.
 */
public class LocationShareDialog extends Dialog implements View.OnClickListener {
    public interface LocationShareListener {
        void onClose();

        void onShare(String address);
    }

    /**
     * May be null or empty; init then shows a fixed placeholder text, but onShare still receives
     * this raw value.
     */
    private String address;
    private LocationShareListener listener;

    public LocationShareDialog(@NonNull Context context, String address) {
        super(context, R.style.BottomDialog);
        // Must be set before init, because init reads it to fill the address text.
        this.address = address;
        init();
    }

    /**
     * Optional and returns this for chaining; with no listener, both buttons just close the
     * dialog.
     */
    public LocationShareDialog setListener(LocationShareListener listener) {
        this.listener = listener;
        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_location_share);
        // getWindow can return null, so the size, gravity and animation are applied only when a
        // window exists.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
        }
        TextView tvAddress = findViewById(R.id.tvShareAddress);
        tvAddress.setText(TextUtils.isEmpty(address) ? "暂未获取到当前位置" : address);
        findViewById(R.id.tvShareClose).setOnClickListener(this);
        findViewById(R.id.tvShareLocation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvShareClose:
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.tvShareLocation:
                // Dismissed before the callback, so the listener runs with the dialog already
                // closing.
                dismiss();
                if (listener != null) {
                    listener.onShare(address);
                }
                break;
        }
    }
}
