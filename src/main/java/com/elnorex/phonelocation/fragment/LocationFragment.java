/*
 * Shows a contact's latest position on a Baidu map, looked up by the phone number passed in the
 * fragment arguments. initView sets up the widgets and map, registers on EventBus and asks for the
 * last location; the reply arrives in lastLocation, which checks the coordinates and centres the
 * map with a marker. A second path, unfindLocationDialog then findLatLngFromPhoneAddress, geocodes
 * the number's home city on a worker thread and returns to the main thread through UIHandler
 * messages. Both paths write locationBean and textOverlayLatLng and rely on uiHandler, which
 * onDestroy clears so that late callbacks stop. The host activity must implement
 * OnFragmentInteractionListener.
 */
package com.elnorex.phonelocation.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.elnorex.ad.utils.HttpUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.bean.NumberAddressBean;
import com.elnorex.phonelocation.bean.PhoneAddressBean;
import com.elnorex.phonelocation.dialog.MapTipsDialog;
import com.elnorex.phonelocation.help.NumberAddressDao;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

/**
 * 在地图上显示亲友的最新位置
 */
public class LocationFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {
    /**
     * The map view's lifecycle is driven by hand from onResume, onPause, onHiddenChanged,
     * onSaveInstanceState and onDestroy.
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private OnFragmentInteractionListener mListener;
    // Widgets
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvLocationTime;

    private String phoneNumber;
    /**
     * Point the map centres on and the marker sits at. It is null until a location is known, and
     * the navi and panorama buttons refuse to act while it is null.
     */
    private LatLng textOverlayLatLng;
    /**
     * Source of the name, time and address shown under the map; while it is null, showLocation
     * only moves the camera.
     */
    private LocationHistory locationBean;
    /**
     * Main-thread handler. It is null before initView and after onDestroy, so every use checks for
     * null first.
     */
    private UIHandler uiHandler;

    public LocationFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the phone number under EXTRA_BEAN, where initView reads it back.
     */
    public static LocationFragment startIntent(String phone) {
        LocationFragment fragment = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BEAN, phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null until a location is known; after showLocation it may hold the cached fallback
     * coordinates.
     */
    public LatLng getTextOverlayLatLng() {
        return textOverlayLatLng;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        initView(view);
        return view;
    }

    public void initView(View v) {
        v.findViewById(R.id.panorama).setOnClickListener(this);
        v.findViewById(R.id.switchover).setOnClickListener(this);
        // The handler is created and the bus registered before getLocationData runs, because the
        // reply path calls uiHandler.
        uiHandler = new UIHandler(this);
        EventBus.getDefault().register(this);

        tvName = v.findViewById(R.id.tvName);
        tvPhone = v.findViewById(R.id.tvPhone);
        tvAddress = v.findViewById(R.id.tvAddress);
        tvLocationTime = v.findViewById(R.id.tvLocationTime);
        v.findViewById(R.id.navi).setOnClickListener(this);

        //若携带了数据则加载出来
        if (getArguments() != null) {
            // Without arguments phoneNumber stays null and the phone label keeps its layout text.
            phoneNumber = getArguments().getString(EXTRA_BEAN);
            tvPhone.setText("亲友手机号：" + phoneNumber);
        }

        mMapView = v.findViewById(R.id.bmapView);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);//地图加载好后回调
        mBaiduMap.setOnMapStatusChangeListener(this);

        // Runs last because the request needs both the map and the handler to be ready.
        getLocationData();
    }

    /**
     * @功能 通过号码获取定位信息
     */
    private void getLocationData() {
        //首先检查是否联网，未联网显示提示信息
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            // While offline no request is sent and no progress is shown, so the map stays at its
            // default view.
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            // This progress indicator is hidden by lastLocation once the reply arrives.
            uiHandler.sendEmptyMessage(SHOW_PROGRESS);

            // The result does not come back here; it is delivered asynchronously through EventBus
            // to lastLocation.
            LocationInterface.lastLocation(new LastLocationDto().setOtherUserName(phoneNumber));
        }
    }

    private void initLocation(LocationHistory lh) {
        // Both coordinates must be strictly positive. For example, 39.9/116.4 is accepted, while a
        // zero or negative value, like a null record, only shows the toast.
        if (lh != null && lh.getLatituide() > 0 && lh.getLogituide() > 0) {
            locationBean = lh;
            textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
            //显示位置信息
            showLocation();
        } else {
            T.showShort(getContext(), "亲友暂未使用定位");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Navigation and panorama both need textOverlayLatLng and show the same toast when it is
        // missing.
        if (id == R.id.navi) {
            if (textOverlayLatLng != null) {
                new MapTipsDialog(getActivity()).setLatLng(textOverlayLatLng).show();
            } else {
                T.showShort(getContext(), "亲友暂未使用定位");
            }

        } else if (id == R.id.panorama) {
            if (textOverlayLatLng != null) {
                PanoramaActivity.startIntent(getActivity(), textOverlayLatLng, phoneNumber);
            } else {
                T.showShort(context, "亲友暂未使用定位");
            }

        } else if (id == R.id.switchover) {
            onSwitchover();

        }
    }

    /**
     * Delivered on the main thread so initLocation can touch views. Progress is hidden afterwards
     * even when the data is rejected.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lastLocation(LocationHistory message) {
        initLocation(message);

        uiHandler.sendEmptyMessage(HIDE_PROGRESS);
    }

    /**
     * 显示未找到定位的提示框
     */
    private void unfindLocationDialog() {
        // The dialog cannot be cancelled, so the user must pick one of the two buttons.
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
                .setPositiveButton("归属地", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Looks up the number's home region locally; only its city is passed on to
                        // geocoding.
                        NumberAddressBean numberAddressBean = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
                        findLatLngFromPhoneAddress(numberAddressBean.getCity(), phoneNumber);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * @功能 通过电话归属地来获取经纬度信息并显示在地图上
     */
    private void findLatLngFromPhoneAddress(final String phoneAddress, final String phoneNumber) {
        //首先检查是否联网，未联网显示提示信息
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            // Does nothing once the fragment has been destroyed.
            if (uiHandler == null) return;
            uiHandler.sendEmptyMessage(SHOW_PROGRESS);
            //在子线程中查询归属地的经纬度
            Thread geocodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked again on the worker thread, because onDestroy may have run since
                        // the thread was started.
                        if (uiHandler == null) return;
                        //通过归属地地址查询经纬度等信息数据
                        String response = HttpUtil.getHttp("http://api.map.baidu.com/geocoder?address=" + phoneAddress
                                + "&output=json&key=YOUR_BAIDU_MAP_KEY&city=%E5%8C%97%E4%BA%AC%E5%B8%82");
                        // A network failure or malformed JSON throws; the catch block then hides
                        // progress and posts UNFIND_ADDRESS.
                        PhoneAddressBean addressBean = new Gson().fromJson(response, PhoneAddressBean.class);
                        // Progress is hidden before the status check, so a non-OK status or a
                        // missing result ends quietly with no toast.
                        uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                        if (addressBean != null && addressBean.getResult() != null) {
                            if ("OK".equalsIgnoreCase(addressBean.getStatus())) {
                                addressBean.getResult().setPhoneNumber(phoneNumber);
                                PhoneAddressBean.ResultBean.LocationBean locationBean = addressBean.getResult().getLocation();
                                // These fields are written on the worker thread; the drawing
                                // itself is posted to the main thread through SHOW_CACHE_LOCATION.
                                LocationFragment.this.locationBean = new LocationHistory()
                                        .setLatituide(locationBean.getLat())
                                        .setLogituide(locationBean.getLng())
                                        .setUserName(phoneNumber)
                                        .setAddress(phoneAddress);
                                textOverlayLatLng = new LatLng(LocationFragment.this.locationBean.getLatituide(), LocationFragment.this.locationBean.getLogituide());

                                // The city text travels as the message object and is used in the
                                // toast.
                                uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CACHE_LOCATION, phoneAddress));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                            uiHandler.sendEmptyMessage(UNFIND_ADDRESS);
                        }
                    }
                }
            });
            geocodeThread.start();
        }
    }

    private void showCacheLocation(String phoneAddress) {
        showLocation();

        // Removes carrier words so the toast shows only the region, for example "北京联通" becomes
        // "北京".
        phoneAddress = phoneAddress.replace("联通", "").replace("移动", "").replace("电信", "");
        Toast.makeText(getActivity(), "该号码归属地：" + phoneAddress, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 设置地图的配置
     */
    private void mapConfig() {
        //隐藏地图上的标志或缩放控件
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //隐藏缩放控件
        mMapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        // Runs after loading because the map's child views exist only then.
        mapConfig();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding the fragment does not trigger onPause or onResume, so the map is
        // paused and resumed here.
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

    private void showLocation() {
        if (uiHandler == null) return;
        CacheInteracter interacter = new CacheInteracter(getActivity());
        //没有有效坐标时使用缓存的经纬度作为中心点
        if (textOverlayLatLng == null
                || textOverlayLatLng.latitude == 0
                || textOverlayLatLng.longitude == 0) {
            textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
        }

        //构造地图状态对象并配置相关内容
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18.5 gives a street-level view around the target.
        builder.target(textOverlayLatLng).zoom(18.5f);
        //改变地图状态以实现地图跳转,设置中心点,并且设置放大等级
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // Without a location record only the camera moves; no marker is added and the labels stay
        // unchanged.
        if (locationBean == null) return;
        String name, time;
        name = locationBean.getUserName();
        Timestamp locationTime = locationBean.getLocationTime();
        // A missing or zero timestamp gives an empty time label instead of the epoch date.
        if (locationTime != null && locationTime.getTime() != 0) {
            time = TimeUtils.convertTime(locationTime.getTime(), "yyyy-MM-dd HH:mm:ss");
        } else {
            time = "";
        }

        //定义Maker坐标点
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.map_location_icon);

        //构建MarkerOption,用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(textOverlayLatLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
        tvLocationTime.setText("时间：" + time);
        tvAddress.setText(locationBean.getAddress());
    }

    //--------Activity、Fragment 交互接口 -------------------------

    public void onSwitchover() {
        // Does nothing while the fragment is not attached.
        if (mListener != null) {
            mListener.onLocationFragmentSwitchover();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the interface fails at once with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops bus events from reaching a destroyed map view.
        super.onDestroy();
        // 取消事件订阅
        EventBus.getDefault().unregister(this);
        // 销毁地图
        mMapView.onDestroy();
        // Pending messages are removed and the handler is then nulled, so a running geocode thread
        // sees null and stops posting.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
        mListener = null;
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

    /**
     * 切换交互
     */
    public interface OnFragmentInteractionListener {
        void onLocationFragmentSwitchover();
    }

    /**
     * Message codes read from Message.what in UIHandler.handleMessage.
     */
    public static final int SHOW_PROGRESS = 3;
    public static final int HIDE_PROGRESS = 4;
    public static final int SHOW_LOCATION = 5;
    public static final int SHOW_CACHE_LOCATION = 6;
    public static final int SHOW_UNFIND_DIALOG = 7;
    public static final int UNFIND_ADDRESS = 8;


    /**
     * Being static and holding only a weak reference, the handler does not keep the fragment
     * alive; a message that arrives after the fragment is collected is dropped.
     */
    private static class UIHandler extends Handler {
        WeakReference<LocationFragment> weakReference;

        private UIHandler(LocationFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocationFragment fragment = weakReference.get();
            if (fragment == null) return;

            switch (msg.what) {
                case SHOW_PROGRESS:
                    fragment.showProgress(true);
                    break;

                case HIDE_PROGRESS:
                    fragment.hideProgress();
                    break;

                case SHOW_CACHE_LOCATION:
                    fragment.showCacheLocation((String) msg.obj);
                    break;

                case SHOW_UNFIND_DIALOG:
                    fragment.unfindLocationDialog();
                    break;

                case UNFIND_ADDRESS:
                    T.showShort(fragment.getActivity(), "无法找到该号码归属地！");
                    break;
            }
        }
    }

    /**
     * Argument key; its value is the phone number string.
     */
    public static final String EXTRA_BEAN = "extra_bean";
    public static final String EXTRA_NAME = "extra_name";
}
