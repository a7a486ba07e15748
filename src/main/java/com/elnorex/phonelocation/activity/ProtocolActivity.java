/*
 * Shows one of two bundled HTML documents in a WebView. startActivity writes a boolean extra into
 * the Intent and initView reads it back, and that one flag picks both the page and the title.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elnorex.phonelocation.R;

/**
 * 用户协议 / 隐私政策：显示 assets 中的 protocol.html 或 privacy_policy.html
 */
public class ProtocolActivity extends BaseActivity {

    /**
     * Key of the boolean extra. startActivity and initView must use the same key; if they differ,
     * the extra is missing and the user agreement is shown.
     */
    private static final String EXTRA_PRIVACY = "privacy";

    /**
     * @param privacy false 用户协议，true 隐私政策
     */
    public static void startActivity(Context context, boolean privacy) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra(EXTRA_PRIVACY, privacy);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        showBack();
        // A missing extra reads as false, so the user agreement is the fallback page.
        boolean privacy = getIntent().getBooleanExtra(EXTRA_PRIVACY, false);
        setTitle(privacy ? "隐私政策" : "用户协议");
        // The agree box and OK button of the shared layout belong to ProtocolVipActivity.
        findViewById(R.id.llProtocolCheck).setVisibility(View.GONE);

        WebView webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Lays the page out in one column and, with overview mode, zooms it out to fit the
        // WebView's width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // Both pages are loaded from the app's assets folder, so no network is needed.
        webView.loadUrl(privacy ? "file:///android_asset/privacy_policy.html"
                : "file:///android_asset/protocol.html");
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }
}
