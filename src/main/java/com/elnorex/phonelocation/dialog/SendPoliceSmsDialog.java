/*
 * Bottom-sheet dialog that prefills an emergency SMS text with the cached user name and lets the
 * user edit it. On "next" it passes the non-blank text to the registered listener and closes. Only
 * the close button or a successful send dismisses it.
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
import android.widget.EditText;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.T;

public class  SendPoliceSmsDialog extends Dialog implements View.OnClickListener {
    public interface SendPoliceSmsDialogListener{
        void onSendSms(String sms);
    }
    private Context context;
    private EditText etContent;
    private SendPoliceSmsDialogListener sendPoliceSmsDialogListener;

    public SendPoliceSmsDialog setListener(SendPoliceSmsDialogListener sendPoliceSmsDialogListener) {
        this.sendPoliceSmsDialogListener = sendPoliceSmsDialogListener;
        return this;
    }

    public SendPoliceSmsDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        init();
    }

    private void init() {
        // Back press and outside taps are both disabled, so the dialog closes only through its own
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_send_police_sms);
        WindowManager.LayoutParams layoutParams = null;
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        // Slide animation for the bottom-anchored, full-width window set up just above.
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        etContent = findViewById(R.id.etContent);
        // The prefill depends on CacheUtils.getUserPassword() returning an object when the dialog
        // is built.
        etContent.setText("【求助】我（" + CacheUtils.getUserPassword().getUserName() + "）当前发现可能的危险情况，需求报警协助。");
        findViewById(R.id.tvNext).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.tvNext:
                String content = etContent.getText().toString();
                // Whitespace-only text counts as empty. The toast appears and the dialog stays
                // open for editing.
                if (content.trim().equals("")) {
                    T.showShort(context, "请输入报警短信内容");
                    return;
                }
                // Unlike the close branch, this calls the listener with no null check, so
                // setListener must run before the user can tap next. The text is passed untrimmed.
                sendPoliceSmsDialogListener.onSendSms(content);
                dismiss();
                break;
        }
    }
}
