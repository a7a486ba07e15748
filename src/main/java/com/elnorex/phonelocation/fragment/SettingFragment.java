/*
 * Settings screen that shows the user's name and app version and lets the user turn location
 * sharing with friends on or off, open the protocol, about and feedback screens, log out, or
 * delete the account. On creation it inflates the layout, wires the clickable views to onClick,
 * and fetches the current sharing state from the server. Each server call runs on a new background
 * thread and posts its result back to the UI thread through the host activity. The isSwitch field
 * holds the last known sharing state, and setSwitch redraws the switch from it. Both logout and a
 * successful account deletion end in logout().
 */
package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.dialog.DialogInputPassword;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.dialog.ExitDialog;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.ToastUtil;

import java.util.Objects;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult; when a result with this code comes back OK, the
     * sharing state is fetched again.
     */
    public static final int REQUEST_PAY = 0x7d2;

    /**
     * Last sharing state known to this screen: set from the server by requestGetShareApi and
     * flipped by requestSetShareApi on success.
     */
    private boolean isSwitch;

    private ImageView ivTrackSwitch;

    private TextView tvTrackSwitchDescribe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_setting, container, false);
        // Views must be bound before initData, because the request's UI callback calls setSwitch,
        // which writes to ivTrackSwitch and tvTrackSwitchDescribe.
        initView(inflate);
        initData();
        return inflate;
    }

    private void initData() {
        requestGetShareApi();
    }

    public void initView(View view) {
        TextView tvLogout = view.findViewById(R.id.tvLogout);
        view.findViewById(R.id.ivReturn).setOnClickListener(this);
        ivTrackSwitch = view.findViewById(R.id.ivTrackSwitch);
        tvTrackSwitchDescribe = view.findViewById(R.id.tvTrackSwitchDescribe);
        ivTrackSwitch.setOnClickListener(this);
        view.findViewById(R.id.protocolRelative).setOnClickListener(this);
        view.findViewById(R.id.privacyProtocol).setOnClickListener(this);
        view.findViewById(R.id.aboutRelative).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.tvDeleteAccount).setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tvName)).setText(CacheUtils.getUserPassword().getUserName());
        ((TextView) view.findViewById(R.id.tvVersion)).setText("V" + PublicUtil.getVersionName());
        // The logout entry is hidden when the login config flag "system_auto_login" is true, which
        // is also the default when the flag is absent.
        tvLogout.setVisibility(CacheUtils.getLoginData().getConfigBoolean("system_auto_login", true) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivReturn:
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
            case R.id.ivTrackSwitch:
                // Turning sharing off first asks for confirmation; turning it on sends the request
                // at once.
                if (isSwitch) {
                    new DialogTextViewBuilder.Builder(context, "关闭共享位置", "关闭共享位置后，你的好友将不能查看你的位置信息", "是")
                            .twoButton("否")
                            .listener(new DialogTextViewBuilder.ListenerRealize() {
                                @Override
                                public void oneClick() {
                                    // Only the confirming button sends the request, so cancelling
                                    // leaves isSwitch and the switch unchanged.
                                    requestSetShareApi(false);
                                }
                            }).build(true);
                } else {
                    requestSetShareApi(true);
                }
                break;
            case R.id.protocolRelative:
                ProtocolActivity.startActivity(context, false);
                break;
            case R.id.privacyProtocol:
                ProtocolActivity.startActivity(context, true);
                break;
            case R.id.aboutRelative:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.tvDeleteAccount:
                new DialogTextViewBuilder.Builder(context, "注销账号提示", "注销账号后，账号所有信息将被删除，且不能恢复，请您谨慎操作！", "注销")
                        .twoButton("取消")
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                super.oneClick();
                                // The password dialog hands itself to requestApi, so it can stay
                                // open on failure for another try and be dismissed only once
                                // deletion succeeds.
                                new DialogInputPassword(context).setListener((passWord, dialog) -> requestApi(passWord, dialog)).show();
                            }
                        }).build(false);
                break;
            case R.id.tvLogout:
                logoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the current sharing flag for the cached user name and shows it on the switch; a
     * progress indicator covers the request.
     */
    private void requestGetShareApi() {
        showProgress();
        new Thread(() -> {
            DataResponse<Boolean> apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .isUserLocationShared(new IsUserLocationSharedDto(CacheUtils.getLoginData().getUserName()));
            Activity activity = getActivity();
            // If the fragment is no longer attached there is no activity to post to, so the result
            // is dropped.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                hideProgress();
                // A null response is treated as a failed request, and a response without success
                // shows the server's message; in both cases isSwitch keeps its old value.
                if (apiResponse == null) {
                    ToastUtil.s("请求失败，请重试");
                } else {
                    if (apiResponse.success()) {
                        isSwitch = apiResponse.getData();
                        setSwitch();
                    } else {
                        ToastUtil.s(apiResponse.getMessage());
                    }
                }
            });
        }).start();

    }

    /**
     * Asks the server to set sharing to isShare. On success isSwitch is flipped rather than
     * assigned, so it relies on isSwitch being the opposite of isShare when the call was made.
     */
    private void requestSetShareApi(boolean isShare) {
        showProgress();
        new Thread(() -> {
            ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .setShareMyLocation(new SetSharingLocationDto(isShare));
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                hideProgress();
                if (apiResponse == null) {
                    ToastUtil.s("请求失败，请重试");
                } else {
                    if (apiResponse.success()) {
                        // Example: isSwitch is false, the user taps the switch,
                        // requestSetShareApi(true) succeeds, isSwitch becomes true, and setSwitch
                        // shows the checked icon.
                        isSwitch = !isSwitch;
                        setSwitch();
                    } else {
                        ToastUtil.s(apiResponse.getMessage());
                    }
                }
            });
        }).start();

    }

    /**
     * Draws the switch icon and the description text from isSwitch alone.
     */
    private void setSwitch() {
        ivTrackSwitch.setImageResource(isSwitch ? R.drawable.ic_switch_check : R.drawable.ic_switch_default);
        tvTrackSwitchDescribe.setText(isSwitch ? "（好友能查看您位置）" : "（好友查看不到您位置）");
    }

    /**
     * Sends the entered password to the self-deletion endpoint, and logs out only when the server
     * reports success.
     */
    private void requestApi(String passWord, DialogInputPassword dialog) {
        new Thread(() -> {
            ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .deleteUserBySelf(new DeleteUserBySelfDto(passWord));
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (apiResponse == null) {
                    T.show(context, "请求失败，请重试", Toast.LENGTH_SHORT);
                } else {
                    String str = apiResponse == null ? "" : apiResponse.getMessage();

                    if(!apiResponse.success()) {
                        // An empty server message falls back to the same generic retry text used
                        // for a null response.
                        T.show(context, str.equals("") ? "请求失败，请重试" : str, Toast.LENGTH_SHORT);
                    } else {
                        dialog.dismiss();
                        logout();
                    }
                }
            });
        }).start();
    }

    private void logoutDialog() {
        new ExitDialog(context).setListener(dialog -> logout()).show();
    }

    /**
     * Clears local session state and then opens the login screen; it serves both the logout dialog
     * and successful account deletion.
     */
    private void logout() {
        MapView.setMapCustomEnable(false);
        MyApplication.exitApp();
        // Blanks the cached user name and password.
        CacheUtils.setUserNamePassword("", "");
        CacheInteracter interacter = new CacheInteracter(context);
        // Zeroes the cached coordinates and clears the cached address.
        interacter.setLatitude(0.0);
        interacter.setLongitude(0.0);
        interacter.setAddress("");
        // The stored "save_time" entry is removed as well.
        SharePreferenceUtils.remove("save_time");
        startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PAY:
                // Only an OK result reloads data; a cancelled result leaves the screen as it was.
                if (resultCode == Activity.RESULT_OK) {
                    initData();
                }
                break;
            default:
                break;
        }
    }
}
