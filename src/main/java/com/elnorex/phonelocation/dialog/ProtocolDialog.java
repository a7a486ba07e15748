/*
 * Shows the user agreement or privacy policy from app assets in a centered WebView dialog. The
 * type passed to the constructor picks the page and its label. The checkbox-show flag decides
 * whether the confirm row, OK and cancel buttons appear at all. When they do, ticking the box
 * enables OK, and either button reports to the optional listener before the dialog closes.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.PublicUtil;

public class ProtocolDialog extends Dialog implements View.OnClickListener {
    /**
     * Callbacks for the two buttons; neither fires when the buttons are hidden.
     */
    public interface OnClickListener {
        void onOk();

        void onCancel();
    }

    private OnClickListener listener;
    /**
     * Must be set before init runs, which is why the second constructor assigns it and type before
     * calling init.
     */
    private boolean isCheckBoxShow = false;
    private AppCompatCheckBox checkBox;
    private Context context;
    /**
     * 0 loads protocol.html and 1 loads privacy_policy.html. Any other value, including the
     * default 0 from the one-argument constructor, either gives the agreement or leaves the page
     * and label unset.
     */
    private int type;

    public ProtocolDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }


    public ProtocolDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public ProtocolDialog(@NonNull Context context, boolean isCheckBoxShow, int type) {
        super(context, R.style.myDialogTheme);
        this.isCheckBoxShow = isCheckBoxShow;
        this.context = context;
        this.type = type;
        init();
    }

    /**
     * Builds the whole view once from the constructor, so flag or type changes after construction
     * have no effect on what is shown.
     */
    private void init() {
        setContentView(R.layout.dialog_protocol);
        WindowManager.LayoutParams layoutParams = null;
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            layoutParams = window.getAttributes();
        }
        // Layout parameters only exist when a window was found. The dialog is fixed at 280 dp wide
        // and fills the screen height.
        if (layoutParams != null) {
            layoutParams.width = DensityUtil.dp2px(280);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        final Button btCancel = findViewById(R.id.btnCancel);
        final Button btOk = findViewById(R.id.bt_ok);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        TextView tvProtocol = findViewById(R.id.tvProtocol);
        findViewById(R.id.ivReturn).setVisibility(View.GONE);
        tvTitle.setText(PublicUtil.getAppName());
        btOk.setOnClickListener(this);
        // The same flag drives OK, cancel and the checkbox row, so they always appear or hide
        // together.
        btOk.setVisibility(!isCheckBoxShow ? View.GONE : View.VISIBLE);
        btCancel.setOnClickListener(this);
        btCancel.setVisibility(!isCheckBoxShow ? View.GONE : View.VISIBLE);
        findViewById(R.id.llProtocolCheck).setVisibility(!isCheckBoxShow ? View.GONE : View.VISIBLE);
        checkBox = findViewById(R.id.cbProtocol);
        // OK follows the checkbox state from the first toggle on; its state before any toggle is
        // whatever the layout declares.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btOk.setEnabled(isChecked);
            }
        });
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Page scripts reach a ProtocolActivity.JsInterface under the name DuanZiObject. It
        // carries the app name and the COMPANY_NAME and CUSTOMER_SERVICE_QQ values from
        // PublicUtil.metadata, so the static HTML can show them.
        webView.addJavascriptInterface(new ProtocolActivity.JsInterface(context,
                        PublicUtil.getAppName(),
                        PublicUtil.metadata("COMPANY_NAME"),
                        PublicUtil.metadata("CUSTOMER_SERVICE_QQ")),
                "DuanZiObject");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//table表格自适应屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Label text and asset page are chosen together, so they always describe the same
        // document.
        if (type == 0) {
            tvProtocol.setText("《用户使用协议》已阅读");
            webView.loadUrl("file:///android_asset/protocol.html");
        } else if (type == 1) {
            tvProtocol.setText("《隐私政策》已阅读");
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, and the dialog still closes when no listener is set.
        switch (v.getId()) {
            case R.id.bt_ok:
                if (listener != null) {
                    listener.onOk();
                }
                dismiss();
                break;
            case R.id.btnCancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
        }
    }
}
