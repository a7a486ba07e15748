/*
 * Shows an emergency screen that dials numbers, builds an SMS with the user's cached address,
 * opens helper screens and shares the current location as a link. Most taps go through onClick.
 * Calling and texting on API 23 and later first ask for the runtime permission through
 * RxPermissions and act only when it is granted. Sharing is a round trip: the location dialog
 * calls onShare, shareUrl asks the Baidu share search for a URL, and the result comes back
 * asynchronously in listener, which hides the progress indicator and hands the link to the system
 * share sheet.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.dialog.LocationShareDialog;
import com.elnorex.phonelocation.dialog.SendPoliceSmsDialog;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.util.AppPhoneMgr;
import com.elnorex.phonelocation.util.T;

import io.reactivex.functions.Consumer;

public class SosActivity extends BaseActivity implements View.OnClickListener, LocationShareDialog.LocationShareListener, SendPoliceSmsDialog.SendPoliceSmsDialogListener {
    /**
     * Holds the cached address and coordinates read by the SMS and share paths. It is created in
     * initView, so those paths depend on initView having run.
     */
    private CacheInteracter cacheInteracter;
    private TextView tvSosHint;
    /**
     * Created in onCreate through initShare, released in onDestroy, and reports its results to
     * listener.
     */
    private ShareUrlSearch mShareUrlSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate and before any share request, because shareUrl uses
        // mShareUrlSearch without a null check.
        initShare();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_sos;
    }

    @Override
    protected void initView() {
        cacheInteracter = new CacheInteracter(context);
        tvSosHint = findViewById(R.id.tvSosHint);
        SpannableString spannableString = new SpannableString(getString(R.string.sos_hint));
        // Characters 0 to 21 get the first colour and character 22 to the end get the second, so
        // the hint string must be at least 22 characters long or setSpan throws
        // IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#CBCBCB")), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F5A427")), 22, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSosHint.setText(spannableString);
        findViewById(R.id.tvCallPolice).setOnClickListener(this);
        findViewById(R.id.tvSendPoliceMessage).setOnClickListener(this);
        findViewById(R.id.tvSafeHelper).setOnClickListener(this);
        findViewById(R.id.tvShare).setOnClickListener(this);
        findViewById(R.id.tvCustomerService).setOnClickListener(this);
        findViewById(R.id.tvCall).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvCall:
                // From API 23 on, CALL_PHONE is requested at runtime. Older versions hold it from
                // install and start the dialer directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    // requestEach emits one Permission per requested name. With only CALL_PHONE
                    // requested, the consumer runs once with that single result.
                    new RxPermissions(this)
                            .requestEach(Manifest.permission.CALL_PHONE)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        Intent intent = new Intent(Intent.ACTION_CALL_BUTTON);
                                        startActivity(intent);
                                    } else {
                                        T.showShort(context, "请打开拨打电话权限");
                                    }
                                }
                            });
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL_BUTTON);
                    startActivity(intent);
                }
                break;
            case R.id.tvCallPolice:
                // Same permission gate as tvCall, but a grant places a call to the fixed number
                // through AppPhoneMgr.callPhone instead of opening the dialer.
                if (Build.VERSION.SDK_INT >= 23) {
                    new RxPermissions(this)
                            .requestEach(Manifest.permission.CALL_PHONE)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        AppPhoneMgr.callPhone(context, "110");
                                    } else {
                                        T.showShort(context, "请打开拨打电话权限");
                                    }
                                }
                            });
                } else {
                    AppPhoneMgr.callPhone(context, "110");
                }

                break;
            case R.id.tvSendPoliceMessage:
                // The dialog reports the typed text back through onSendSms, because this activity
                // is its listener.
                new SendPoliceSmsDialog(context).setListener(this).show();
                break;
            case R.id.tvSafeHelper:
                startActivity(new Intent(context, SafeHelperActivity.class));
                break;
            case R.id.tvShare:
                // The dialog shows the cached address. Confirming it calls onShare on this
                // activity, which starts the share-URL request.
                new LocationShareDialog(context, cacheInteracter.getAddress()).setListener(this).show();
                break;
            case R.id.tvCustomerService:
                startActivity(new Intent(context, CustomerServiceActivity.class));
                break;
            case R.id.tvCancel:
                finish();
                break;
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onSendSms(final String content) {
        if (Build.VERSION.SDK_INT >= 23) {
            new RxPermissions(this)
                    .requestEach(Manifest.permission.SEND_SMS)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                // The body is the typed text, a line break, the label and the
                                // cached address. For content "help" and address "A", the body is
                                // "help\n位置：A".
                                AppPhoneMgr.toSendMessageActivity(context, "12110", content + "\n位置：" + cacheInteracter.getAddress());
                            } else {
                                T.showShort(context, "请打开发送短信权限");
                            }
                        }
                    });
        } else {
            AppPhoneMgr.toSendMessageActivity(context, "12110", content + "\n位置：" + cacheInteracter.getAddress());
        }
    }


    /**
     * Shows progress and starts an asynchronous request. The indicator is cleared only in
     * onGetLocationShareUrlResult, so the request must have its listener registered first.
     */
    public void shareUrl() {
        showProgress();
        // The link is built from the cached latitude and longitude, not from anything the dialog
        // passed in.
        LatLng latLng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        mShareUrlSearch.requestLocationShareUrl(new LocationShareURLOption().location(latLng).name("分享位置").snippet("分享位置"));
    }

    private void initShare() {
        mShareUrlSearch = ShareUrlSearch.newInstance();
        mShareUrlSearch.setOnGetShareUrlResultListener(listener);
    }

    @Override
    public void onShare(String shareLocation) {
        shareUrl();
    }

    /**
     * Field initializers run before onCreate, so this listener already exists when initShare
     * registers it.
     */
    OnGetShareUrlResultListener listener = new OnGetShareUrlResultListener() {
        @Override
        public void onGetLocationShareUrlResult(ShareUrlResult shareUrlResult) {
            // Progress is hidden before the URL is checked, so the indicator ends on both the null
            // and the success branch.
            hideProgress();
            String url = shareUrlResult.getUrl();
            if (url == null) {
                T.show(context, "转换分享地址为空，请重试", Toast.LENGTH_SHORT);
            } else {
                AppPhoneMgr.shareText(context, "分享位置", "分享位置：" + url);
            }
        }

        @Override
        public void onGetPoiDetailShareUrlResult(ShareUrlResult shareUrlResult) {

        }

        @Override
        public void onGetRouteShareUrlResult(ShareUrlResult shareUrlResult) {

        }
    };

    @Override
    protected void onDestroy() {
        // Releases the search before the base teardown; this depends on initShare having run in
        // onCreate.
        mShareUrlSearch.destroy();
        super.onDestroy();
    }
}
