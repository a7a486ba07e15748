/*
 * Shows the membership service agreement in a WebView, with an agreement checkbox that enables an
 * OK button which closes the screen. initView enables the button from the checkbox and registers a
 * JsInterface under the name "DuanZiObject". That interface gives page scripts the app name, the
 * company name and the customer-service metadata value. It then loads the agreement page with the
 * same three values as query parameters. layoutId supplies the layout that holds every view
 * initView looks up.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;

/**
 * 会员服务协议
 *
 */
public class ProtocolVipActivity extends BaseActivity {

    @Override
    protected void initView() {
        showBack();
        setTitle("会员服务协议");

        AppCompatCheckBox cbProtocol = findViewById(R.id.cbProtocol);
        Button btOk = findViewById(R.id.bt_ok);
        // The button's enabled state follows the checkbox on each change; before the first change
        // it keeps whatever state the layout gives it.
        cbProtocol.setOnCheckedChangeListener((buttonView, isChecked) -> {
            btOk.setEnabled(isChecked);
        });
        // OK only closes the screen; nothing here records that the user agreed.
        btOk.setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Registered before loadUrl, since an added JavaScript interface only becomes visible to
        // pages loaded after the call.
        webView.addJavascriptInterface(
                new JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"),
                        PublicUtil.metadata("CUSTOMER_SERVICE_QQ")), "DuanZiObject");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true); // 这是一个很危险的设置, 使用了这个设置后,
        // 这会使用一个@JavascriptInterface注解修饰的类和方法都会暴露给JavaScript调用.
        settings.setDomStorageEnabled(true);
        // Sends the same three values held by JsInterface as the query parameters n, gs and qq, so
        // the page can read them from the URL or from the interface.
        webView.loadUrl(
                "https://privacy.vendor.example/vip_agreement.html" + "?n=" + PublicUtil.getAppName()
                        + "&gs=" + PublicUtil.metadata("COMPANY_NAME") + "&qq=" + PublicUtil.metadata(
                        "CUSTOMER_SERVICE_QQ"));
    }

    public static class JsInterface {

        private Context mContext;
        private String appName;
        private String companyName;
        private String qq;

        public JsInterface(Context context, String appName, String companyName, String qq) {
            this.mContext = context;
            this.appName = appName;
            this.companyName = companyName;
            this.qq = qq;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

        @JavascriptInterface
        public String getKeFuQQ() {
            return qq;
        }

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }

}
