/*
 * Shows a centred confirm dialog that hands the point set by setLatLng to any app handling a geo:
 * view Intent. The caller creates it, chains setLatLng, then shows it. Cancel only dismisses.
 * Navigate dismisses and then launches the Intent, and does nothing when no point was set.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.T;

/**
 * Offers navigation to a point: the point goes to a map app by a geo: Intent.
 */
public class MapTipsDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for sizing in init and for launching the Intent in navigate.
     */
    private Context context;
    private LatLng latLng;

    public MapTipsDialog(@NonNull Context context) {
        super(context, R.style.mDialog);
        this.context = context;
        init();
    }

    public MapTipsDialog setLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_map_tips);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is the screen width less ScreenUtils.dp2px(context, 60.0F); with centre
            // gravity, that margin is shared by both sides.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 60.0F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        findViewById(R.id.tvMapCancel).setOnClickListener(this);
        findViewById(R.id.tvMapNavigate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMapCancel:
                dismiss();
                break;
            case R.id.tvMapNavigate:
                dismiss();
                navigate();
                break;
        }
    }

    /**
     * geo:lat,lng?q=lat,lng, which map apps open at the point.
     */
    private void navigate() {
        if (latLng == null) {
            return;
        }
        // Uses Double's default text, e.g. latitude 39.9 and longitude 116.4 give
        // geo:39.9,116.4?q=39.9,116.4.
        String point = latLng.latitude + "," + latLng.longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added for application or service contexts.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            T.showShort(context, "未找到可用的地图应用");
        }
    }
}
