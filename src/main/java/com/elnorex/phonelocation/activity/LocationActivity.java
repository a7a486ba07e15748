/*
 * Hosts the location and track fragments for one contact, swapping them into a single container.
 * The fragments ask for a switch through their interaction-listener callbacks. On the track tab,
 * the return icon and the back key go back to the location tab instead of leaving. The activity
 * also listens on EventBus for a message saying this contact stopped sharing and shows a dialog
 * whose button closes the screen. It also closes when PanoramaActivity returns RESULT_OK.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.SetSharingLocationMsg;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.fragment.HistoryFragment;
import com.elnorex.phonelocation.fragment.LocationFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 亲友位置界面
 */
public class LocationActivity extends BaseActivity implements HistoryFragment.OnFragmentInteractionListener,
        LocationFragment.OnFragmentInteractionListener {
    /**
     * Extra key that carries the contact's phone number.
     */
    public static final String EXTRA_BEAN = "extra_bean";
    /**
     * historyTitle also tells which tab is showing, because isTrackPage compares the title text
     * with it.
     */
    private String locationTitle = "亲友位置", historyTitle = "历史轨迹";
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LocationFragment locationFragment;
    private HistoryFragment historyFragment;
    private TextView tvTitle;
    private View titleLayout;
    private String phoneNumber;
    private String name;


    /**
     * 启动位置界面
     */
    public static void startIntent(Context context, String phoneNumber,String name) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(EXTRA_BEAN, phoneNumber);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra(EXTRA_BEAN);
            name = getIntent().getStringExtra("name");
        }
        fragmentManager = getSupportFragmentManager();
        tvTitle =  findViewById(R.id.toolbar_title);
        titleLayout =  findViewById(R.id.titleLayout);

        setReturnOnClickListenerCancel();
        findViewById(R.id.ivReturn).setOnClickListener(this);
        // The location tab is shown first. The track tab needs locationFragment to exist, because
        // it reads that fragment's overlay position.
        setTabSelection("定位");
        // Registered so that requestListEvent receives sharing messages; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivReturn) {
            // On the track tab the return icon switches tabs instead of leaving.
            if (isTrackPage()) {
                setTabSelection("定位");
            } else {
                onBackPressed();
            }
        }

    }

    private DialogTextViewBuilder dialogTextViewBuilder;

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(SetSharingLocationMsg entity) {
        // Messages about other contacts are ignored.
        if (entity.getUserName().equals(phoneNumber)) {
            // A new dialog is built only if none exists or the last one is no longer showing, so
            // repeated messages do not stack dialogs.
            if (dialogTextViewBuilder == null || !dialogTextViewBuilder.getAlertDialog().isShowing()) {
                dialogTextViewBuilder = new DialogTextViewBuilder.Builder(context, "共享位置提示",
                        entity.getUserName() + " 关闭了共享位置，您不能再查看该好友的位置信息。", "立即退出")
                        .isCancelable().listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                // The dialog's only button closes the whole activity.
                                LocationActivity.this.finish();
                            }
                        }).build(false);
            }
        }
    }

    @Override
    public void onLocationFragmentSwitchover() {
        setTabSelection("轨迹");
    }

    @Override
    public void onFragmentSwitchover() {
        setTabSelection("定位");
    }

    /**
     * Each call starts a new transaction and replaces the container's content. Each fragment is
     * created once and then reused. The title text records which tab is showing. An unknown tab
     * string commits an empty transaction.
     */
    public void setTabSelection(String tabType) {
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (tabType) {
            case "定位":
                if (locationFragment == null) {
                    locationFragment = LocationFragment.startIntent(phoneNumber);
                }
                fragmentTransaction.replace(R.id.fragment_container, locationFragment);
                titleLayout.setVisibility(View.VISIBLE);
                tvTitle.setText(locationTitle);
                break;
            case "轨迹":
                if (historyFragment == null) {
                    // Built once, with locationFragment's overlay position at the moment of the
                    // first switch. Later switches reuse that same instance and position.
                    historyFragment = HistoryFragment.startIntent(phoneNumber,name, locationFragment.getTextOverlayLatLng());
                }
                fragmentTransaction.replace(R.id.fragment_container, historyFragment);
                // The title bar is hidden on the track tab, but tvTitle still gets the text so
                // that isTrackPage keeps working.
                titleLayout.setVisibility(View.GONE);
                tvTitle.setText(historyTitle);

                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the state has been saved;
        // the change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * While the track tab is shown, the back key returns to the location tab; other keys go on as
     * usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isTrackPage()) {
            setTabSelection("定位");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isTrackPage() {
        return tvTitle.getText().toString().equals(historyTitle);
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (locationFragment != null) {
            transaction.hide(locationFragment);
        }
        if (historyFragment != null) {
            transaction.hide(historyFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When PanoramaActivity ends with RESULT_OK, this screen closes too.
        if (requestCode == PanoramaActivity.JUMPCODE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_location;
    }
}
