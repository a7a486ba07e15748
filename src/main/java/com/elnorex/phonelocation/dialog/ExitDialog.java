/*
 * Custom centred confirmation dialog with layout dialog_exit and style mDialog. init runs once in
 * the constructor: it sets the content, sizes the window and wires both buttons. setListener can
 * therefore be called at any time before the confirm tap.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.ScreenUtils;

/**
 * Asks to confirm logging out. The confirm button closes the dialog and hands it to the listener.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {
    public interface ExitListener {
        void onExit(ExitDialog dialog);
    }

    private Context context;
    /**
     * Null until setListener is called; with no listener, confirm only closes the dialog.
     */
    private ExitListener exitListener;

    public ExitDialog(@NonNull Context context) {
        super(context, R.style.mDialog);
        this.context = context;
        init();
    }

    public ExitDialog setListener(ExitListener exitListener) {
        this.exitListener = exitListener;
        return this;
    }

    private void init() {
        // The content view must be set before the findViewById calls below, which look up views
        // inside it.
        setContentView(R.layout.dialog_exit);
        Window window = getWindow();
        // If there is no window, sizing is skipped but both buttons are still wired.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Screen width minus 60dp. For example, a 1080px screen at density 3 gives 1080 - 180
            // = 900px. The height follows the content.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 60.0F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        findViewById(R.id.tvExitCancel).setOnClickListener(this);
        findViewById(R.id.tvExitConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvExitCancel:
                dismiss();
                break;
            case R.id.tvExitConfirm:
                // Dismissed before the callback, so the listener runs with the dialog already
                // closing and can start a new screen or finish the current one.
                dismiss();
                if (exitListener != null) {
                    exitListener.onExit(this);
                }
                break;
        }
    }
}
