/*
 * Shows a customer-service page: the close button finishes the activity, and the contact row shows
 * a value read from app metadata, hidden when that value is null or blank.
 */
package com.elnorex.phonelocation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;

public class CustomerServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findViewById(R.id.ivClose).setOnClickListener(view -> finish());

        TextView tvQQ = findViewById(R.id.tvQQ);
        // May be null; setText accepts null, and the visibility check below treats null and
        // whitespace-only values alike.
        String qq = PublicUtil.metadata("CUSTOMER_SERVICE_QQ");
        tvQQ.setText(qq);
        //没有配置客服QQ时隐藏该栏
        findViewById(R.id.llQQ).setVisibility(qq != null && !qq.trim().equals("") ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_customer_service;
    }

}
