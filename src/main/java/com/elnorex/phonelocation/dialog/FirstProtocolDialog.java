/*
 * Builds a consent message around the app name and turns the two document titles inside it into
 * coloured, tappable links that open ProtocolActivity. It reports the user's choice through
 * ProtocolClickListener. All setup runs in the constructor, and setListener can attach the
 * listener afterwards.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.ScreenUtils;

/**
 * First-launch consent to the user agreement and the privacy policy. Only its two buttons close
 * it; the links in its text open the two documents.
 */
public class FirstProtocolDialog extends Dialog implements View.OnClickListener {
    /**
     * These exact strings are both inserted into the message and searched for in it, so each must
     * stay identical in both places.
     */
    private static final String USER_PROTOCOL = "《用户协议》";
    private static final String PRIVACY_POLICY = "《隐私政策》";

    public interface ProtocolClickListener {
        void onReject();

        void onConsent();
    }

    /**
     * Kept for measuring the screen and for starting ProtocolActivity from the link spans.
     */
    private Context context;
    private ProtocolClickListener listener;

    public FirstProtocolDialog(@NonNull Context context) {
        super(context, R.style.mDialog);
        this.context = context;
        init();
    }

    public FirstProtocolDialog setListener(ProtocolClickListener listener) {
        this.listener = listener;
        return this;
    }

    private void init() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_first_protocol);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Same sizing as the other dialogs: screen width minus 60dp, height fitted to the
            // content.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 60.0F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        TextView tvContent = findViewById(R.id.tvProtocolContent);
        // The message includes the app name at run time, so link positions are found with indexOf
        // rather than fixed offsets.
        String text = "欢迎使用" + PublicUtil.getAppName() + "！我们非常重视您的个人信息和隐私保护。"
                + "在使用前，请您仔细阅读" + USER_PROTOCOL + "和" + PRIVACY_POLICY
                + "，了解我们如何收集、使用和保护您的信息。点击“同意”即表示您已阅读并同意上述条款。";
        SpannableString spannable = new SpannableString(text);
        // Both titles are added to the text above, so indexOf never returns -1 here. A -1 start
        // would make setSpan throw.
        link(spannable, text.indexOf(USER_PROTOCOL), USER_PROTOCOL.length(), false);
        link(spannable, text.indexOf(PRIVACY_POLICY), PRIVACY_POLICY.length(), true);
        tvContent.setText(spannable);
        // Needed so taps on the ClickableSpans reach their onClick.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tvProtocolReject).setOnClickListener(this);
        findViewById(R.id.tvProtocolConsent).setOnClickListener(this);
    }

    /**
     * Makes text[start, start + length) open the user agreement (privacy false) or the privacy
     * policy (privacy true).
     */
    private void link(SpannableString spannable, int start, int length, final boolean privacy) {
        // Opens the chosen document over this dialog, which stays open and still waits for a
        // button.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolActivity.startActivity(context, privacy);
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the same range so the two links stand out from the surrounding text.
        // EXCLUSIVE_EXCLUSIVE bounds both spans exactly to the title.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#2D8CF0")), start, start + length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvProtocolReject:
                // Both buttons dismiss first and then call back. With no listener, the choice only
                // closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onReject();
                }
                break;
            case R.id.tvProtocolConsent:
                dismiss();
                if (listener != null) {
                    listener.onConsent();
                }
                break;
        }
    }
}
