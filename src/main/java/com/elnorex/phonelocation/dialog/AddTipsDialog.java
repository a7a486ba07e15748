/*
 * Centered confirmation dialog, 280 dp wide, with a message and OK and cancel buttons; either
 * button notifies the optional listener and then dismisses. The setters return this for chaining
 * and ignore null or empty text, so the layout's default wording stays in place. Views are bound
 * in init, which every constructor calls, so the setters can be used right after construction.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DensityUtil;

public class AddTipsDialog extends Dialog implements View.OnClickListener {
    TextView okTextView, cancelTextView, desTextView;
    /**
     * This type is the nested OnClickListener declared below, not DialogInterface.OnClickListener,
     * because a member type declared in this class hides the inherited one.
     */
    private OnClickListener onClickListener;
    private Context context;

    public AddTipsDialog setOkButtonText(String text) {
        if (!TextUtils.isEmpty(text)) {
            okTextView.setText(text);
        }
        return this;
    }

    public AddTipsDialog setDesMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            desTextView.setText(msg);
        }
        return this;
    }


    public AddTipsDialog setCancelButtonText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelTextView.setText(text);
        }
        return this;
    }

    public AddTipsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public AddTipsDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public AddTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    /**
     * Uses the Dialog constructor that takes a cancelable flag and a cancel listener instead of a
     * theme, so this dialog gets the default dialog theme rather than myDialogTheme.
     */
    protected AddTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_add_tips);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            // Width is fixed at 280 dp converted through DensityUtil.dp2px, so it does not scale
            // with the screen width.
            layoutParams.width = DensityUtil.dp2px(280.0F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        okTextView = findViewById(R.id.bt_ok);
        cancelTextView = findViewById(R.id.bt_cancel);
        desTextView = findViewById(R.id.text1);
        okTextView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener runs before dismiss, so it sees the dialog still showing; when no
            // listener is set, the button only dismisses.
            case R.id.bt_cancel:
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                dismiss();

                break;
            case R.id.bt_ok:
                if (onClickListener != null) {
                    onClickListener.onOk();
                }
                dismiss();
                break;
            default:
                break;
        }

    }


    public interface OnClickListener {
        void onOk();

        void onCancel();
    }
}
