/*
 * Quick-dial screen where tapping a number label dials the text that label shows. initView
 * attaches this activity as the click listener for every number label and for the close button,
 * and onClick sends number taps to call. On Android 6.0 and later, call asks for the phone-call
 * permission at runtime before dialing.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppPhoneMgr;
import com.elnorex.phonelocation.util.T;

import io.reactivex.functions.Consumer;

public class SafeHelperActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_safe_helper;
    }

    @Override
    protected void initView() {
        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.tv112).setOnClickListener(this);
        findViewById(R.id.tv110).setOnClickListener(this);
        findViewById(R.id.tv119).setOnClickListener(this);
        findViewById(R.id.tv120).setOnClickListener(this);
        findViewById(R.id.tv114).setOnClickListener(this);
        findViewById(R.id.tv95518).setOnClickListener(this);
        findViewById(R.id.tv95511).setOnClickListener(this);
        findViewById(R.id.tv95500).setOnClickListener(this);
        findViewById(R.id.tv95585).setOnClickListener(this);
        findViewById(R.id.tv95590).setOnClickListener(this);
        findViewById(R.id.tv95510).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first, then this switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv112:
            case R.id.tv110:
            case R.id.tv119:
            case R.id.tv120:
            case R.id.tv114:
            case R.id.tv95518:
            case R.id.tv95511:
            case R.id.tv95500:
            case R.id.tv95585:
            case R.id.tv95590:
            case R.id.tv95510:
                // All number labels share one path because the number to dial comes from the
                // tapped view's own text.
                call(v);
                break;
            case R.id.ivClose:
                finish();
                break;
        }

    }

    private void call(View v) {
        // The tapped view is cast to TextView, and its displayed text is the number that gets
        // dialed.
        TextView textView = (TextView) v;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //申请拨打电话权限
            RxPermissions rxPermissions = new RxPermissions(SafeHelperActivity.this);
            // requestEach emits one Permission per requested name, so accept runs once for
            // CALL_PHONE: if granted it dials, and if refused it asks the user to enable the
            // permission.
            rxPermissions.requestEach(Manifest.permission.CALL_PHONE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                AppPhoneMgr.callPhone(context, textView.getText().toString());
                            } else {
                                T.showShort(context, "请打开拨打电话权限");
                            }
                        }
                    });
        } else {
            // Below API 23 the permission is granted at install time, so the call goes straight
            // out.
            AppPhoneMgr.callPhone(context, textView.getText().toString());
        }
    }
}
