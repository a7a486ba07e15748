/*
 * Collects a friend's name and phone number, validates them, and sends a friend request through
 * FriendInterface.requestFriend; the outcome arrives later as an ApiResponse event on EventBus and
 * is handled by requestFriend on the main thread. The activity registers with the bus in initView
 * and unregisters in onDestroy, so responses are only received while it exists. Requests can be
 * sent from the commit menu item or the btAdd button. Only the button path checks VIP status and
 * refuses the user's own number.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class AddFriendActivity extends BaseActivity {

    private AppCompatEditText etPhone;
    private AppCompatEditText etName;
    private TextView tvNotInstall;

    /**
     * The optional number is passed as the "phone" extra and prefilled into the phone field.
     */
    public static void startIntent(Context context,String prefil) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("phone", prefil);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        showBack();
        setTitle("添加亲友");
        String phone = getIntent().getStringExtra("phone");

        findViewById(R.id.btAdd).setOnClickListener(this);
        tvNotInstall = findViewById(R.id.tvNotInstall);
        etPhone = findViewById(R.id.etPhone);
        etName = findViewById(R.id.etName);
        etPhone.setText(phone);
        // With a number already filled in, focus goes straight to the name field.
        if (!TextUtils.isEmpty(phone))etName.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu path checks name, then phone, then phone format, and stops at the first failure
        // with a short toast. It does no VIP or self-number check.
        if (item.getItemId() == R.id.menu_commit) {
            String name = etName.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                T.showShort(this, "请输入亲友姓名");
                return super.onOptionsItemSelected(item);
            }
            if (TextUtils.isEmpty(phone)) {
                T.showShort(this, "请输入亲友手机号码");
                return super.onOptionsItemSelected(item);
            }
            if (!AppValidationMgr.isPhone(phone)) {
                T.showShort(this, getString(R.string.username_only_input_phone_number));
                return super.onOptionsItemSelected(item);
            }
            // The remark re-reads and trims the name field, giving the same value as name.
            RequestFriendDto dto = new RequestFriendDto().setOtherUserName(phone).setFriendRemark(etName.getText().toString().trim());
            FriendInterface.requestFriend(dto);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btAdd) {
            boolean isVIP = AppValidationMgr.isVIP();
            // Non-VIP users are sent to PayActivity and no field is validated or sent.
            if (!isVIP){
                Intent intent=new Intent(context,PayActivity.class);
                startActivity(intent);
                return;
            }
            String name = etName.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                T.showShort(this, "请输入亲友姓名");
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                T.showShort(this, "请输入亲友手机号码");
                return;
            }

            if (!AppValidationMgr.isPhone(phone)) {
                T.showShort(this, getString(R.string.username_only_input_phone_number));
                return;
            }
            // Refuses the logged-in account's own number, compared as exact trimmed strings.
            String oldPhone = CacheUtils.getLoginData().getUserName();
            if (phone.equals(oldPhone)){
                T.showShort(this, "不能添加自己为好友");
                return;
            }
            RequestFriendDto dto = new RequestFriendDto().setOtherUserName(phone).setFriendRemark(etName.getText().toString().trim());
            FriendInterface.requestFriend(dto);
        }
    }

    /**
     * Receives every ApiResponse posted to the default bus while registered, on the main thread,
     * whichever request produced it.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse response){
        // A per-user flag keyed "IS_FIRST_FREE" plus the login user name is set to true on every
        // response, successful or not.
        SharePreferenceUtils.put("IS_FIRST_FREE"+CacheUtils.getLoginData().getUserName(),true);
        // Code 101 only reveals the tvNotInstall hint and keeps the screen open. Other codes hide
        // the hint and toast either the success text or the server message, and the activity
        // finishes only on success.
        if (response.getCode() == 101){
            tvNotInstall.setVisibility(View.VISIBLE);
        }else {
            tvNotInstall.setVisibility(View.INVISIBLE);
            Toast.makeText(context, response.success() ? "发送请求成功，对方同意后请刷新好友列表" : response.getMessage(), Toast.LENGTH_LONG).show();
            if (response.success())finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the register call in initView, so the destroyed activity gets no
        // more events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_friend;
    }
}
