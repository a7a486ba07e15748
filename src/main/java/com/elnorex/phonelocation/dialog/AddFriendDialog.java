/*
 * Bottom sheet dialog for entering a friend's phone number and name. The add button checks the
 * phone with AppValidationMgr.isInputPhoneSucceed and, if it passes, hands both texts to the
 * AddListener; the close button only dismisses. The view fields are looked up in init, which the
 * constructor calls, so setPhone and setNotInstallHintShow work straight after construction. A
 * successful add does not dismiss the dialog, so closing it is left to the caller.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppValidationMgr;

public class AddFriendDialog extends Dialog implements View.OnClickListener {
    private View tvNotInstall;
    private AppCompatEditText etPhone, etName;
    private AddListener queryListener;
    private Context context;

    /**
     * Returns this so it can be chained after the constructor. It must be called before the add
     * button is tapped, because onClick uses queryListener without a null check.
     */
    public AddFriendDialog setListener(AddListener queryListener) {
        this.queryListener = queryListener;
        return this;
    }

    public AddFriendDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        init();
    }

    public void setPhone(String phone) {
        if (etPhone != null) {
            etPhone.setText(phone);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hint's space in the layout, so the sheet height stays
     * the same when the hint is toggled.
     */
    public void setNotInstallHintShow(boolean show) {
        if (tvNotInstall != null) {
            tvNotInstall.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void init() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_add_friend);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            layoutParams = window.getAttributes();

        }
        if (layoutParams != null) {
            // Uses the full display width in pixels so the sheet spans the screen edge to edge,
            // while its height follows its content.
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        tvNotInstall = findViewById(R.id.tvNotInstall);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                String s = etPhone.getText().toString();
                boolean isSucceed = AppValidationMgr.isInputPhoneSucceed(context, s);
                if (isSucceed) {
                    queryListener.onFriendQuery(s, etName.getText().toString());
                }
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    public interface AddListener {
        void onFriendQuery(String phone, String name);
    }
}
