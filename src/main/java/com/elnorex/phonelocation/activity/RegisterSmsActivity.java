/*
 * Phone-number registration with an SMS code: the user requests a code, enters it along with a
 * password typed twice, and the activity sends all three through
 * RegisterInterface.loadSmsCodeRegister. Both requests answer asynchronously over EventBus.
 * sendSmsEventBus handles the code request and starts a 90-second countdown on success, while
 * registerEventBus handles the registration result. The countdown timer and the EventBus
 * subscription are shared across these callbacks, and both are released in onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.os.CountDownTimer;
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
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterSmsActivity extends BaseActivity {

    //账号，密码，确认密码
    private EditText username_edt, password_edt, confirm_edt, etSmsCode;
    /**
     * Trimmed input values captured by register before validation; here smsCode is only checked
     * for being non-empty.
     */
    private String username, password, confirmPwd, smsCode;
    private CheckBox cbAgreement;
    /**
     * tvGetSmsCode also serves as the countdown display while a code request is cooling down.
     */
    private TextView tvNowLogin, tvGetSmsCode;//现在登录

    @Override
    protected int layoutId() {
        return R.layout.activity_register_sms;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        initViews();
        initAgreement();
    }

    /**
     * Created once in initViews and started only after the server confirms a code was sent; set to
     * null in onDestroy.
     */
    private SmsCountDownTimer mCountDownTimer;


    private void initViews() {
        // 90000 ms in total with a tick every 1000 ms, so the label counts down from about 90
        // seconds.
        mCountDownTimer = new SmsCountDownTimer(90000, 1000);
        cbAgreement = findViewById(R.id.cbAgreement);
        etSmsCode = findViewById(R.id.etSmsCode);
        tvGetSmsCode = findViewById(R.id.tvGetSmsCode);
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        confirm_edt = findViewById(R.id.con_edt);
        tvNowLogin = findViewById(R.id.tvNowLogin);
        // The get-code, register and login-now views all route through this activity's onClick.
        tvGetSmsCode.setOnClickListener(this);
        findViewById(R.id.ivRegister).setOnClickListener(this);
        tvNowLogin.setOnClickListener(this);
    }


    /**
     * Same label as the plain registration screen: in the 15-character text, indices 2 to 8 hold
     * 《用户协议》 and 9 to 15 hold 《隐私政策》, and each range is made clickable and coloured.
     */
    private void initAgreement() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("同意《用户协议》和《隐私政策》");

        ClickableSpan blueSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // false opens the first agreement page, true opens the second.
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
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 2, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 9,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //加入这一行，点击事件才生效
        cbAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting the text again after adding the colour spans makes the label show them.
        cbAgreement.setText(spannableString);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvNowLogin:
                finish();
                break;
            case R.id.tvGetSmsCode:
                // The number is read untrimmed here, unlike in register, and must pass
                // AppValidationMgr.isPhone before any code request is made.
                String mobile = username_edt.getText().toString();
                if (AppValidationMgr.isPhone(mobile)) {
                    // The reply comes back as a SendSmsCodeEvent to sendSmsEventBus; the countdown
                    // does not start until then.
                    RegisterInterface.sendSms(mobile);
                } else {
                    T.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                }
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
        // An offline tap stops here, before any field is read.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请连接网络");
            return;
        }
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        confirmPwd = confirm_edt.getText().toString().trim();
        smsCode = etSmsCode.getText().toString().trim();
        // Checks run in order and only the first failure is reported. The SMS code is checked
        // right after the phone number is found non-empty, before the password rules. Passwords
        // must be 6 to 16 characters, so a 17-character password fails the upper bound.
        if (!cbAgreement.isChecked()) {
            T.showShort(this, "请勾选同意用户协议和隐私政策");
        } else if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
        } else if (TextUtils.isEmpty(smsCode)) {
            T.showShort(this, getString(R.string.sms_not_null));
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
            // Sent only when all checks pass; the result is delivered to registerEventBus.
            RegisterInterface.loadSmsCodeRegister(username, password, smsCode);
        }
    }

    //在onDestroy中取消注册EventBus(否则会出现内存泄露)
    @Override
    protected void onDestroy() {
        // Cancelling the timer before teardown stops onTick and onFinish from updating
        // tvGetSmsCode after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean responseBean) {
        // A result code of "0" means success and closes the screen; any other code shows the
        // server's message instead.
        if ("0".equals(responseBean.getHead().getResultCode())) {
            T.showShort(this, "注册成功!");
            finish();
        } else {
            T.showShort(this, responseBean.getHead().getResultMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSmsEventBus(SendSmsCodeEvent sendSmsCodeEvent) {
        // Only a successful ApiResponse starts the cooldown, so after a failed request the button
        // stays usable for another try.
        if (sendSmsCodeEvent != null) {
            ApiResponse apiResponse = sendSmsCodeEvent.getApiResponse();
            if (apiResponse.success()) {
                T.show(context, "验证码已发送", Toast.LENGTH_SHORT);
                // The timer's first tick makes the button unclickable, so no second request can be
                // made until onFinish.
                mCountDownTimer.start();
            } else {
                T.show(context, apiResponse.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 验证码倒计时，计时期间获取按钮不可点击
     */
    private class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Unclickable is set on every tick, which keeps the button locked for the whole
            // countdown.
            tvGetSmsCode.setClickable(false);
            // Integer division truncates, so 45300 ms remaining shows "45秒".
            tvGetSmsCode.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // Re-enables the button for a new request once the full 90 seconds have elapsed.
            tvGetSmsCode.setText("重新获取");
            tvGetSmsCode.setClickable(true);
        }
    }
}
