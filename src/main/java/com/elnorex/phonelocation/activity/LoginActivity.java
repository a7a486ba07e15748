/*
 * Logs the user in with a phone number and a password. On start it fills both fields from the
 * credentials in CacheUtils and, when both are present, tries to log in at once. onLogin checks
 * the network, the agreement box and the field rules before login sends the request through
 * LoginInterface. The reply comes back through EventBus to loginEventBus, which opens MainActivity
 * on result code "0" or else shows the server's message. The agreement text carries two clickable
 * spans that open ProtocolActivity, and the register link picks the SMS flow from a stored flag.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LoginInterface;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    private EditText username_edt, password_edt;
    private TextView register;
    private CheckBox cbAgreement;

    private String username;
    private String password;

    @Override
    protected void initView() {
        // Registered before initData, because initData may already send a login whose reply goes
        // to loginEventBus.
        EventBus.getDefault().register(this);
        setTitle("登录");
        // initViews must run before initData, which writes the fields and checks the checkbox
        // through onLogin.
        initViews();
        initData();
        initAgreement();
    }

    private void initAgreement() {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String title = "同意《用户协议》和《隐私政策》";
        spannable.append(title);
        ClickableSpan user = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The flag is false for the user-agreement span and true for the privacy span.
                ProtocolActivity.startActivity(context, false);
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ProtocolActivity.startActivity(context, true);
            }
        };
        // Indices 2 to 8 cover "《用户协议》" (characters 2 to 7). Index 9 to the end (15) covers
        // "《隐私政策》"; the "和" at 8 stays plain.
        spannable.setSpan(user, 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privacy, 9, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cbAgreement.setText(spannable);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 9, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes taps on the ClickableSpans reach their onClick.
        cbAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        cbAgreement.setText(spannable);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        username = CacheUtils.getUserPassword().getUserName();
        password = CacheUtils.getUserPassword().getPassword();
        username_edt.setText(username);
        password_edt.setText(password);
        // Auto-login goes through onLogin, so it still stops when the network is down or the
        // agreement box is unchecked.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            onLogin();
        }
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        cbAgreement =findViewById(R.id.cbAgreement);
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        register = findViewById(R.id.tvNowLogin);
        findViewById(R.id.ivLogin).setOnClickListener(this);
        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivLogin:
                onLogin();
                break;
            case R.id.tvNowLogin:
                // The stored flag defaults to false, so RegisterActivity is used unless the flag
                // has been set.
                boolean need_sms_verification_code = (boolean) SharePreferenceUtils.
                        get("need_sms_verification_code", false);
                if (need_sms_verification_code) {
                    startActivity(new Intent(this, RegisterSmsActivity.class));
                } else {
                    startActivity(new Intent(this, RegisterActivity.class));
                }
                break;
        }
    }

    /**
     * 登录
     */
    private void onLogin() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        // Reads the fields again, so edits made after auto-fill are used; surrounding spaces are
        // trimmed.
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();

        // Checks run in a fixed order and the first failure shows its message. For example,
        // "12345" fails on length before the phone-format check is reached.
        if (!cbAgreement.isChecked()) {
            T.showShort(this, "请勾选同意用户协议和隐私政策");
            return;
        }
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
            return;
        }
        if (username.length() < 6) {
            T.showShort(this, getString(R.string.username_length_not_short_six));
            return;
        }
        if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
            return;
        }
        // Together with the check above, this allows passwords of 6 to 16 characters after
        // trimming.
        if (password.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }

        if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
            return;
        }
        if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_only_input_char_and_number));
            return;
        }

        login();
    }

    /**
     * 登录请求
     */
    private void login() {
        showProgress();
        // The progress stays up until loginEventBus handles the reply.
        LoginInterface.Login(username, password);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(LoginResponseBean bean) {
        // Result code "0" means success. If the head is null, no message is shown and only the
        // progress is hidden.
        if (bean.getHead() != null && "0".equals(bean.getHead().getResultCode())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (bean.getHead() != null) {
            T.showShort(this, bean.getHead().getResultMsg());
            if ("用户名或密码错误".equals(bean.getHead().getResultMsg())) {
                // The password field is cleared only for this exact server message.
                password_edt.setText(null);
            }
        }
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so that a late login reply cannot reach a finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }
}
