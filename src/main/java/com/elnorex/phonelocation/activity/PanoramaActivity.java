/*
 * Shows street view for one position. startIntent packs a LatLng and a phone number into the
 * intent. initView reads them back, shows the number, puts a new PanoramaView into
 * panoramaContainer and asks it for that point. onResume, onPause and onDestroy forward to the
 * view, so it must be created in initView before these run. Of the listener callbacks, only load
 * errors are acted on.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.T;

/**
 * 全景：显示一个位置的街景和对应的手机号
 */
public class PanoramaActivity extends BaseActivity implements PanoramaViewListener {

    /**
     * Request code of this screen. LocationActivity closes itself when this screen answers
     * RESULT_OK for it.
     */
    public static final int JUMPCODE = 0x7d3;

    /**
     * Extra keys shared by startIntent and initView.
     */
    private static final String EXTRA_LATLNG = "extra_latlng";
    private static final String EXTRA_PHONE = "extra_phone";

    private PanoramaView panoramaView;

    /**
     * From an activity the screen is started for a result with JUMPCODE, so the caller's
     * onActivityResult sees it.
     */
    public static void startIntent(Context context, LatLng latLng, String phone) {
        Intent intent = new Intent(context, PanoramaActivity.class);
        intent.putExtra(EXTRA_LATLNG, latLng);
        intent.putExtra(EXTRA_PHONE, phone);
        // A non-activity context can't receive a result, so it starts the screen plainly and no
        // JUMPCODE answer follows.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, JUMPCODE);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("全景");
        // Null when the caller passed no position; the view is then created but never given a
        // panorama.
        LatLng latLng = getIntent().getParcelableExtra(EXTRA_LATLNG);
        String phone = getIntent().getStringExtra(EXTRA_PHONE);
        TextView tvPhone = findViewById(R.id.tvPhone);
        // A missing number shows as empty text.
        tvPhone.setText(phone == null ? "" : phone);

        panoramaView = new PanoramaView(this);
        ((FrameLayout) findViewById(R.id.panoramaContainer)).addView(panoramaView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        // The listener is set before setPanorama, so an error from the first load reaches
        // onLoadPanoramaError.
        panoramaView.setPanoramaViewListener(this);
        if (latLng != null) {
            // The panorama takes longitude first.
            panoramaView.setPanorama(latLng.longitude, latLng.latitude);
        } else {
            T.showShort(context, "没有位置信息");
        }
    }

    @Override
    protected void onResume() {
        // The view resumes before the activity's own onResume and pauses before its onPause.
        panoramaView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        panoramaView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        panoramaView.destroy();
        super.onDestroy();
    }

    @Override
    public void onDescriptionLoadEnd(String description) {
    }

    @Override
    public void onLoadPanoramaBegin() {
    }

    @Override
    public void onLoadPanoramaEnd(String result) {
    }

    @Override
    public void onLoadPanoramaError(String error) {
        // The toast goes through runOnUiThread, so it shows on the main thread whatever thread
        // reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.showShort(context, "加载错误，该位置没有街景图");
            }
        });
    }

    @Override
    public void onMessage(String message, int type) {
    }

    @Override
    public void onCustomMarkerClick(String key) {
    }

    @Override
    public void onMoveStart() {
    }

    @Override
    public void onMoveEnd() {
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_panorama;
    }
}
