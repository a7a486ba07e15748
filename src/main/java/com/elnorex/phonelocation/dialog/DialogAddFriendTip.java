/*
 * Centered tip dialog with a primary and a secondary button. The primary button calls the optional
 * listener's onConfirm and then dismisses, while the secondary button only dismisses.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.ScreenUtils;

public class DialogAddFriendTip extends Dialog implements View.OnClickListener {
    private OnClickListener listener;
    private Context context;

    public DialogAddFriendTip setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public DialogAddFriendTip(Context context) {
        super(context, R.style.mDialog);
        this.context = context;
        init();
    }

    private void init() {
        // Outside touches are ignored, so the dialog closes only through one of its two buttons or
        // the back key.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_add_friend_tip);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            // Width is the screen width minus 60 dp as reported by ScreenUtils, which keeps the
            // same margin around the dialog on any screen.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 60.0F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        findViewById(R.id.tvPrimary).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrimary:
                // onConfirm is called before dismiss, and a null listener is skipped.
                if (listener != null) listener.onConfirm();
                dismiss();
                break;
            case R.id.tvSecondary:
                dismiss();
                break;
        }
    }

    public interface OnClickListener {
        void onConfirm();
    }
}
