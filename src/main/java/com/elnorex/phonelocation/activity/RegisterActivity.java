/*
 * Registration screen that checks a phone number and a password typed twice, then passes them to
 * RegisterInterface.loadRegister and waits for the reply on EventBus. initView registers the
 * activity with EventBus and wires the views, onClick sends the register tap to register, and
 * registerEventBus receives the RegisterResponseBean and closes the screen when the result code is
 * "0". The subscription lasts from initView until onDestroy, so a reply that arrives in between
 * reaches this instance.
 */
package com.elnorex.phonelocation.activity;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterActivity extends BaseActivity {
    //账号，密码，确认密码
    private EditText username_edt, password_edt, confirm_edt;
    /**
     * Trimmed copies of the three inputs, refreshed on each register attempt before validation
     * runs.
     */
    private String username, password, confirmPwd;
    /**
     * Must be ticked before any request is sent; its label also carries the two clickable
     * agreement links.
     */
    private CheckBox cbAgreement;
    private TextView tvNowLogin;//现在登录

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        // Registered here so registerEventBus can receive the network reply; paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        initViews();
        initAgreement();
    }

    private void initViews() {
        cbAgreement = findViewById(R.id.cbAgreement);
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        confirm_edt = findViewById(R.id.con_edt);
        tvNowLogin = findViewById(R.id.tvNowLogin);
        findViewById(R.id.ivRegister).setOnClickListener(this);
        tvNowLogin.setOnClickListener(this);
    }

    /**
     * Builds the checkbox label with two tappable, coloured ranges in the 15-character text:
     * indices 2 to 8 cover 《用户协议》 and indices 9 to the end (15) cover 《隐私政策》.
     */
    private void initAgreement() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("同意《用户协议》和《隐私政策》");

        ClickableSpan blueSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // The boolean picks which agreement page ProtocolActivity shows: false for the
                // first link, true for the second.
                ProtocolActivity.startActivity(context, false);
            }
        };
        ClickableSpan blueSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.startActivity(context, true);
            }
        };
        spannableString.setSpan(blueSpan, 2, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(blueSpan1, 9, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cbAgreement.setText(spannableString);
        // The colour spans reuse the same ranges as the click spans so the linked text stands out;
        // the label is set again afterwards so it shows them.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 2, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 9,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //加入这一行，点击事件才生效
        cbAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        cbAgreement.setText(spannableString);

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; taps on views with no matching case do nothing.
        switch (view.getId()) {
            case R.id.tvNowLogin:
                finish();
                break;
            case R.id.ivRegister:
                register();
                break;
            case R.id.tvProtocol:
                ProtocolActivity.startActivity(this, false);
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        // The network check runs first, before the fields are read, so an offline tap leaves the
        // stored values unchanged.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请连接网络");
            return;
        }
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        confirmPwd = confirm_edt.getText().toString().trim();
        // Checks run in order and only the first failure is reported. For example, with the box
        // ticked, a phone number entered and password "abc12", validation stops at the length test
        // because 5 < 6. Passwords must be 6 to 16 characters after trimming.
        if (!cbAgreement.isChecked()) {
            T.showShort(this, "请勾选同意用户协议和隐私政策");
        } else if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
        } else if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
        } else if (TextUtils.isEmpty(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_not_null));
        } else if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
        } else if (password.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
        } else if (confirmPwd.length() < 6) {
            T.showShort(this, getString(R.string.confirm_password_length_not_short_six));
        } else if (confirmPwd.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
        } else if (!AppValidationMgr.isPhone(username)) {

            T.showShort(this, getString(R.string.username_only_input_phone_number));
        } else if (AppValidationMgr.hasSpecialCharacter(password)) {

            T.showShort(this, getString(R.string.password_only_input_char_and_number));
        } else if (AppValidationMgr.hasSpecialCharacter(confirmPwd)) {

            T.showShort(this, getString(R.string.confirm_password_only_input_char_and_number));
        } else if (!confirmPwd.equals(password)) {

            T.showShort(this, getString(R.string.password_compare_fail));
        } else {
            // Reached only when every check passes; the outcome arrives later through
            // registerEventBus.
            RegisterInterface.loadRegister(username, password);
        }
    }

    //在onDestroy中取消注册EventBus(否则会出现内存泄露)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the message and finish can touch the UI directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean responseBean) {
        // The literal is compared first, so a null result code falls to the failure branch instead
        // of throwing.
        if ("0".equals(responseBean.getHead().getResultCode())) {
            T.showShort(this, "注册成功!");
            finish();
        } else {
            T.showShort(this, responseBean.getHead().getResultMsg());
        }
    }
}
