/*
 * Shows one contact's recorded positions for today, yesterday or the day before as a track on a
 * Baidu map. initView reads the phone number, name and a starting LatLng from the intent, centres
 * the map and asks HistoryInterface for the selected day's records. The reply comes back through
 * EventBus to historyEvent on the main thread. showHistory turns the records into points, and
 * addLineOption draws the line and start and end markers, then zooms to fit. mDay is shared by
 * selectDay and the empty-result toast, and the MapView is driven by the activity's lifecycle
 * methods.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.HistoryInterface;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史轨迹界面
 * 运用百度地图sdk实现定位及轨迹回放功能。
 */
public class HistoryActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapStatusChangeListener {
    private TextView tvTitle, tvPhone,tvName, tvDay1, tvDay2, tvDay3;
    private MapView mMapView = null;

    private BaiduMap mBaiduMap;
    /**
     * Label of the selected day; it goes into the title and into the toast shown when no track is
     * found.
     */
    private String mDay = "今天";
    private List<LocationHistory> mList = new ArrayList<>();
    private String phoneNumber, name;
    /**
     * Map centre on entry; showLocation replaces it with the cached position when it is missing or
     * either coordinate is 0.
     */
    private LatLng latLng;

    /**
     * 跳转到轨迹界面
     */
    public static void startIntent(Context context, String phoneNumber, String name, LatLng latLng) {
        // These extra keys must match the ones read in initView; the LatLng travels as a
        // Parcelable.
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("name", name);
        intent.putExtra("latLng", latLng);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        // Registered before any request is sent, so the historyEvent reply can be delivered;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("历史轨迹");
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            name = getIntent().getStringExtra("name");
            latLng = getIntent().getParcelableExtra("latLng");
        }
        tvTitle =  findViewById(R.id.title);
        tvPhone =  findViewById(R.id.tvPhone);
        tvName =  findViewById(R.id.tvName);
        tvDay1 =  findViewById(R.id.tvDay1);
        tvDay2 =  findViewById(R.id.tvDay2);
        tvDay3 =  findViewById(R.id.tvDay3);

        tvDay1.setOnClickListener(this);
        tvDay2.setOnClickListener(this);
        tvDay3.setOnClickListener(this);
        mMapView =  findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        findViewById(R.id.ivReturn).setOnClickListener(this);

        PublicUtil.setTextViewBold(tvPhone);
        tvPhone.setText(phoneNumber);
        tvName.setText(name == null ? "":name);
        // Highlights the today tab, sets the title and sends the request for offset 0.
        selectDay(0);
        showLocation();
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
    }

    /**
     * Version 0, 1 and 2 map to day offsets 0, -1 and -2 for TimeUtils. Any other value clears all
     * three tabs, keeps the previous mDay and uses offset 0.
     */
    private void selectDay(int version) {
        // All tabs are reset first so that only the chosen one stays highlighted.
        defaultView(tvDay1);
        defaultView(tvDay2);
        defaultView(tvDay3);
        int day = 0;
        if (version == 0) {
            selectView(tvDay1);
            mDay = "今天";
        } else if (version == 1) {
            selectView(tvDay2);
            mDay = "昨天";
            day = -1;
        } else if (version == 2) {
            selectView(tvDay3);
            mDay = "前天";
            day = -2;
        }
        // For version 1 the title becomes "昨天运动轨迹  " followed by the month-and-day text for offset
        // -1.
        tvTitle.setText(mDay + "运动轨迹  " + TimeUtils.getMonthAndDayTimeFormat(day));
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(day));
    }

    private void selectView(TextView view) {
        view.setBackgroundResource(R.drawable.oval_black_selector);
        view.setTextColor(context.getResources().getColor(R.color.yellow_color));
    }

    private void defaultView(TextView view) {
        view.setBackgroundResource(R.drawable.white_background_click);
        view.setTextColor(context.getResources().getColor(R.color.gray_color));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvDay1:
                selectDay(0);
                break;
            case R.id.tvDay2:
                selectDay(1);
                break;
            case R.id.tvDay3:
                selectDay(2);
                break;
            case R.id.ivReturn:
                onBackPressed();
                break;
        }
    }


    /**
     * 获取对方上传的位置信息
     */
    private void getLocationData(String starttime) {
        // With no network the screen shows a toast and closes instead of sending the request.
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The progress stays up until historyEvent calls hideProgress.
        showProgress();
        // The query names the other user by phone number and the day text. Nothing is returned
        // here; the records arrive later through historyEvent.
        HistoryInterface.history(new QueryLocationHistoryDto().setDay(starttime).setOtherUserName(phoneNumber));
    }

    private void showLocation() {
        CacheInteracter interacter = new CacheInteracter(this);
        // Falls back to the cached coordinates when no point was passed or either coordinate is
        // exactly 0.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            latLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        // Animates to the point at zoom 18.5 rather than jumping there.
        builder.target(latLng).zoom(18.5f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Runs on the main thread because it touches views and the map. A null list hides the progress
     * but leaves the map as it was.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> list) {
        hideProgress();
        if (list != null) {
            showHistory(list);
        }
    }

    /**
     * 展示轨迹
     */
    private void showHistory(List<LocationHistory> responseBean) {
        if (responseBean == null) {
            return;
        }
        // Record order is kept, so the first record becomes the start marker and the last becomes
        // the end marker.
        List<LatLng> list = new ArrayList<>();
        for (LocationHistory entity : responseBean) {
            list.add(new LatLng(entity.getLatituide(),entity.getLogituide()));
        }
        addLineOption(list);
    }

    /**
     * The status-change callbacks are empty; they exist only to satisfy the listener interface.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Passes the bundle to the MapView so it can save its own state.
        mMapView.onSaveInstanceState(bundle);
    }

    /**
     * Called from onMapLoaded. It hides the MapView's child at index 1 only if that child is an
     * ImageView or ZoomControls.
     */
    private void mapConfig() {
        /*** 去除mapview的logo图片 ***/
        View child = mMapView.getChildAt(1);
        if ((child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        /** 去除百度地图的缩放按钮 **/
        mMapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        mapConfig();
    }

    @Override
    protected void onResume() {
        // The MapView is resumed and paused together with the activity.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * 绘制轨迹及起止点
     */
    private void addLineOption(List<LatLng> list) {
        // Clears the previous day's overlays first, so switching tabs never stacks tracks. This
        // also clears the map when the new list is empty.
        mBaiduMap.clear();
        if (list != null && list.size() != 0) {
            try {
                PolylineOptions polylineOptions = new PolylineOptions()
                        .width(13).color(getResources().getColor(R.color.colorPrimaryDark))
                        .points(list);
                Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(polylineOptions);
                // A z-index of 3 keeps the line below the markers, which are at 8.
                mPolyline.setZIndex(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //开始结束点
            LatLng llA = list.get(0);
            BitmapDescriptor mBitmapA = BitmapDescriptorFactory.fromResource(R.mipmap.ic_start);
            MarkerOptions overlayOptionsA = new MarkerOptions().position(llA).icon(mBitmapA).zIndex(8).draggable(true);
            LatLng llB = list.get(list.size() - 1);
            BitmapDescriptor mBitmapB = BitmapDescriptorFactory.fromResource(R.mipmap.ic_end);
            MarkerOptions overlayOptionsB = new MarkerOptions().position(llB).icon(mBitmapB).zIndex(8).draggable(true);
            mBaiduMap.addOverlay(overlayOptionsA);
            mBaiduMap.addOverlay(overlayOptionsB);
            // The centre is the midpoint of the start and end coordinates. For example, (30.0,
            // 120.0) and (30.2, 120.4) give (30.1, 120.2).
            double lat = (llA.latitude + llB.latitude) / 2;
            double lng = (llA.longitude + llB.longitude) / 2;
            LatLng llC = new LatLng(lat, lng);
            //比例尺
            int[] zoom = new int[]{2000000, 1000000, 500000, 200000, 100000, 50000, 25000,
                    20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
            // This is the straight-line distance between the two ends, in whole metres, not the
            // length of the path.
            int distance = (int) DistanceUtil.getDistance(llA, llB);
            int count = 0;
            // Counts the leading table entries that are at least the distance and stops at the
            // first smaller one. Example: 3000 m passes the ten entries from 2000000 down to 5000,
            // so count is 10 and the zoom is 13. A single point gives 0 m, so all 17 match and the
            // zoom is 20. Anything over 2000000 m gives zoom 3.
            for (int i = 0; i < zoom.length; i++) {//将以米为单位转化为层级
                if (zoom[i] >= distance) {
                    count = count + 1;
                } else {
                    break;
                }
            }
            // Adding 3 to count keeps the zoom between 3 and 20.
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(llC, count + 3);
            mBaiduMap.animateMapStatus(msu);
        } else {
            // Reached for a null or empty list; the toast names the selected day.
            Toast.makeText(context, "没有找到" + mDay + "历史轨迹记录", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so that no reply reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_history;
    }

}
