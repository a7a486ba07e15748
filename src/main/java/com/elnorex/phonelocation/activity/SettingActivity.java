/*
 * Shell screen that puts a new SettingFragment into fragment_container; the state-loss-tolerant
 * commit lets the replace go through even after state is saved.
 */
package com.elnorex.phonelocation.activity;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.SettingFragment;

public class SettingActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                new SettingFragment()).commitAllowingStateLoss();
    }
}
