/*
 * Runs the launch screen. It gates startup on a one-time protocol consent, then fetches remote
 * config, then either auto-logs in or routes to the login screen. Results arrive as EventBus
 * events on the main thread. The navigation itself goes through a main-looper Handler, which
 * delays it so at least 1500 ms pass after autoLogin starts. Message 0 means no stored credentials
 * and leads to LoginActivity. Message 1 carries the auto-login result and leads to MainActivity on
 * success or LoginActivity otherwise. Both paths call newDeviceUser and finish the activity.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.WelcomeInterface;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.dialog.FirstProtocolDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * The time autoLogin started. Both delay calculations measure the 1500 ms minimum from this
     * value.
     */
    private long mTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // initView registers with EventBus. It runs before protocol so that the ConfigEvent
        // triggered by getConfig has a subscriber when it is posted.
        initView();
        protocol();
    }

    private void protocol() {
        // A missing flag reads as false, which shows the consent dialog. Rejecting it closes the
        // app screen, and consenting stores the flag so later launches skip the dialog.
        boolean isRead = (boolean) SharePreferenceUtils.get("is_read_protocol", false);
        if (isRead) {
            initData();
        } else {
            new FirstProtocolDialog(this)
                    .setListener(new FirstProtocolDialog.ProtocolClickListener() {
                        @Override
                        public void onReject() {
                            finish();
                        }

                        @Override
                        public void onConsent() {
                            SharePreferenceUtils.put("is_read_protocol", true);
                            initData();
                        }
                    })
                    .show();
        }
    }

    private void initData() {
        MyApplication.initData(getApplicationContext());// 初始化
        WelcomeInterface.getConfig();// 配置请求
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void configEventBus(ConfigEvent configEvent) {
        // Types 0 and 1 only show a toast and never navigate, so the user stays on this screen,
        // which ignores back.
        if (configEvent.getType() == 0) {
            Toast.makeText(this, "网络未打开，请打开网络重试", Toast.LENGTH_SHORT).show();
        } else if (configEvent.getType() == 1) {
            Toast.makeText(this, "请求配置失败，请重新打开App", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = configEvent.getMap();
            // Boolean.parseBoolean gives true only for "true", ignoring case. Any other value,
            // including null, stores false.
            if (map != null && map.containsKey("need_sms_verification_code")) {
                // 是否需要验证码的配置值
                SharePreferenceUtils.put("need_sms_verification_code", Boolean.parseBoolean(configEvent.getMap().get("need_sms_verification_code")));
            } else {
                // 没有该配置 默认 false 不需要验证码
                SharePreferenceUtils.put("need_sms_verification_code", false);
            }
            autoLogin();// 自动登陆
        }
    }

    private void autoLogin() {
        mTime = System.currentTimeMillis();
        // 首次登陆帐号密码为空则不登陆
        String userName = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            // 自动登陆
            WelcomeInterface.Login(userName, password);
        } else {
            // Here mTime was set just before, so the delay is about 1500 ms. Negative values are
            // clamped to 0 when posted.
            long delayMillis = 1500 - (System.currentTimeMillis() - mTime);
            // 防止多次发送跳转信息
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delayMillis < 0 ? 0 : delayMillis);
        }
    }

    // 自动登陆
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent autoLoginEvent) {
        // If the login result arrives 400 ms after autoLogin, the delay is 1100 ms. After 2000 ms
        // it is -500, which is clamped to 0, so navigation happens at once.
        long delayMillis = 1500 - (System.currentTimeMillis() - mTime);
        handler.removeMessages(1);// 先移除之前的请求 保证只有一次跳转动作
        Message message = new Message();
        message.what = 1;
        message.obj = autoLoginEvent;
        handler.removeMessages(message.what);
        handler.sendMessageDelayed(message, delayMillis < 0 ? 0 : delayMillis);
    }

    protected void initView() {
        EventBus.getDefault().register(this);
        TextView itvName = findViewById(R.id.tvName);//软件名称
        itvName.setText(PublicUtil.getAppName());
        TextView itvVersionName = findViewById(R.id.tvVersionName);//版本号
        itvName.setText(PublicUtil.getAppName());
        itvVersionName.setText("V" + PublicUtil.getVersionName());

        ImageView ivImage = findViewById(R.id.ivImage);
        ivImage.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 没有登陆信息 延迟跳转登录页面
                    WelcomeInterface.newDeviceUser();
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                    break;
                case 1:// 自动登陆
                    WelcomeInterface.newDeviceUser();// 每次都换一次手机码
                    AutoLoginEvent autoLoginEvent = (AutoLoginEvent) msg.obj;
                    // A null event is treated like a failed login and goes to LoginActivity.
                    if (autoLoginEvent != null && autoLoginEvent.isSuccess()) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    }
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing pending messages stops a delayed jump from starting an activity after this one
        // is gone. Unregistering stops further config and login events from reaching it.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // 启动页不响应返回键
    }
}
