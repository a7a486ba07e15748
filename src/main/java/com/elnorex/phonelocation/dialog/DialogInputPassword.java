/*
 * Centered, non-cancelable dialog with one text field and confirm and close buttons. Confirm
 * rejects text that is empty after trimming and calls T.show with a message instead. Otherwise it
 * passes the untrimmed text and this dialog to the RenameListener and leaves the dialog open, so
 * the listener decides when to dismiss it. Close only dismisses.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.T;

public class DialogInputPassword extends Dialog implements View.OnClickListener {
    private EditText etName;
    private RenameListener renameListener;
    private Context context;

    public DialogInputPassword setListener(RenameListener renameListener) {
        this.renameListener = renameListener;
        return this;
    }

    public DialogInputPassword(Context context) {
        super(context, R.style.mDialog);
        this.context = context;
        init();
    }

    private void init() {
        // setCancelable(false) blocks both the back key and outside touches, so the dialog closes
        // only through the close button or a dismiss made by the listener.
        setCancelable(false);
        setContentView(R.layout.dialog_input_password);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(getContext(), 50.0F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        etName = findViewById(R.id.etName);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                String s = etName.getText().toString();
                // Only this check trims: "  ab " passes and reaches the listener with its spaces,
                // while "   " stops here.
                if (s.trim().equals("")) {
                    T.show(context, "密码不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                // The listener must be set before confirm is tapped, because it is called without
                // a null check.
                renameListener.onConfirm(s, DialogInputPassword.this);
                break;
            case R.id.close:
                this.dismiss();
                break;
        }
    }

    public interface RenameListener {
        void onConfirm(String name, DialogInputPassword dialog);
    }
}
