/*
 * Hosts FriendFragment in its container, passing on a phone number taken from the launching
 * intent.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.FriendFragment;

public class FriendActivity extends BaseActivity {
    /**
     * Stores the phone number under "phoneNumber", the key initView reads back; a null number is
     * passed on as null.
     */
    public static void startIntent(Context context, String phoneNumber) {
        Intent friendIntent = new Intent(context, FriendActivity.class);
        friendIntent.putExtra("phoneNumber", phoneNumber);
        context.startActivity(friendIntent);
    }

    @Override
    protected void initView() {
        setTitle("我的亲友");
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        // initView runs on every onCreate, so after recreation replace swaps any restored fragment
        // for a new one; commitAllowingStateLoss commits even if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FriendFragment.startIntent(phoneNumber)).commitAllowingStateLoss();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_friend;
    }
}
