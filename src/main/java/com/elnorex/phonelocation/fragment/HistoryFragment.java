/*
 * Shows one contact's movement track for today, yesterday or the day before on a Baidu map.
 * Choosing a day restyles the three day chips, updates the title and requests that day's history
 * through HistoryInterface; the points arrive as a List<LocationHistory> EventBus event, are drawn
 * as a polyline with start and end markers, and the camera moves to the midpoint of the two ends
 * at a zoom picked from their distance. The MapView is driven from the fragment's resume, pause,
 * hidden-state, save and destroy callbacks. The host activity must implement
 * OnFragmentInteractionListener, which the back button uses to switch fragments.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.mapapi.map.OverlayOptions;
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
 * @描述 历史 Fragment
 */
public class HistoryFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, View.OnClickListener {

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private List<LocationHistory> mList = new ArrayList<>();
    /**
     * Set in onAttach from the host activity and cleared in onDestroy.
     */
    private OnFragmentInteractionListener mListener;
    private String phoneNumber, name;
    /**
     * Initial map center; showLocation swaps in the cached location when it is missing or has a
     * zero coordinate.
     */
    private LatLng latLng;
    private TextView tvTitle, tvPhone, tvName, tvDay1, tvDay2, tvDay3;
    //保存选择的日期
    private String mDay = "今天";

    /**
     * Packs the arguments that initView reads under the same keys; latLng travels as a Parcelable.
     */
    public static HistoryFragment startIntent(String phone, String name, LatLng latLng) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phone);
        bundle.putString("name", name);
        bundle.putParcelable("latLng", latLng);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_history, container, false);
        initView(rootView);
        return rootView;
    }

    public void initView(View rootView) {
        // Registered here and unregistered in onDestroy, so history events are delivered for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phoneNumber");
            name = getArguments().getString("name");
            latLng = getArguments().getParcelable("latLng");
        }
        tvTitle = rootView.findViewById(R.id.title);
        tvPhone = rootView.findViewById(R.id.tvPhone);
        tvName = rootView.findViewById(R.id.tvName);
        tvDay1 = rootView.findViewById(R.id.tvDay1);
        tvDay2 = rootView.findViewById(R.id.tvDay2);
        tvDay3 = rootView.findViewById(R.id.tvDay3);
        tvDay1.setOnClickListener(this);
        tvDay2.setOnClickListener(this);
        tvDay3.setOnClickListener(this);
        mMapView = rootView.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        rootView.findViewById(R.id.ivReturn).setOnClickListener(this);

        PublicUtil.setTextViewBold(tvPhone);
        tvPhone.setText(phoneNumber);
        tvName.setText(name == null ? "" : name);
        // Marks today's chip, sets the title and requests today's track.
        selectDay(0);
        // 显示当前位置
        showLocation();
        // 获取数据
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
    }

    /**
     * 选择日期
     */
    private void selectDay(int position) {
        defaultView(tvDay1);
        defaultView(tvDay2);
        defaultView(tvDay3);
        // Day offset handed to TimeUtils.getMonthAndDayTimeFormat: position 1 gives -1
        // (yesterday), 2 gives -2; any other position leaves every chip unselected, the offset 0
        // and mDay unchanged.
        int dayIndex = 0;
        if (position == 0) {
            selectView(tvDay1);
            mDay = "今天";
            dayIndex = 0;
        } else if (position == 1) {
            selectView(tvDay2);
            mDay = "昨天";
            dayIndex = -1;
        } else if (position == 2) {
            selectView(tvDay3);
            mDay = "前天";
            dayIndex = -2;
        }
        // mDay is also reused in the toast shown when the chosen day has no track.
        tvTitle.setText(mDay + "运动轨迹  " + TimeUtils.getMonthAndDayTimeFormat(dayIndex));
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(dayIndex));
    }

    private void selectView(TextView tvDay1) {
        tvDay1.setBackgroundResource(R.drawable.oval_black_selector);
        tvDay1.setTextColor(context.getResources().getColor(R.color.yellow_color));
    }

    private void defaultView(TextView tvDay2) {
        tvDay2.setBackgroundResource(R.drawable.white_background_click);
        tvDay2.setTextColor(context.getResources().getColor(R.color.gray_color));
    }

    /**
     * 获取轨迹日志
     */
    private void getLocationData(String time) {
        // Without a network only a toast is shown; no progress starts, so there is nothing to hide
        // later.
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            showProgress();
            // The points come back asynchronously through historyEvent.
            HistoryInterface.history(new QueryLocationHistoryDto()
                    .setDay(time)
                    .setOtherUserName(phoneNumber));
        }
    }

    private void showLocation() {
        CacheInteracter cacheInteracter = new CacheInteracter(getActivity());
        // A zero latitude or longitude counts as missing, and the coordinates cached by
        // CacheInteracter are used instead.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            latLng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.5f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 在主线程中处理
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> events) {
        // Progress is hidden even for a null list, which leaves the map as it was.
        hideProgress();
        if (events != null) {
            showHistory(events);
        }
    }

    private void showHistory(List<LocationHistory> events) {
        if (events != null) {
            List<LatLng> points = new ArrayList<>();
            for (LocationHistory event : events) {
                // One point per record in the order received, so the first record becomes the
                // start marker and the last the end marker.
                points.add(new LatLng(event.getLatituide(), event.getLogituide()));
            }
            addLineOption(points);
        }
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
                onSwitchover();
                break;
        }
    }

    @Override
    public void onMapLoaded() {
        // Runs once the map has loaded, when its child views exist and can be hidden.
        mapConfig();
    }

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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the map saves its own state with the fragment's.
        mMapView.onSaveInstanceState(outState);
    }

    private void mapConfig() {
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide do not trigger onPause or onResume, so the map is paused and resumed here
        // as well.
        if (hidden) {
            mMapView.onPause();
        } else {
            mMapView.onResume();
        }
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    private void addLineOption(List<LatLng> points) {
        // Clearing first removes the previous day's line and markers; with no points the map stays
        // empty and a no-track toast is shown.
        mBaiduMap.clear();
        if (points != null && points.size() != 0) {
            // Any exception while adding the line is only logged, and the start and end markers
            // are still drawn.
            try {
                // 添加路线（轨迹）
                OverlayOptions polylineOption = new PolylineOptions().width(13)
                        .color(getResources().getColor(R.color.map_line_color)).points(points);
                Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(polylineOption);
                mPolyline.setZIndex(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LatLng startPoint = points.get(0);
            BitmapDescriptor startBitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_start);
            OverlayOptions startOption = new MarkerOptions()
                    .position(startPoint)
                    .icon(startBitmap)
                    .zIndex(8).draggable(true);

            LatLng endPoint = points.get(points.size() - 1);
            BitmapDescriptor endBitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_end);
            OverlayOptions endOption = new MarkerOptions()
                    .position(endPoint)
                    .icon(endBitmap)
                    .zIndex(8).draggable(true);

            mBaiduMap.addOverlay(startOption);
            mBaiduMap.addOverlay(endOption);

            // The camera target is the average of the first and last points only, not of the whole
            // track.
            double midLatitude = (startPoint.latitude + endPoint.latitude) / 2; //计算中间的纬度坐标
            double midLongitude = (startPoint.longitude + endPoint.longitude) / 2; //计算中间的经度坐标

            LatLng midPoint = new LatLng(midLatitude, midLongitude);

            // 根据起点和终点的距离设置地图缩放比例
            int[] zoom = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000,
                    5000, 2000, 1000, 500, 100, 50, 20, 0};
            // Thresholds in the zoom array are in metres, largest first; if none is below the
            // distance the zoom stays at 17 + 3 = 20.
            int zoomNum = zoom.length + 3;
            int distance = (int) DistanceUtil.getDistance(startPoint, endPoint);

            // The first threshold below the distance sets zoom index + 3: 3000 m first passes 2000
            // at index 10, giving 13; 10 m first passes 0 at index 16, giving 19; identical ends
            // (0 m) keep 20.
            for (int i = 0; i < zoom.length; i++) {
                if (zoom[i] < distance) {
                    zoomNum = i + 3;
                    break;
                }
            }
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(midPoint, zoomNum);
            mBaiduMap.animateMapStatus(update);
        } else {
            Toast.makeText(context, "没有找到" + mDay + "历史轨迹记录", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called by the back button; does nothing once the listener has been cleared.
     */
    public void onSwitchover() {
        if (mListener != null) {
            mListener.onFragmentSwitchover();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time instead of on the
        // first back press.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus, drops the host reference and destroys the map, matching the
        // register in initView and the MapView lifecycle.
        EventBus.getDefault().unregister(this);
        mListener = null;
        mMapView.onDestroy();
    }

    /**
     * Fragment 交互接口
     */
    public interface OnFragmentInteractionListener {
        /**
         * 切换Fragment
         */
        void onFragmentSwitchover();
    }
}
