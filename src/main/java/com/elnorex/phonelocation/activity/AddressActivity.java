/*
 * Finds a phone number's home region and shows it on a Baidu map. The region comes from
 * NumberAddressDao, and its city name is geocoded with the Baidu geocoder over HTTP on a
 * background thread. Control runs from initView or the query button through getLocationData to
 * findLatLngFromPhoneAddress, whose worker thread posts messages to UIHandler; SHOW_CACHE_LOCATION
 * then leads to showLocation, which moves the camera, draws one marker and fills the detail card.
 * The worker writes locationBean and textOverlayLatLng before it posts that message, so the UI
 * reads them afterwards. MapView lifecycle calls are forwarded from the activity's own callbacks.
 */
package com.elnorex.phonelocation.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.elnorex.ad.utils.HttpUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.NumberAddressBean;
import com.elnorex.phonelocation.bean.PhoneAddressBean;
import com.elnorex.phonelocation.help.NumberAddressDao;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

public class AddressActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, PanoramaViewListener, View.OnClickListener {
    private MapView mMapView = null;
    /**
     * Despite the name, this extra carries the phone number string.
     */
    public static final String EXTRA_BEAN = "extra_bean";
    public static final String SHOW_DETAILS = "show_details";



    /**
     * These are message codes for UIHandler. handleMessage acts on SHOW_PROGRESS, HIDE_PROGRESS,
     * SHOW_CACHE_LOCATION, SHOW_UNFIND_DIALOG and UNFIND_ADDRESS; any other code falls through its
     * switch with no action.
     */
    public static final int SHOW_PROGRESS = 3;
    public static final int HIDE_PROGRESS = 4;
    public static final int SHOW_LOCATION = 5;
    public static final int SHOW_CACHE_LOCATION = 6;
    public static final int SHOW_UNFIND_DIALOG = 7;
    public static final int UNFIND_ADDRESS = 8;
    /**
     * Set by getLocationData; showLocation reads its province, city, area and type for the detail
     * card.
     */
    private NumberAddressBean numberAddressBean;
    private View relativeLayout;
    private TextView tvAddressText;
    private TextView tvAreaText;
    private TextView tvSIMTypeText;
    private UIHandler uiHandler;
    /**
     * Written on the geocoding worker thread. While it is null, showLocation moves the camera but
     * draws no marker or card.
     */
    private LocationHistory locationBean;
    public static final String EXTRA_NAME = "extra_name";
    private TextView tvPhone;

    private boolean isShowDetails;
    /**
     * The geocoded point. showLocation replaces it with cached coordinates when it is null or
     * either coordinate is exactly 0.
     */
    private LatLng textOverlayLatLng;
    private BaiduMap mBaiduMap;
    private CardView cvContainer;

    private EditText etPhone;
    private TextView tvQuery;
    private String phoneNumber;

    /**
     * showDetails controls the detail header and the title; the number goes into EXTRA_BEAN and,
     * when non-empty, is looked up at once.
     */
    public static void startIntent(Context context, boolean showDetails, String phone) {
        Intent intent = new Intent(context, AddressActivity.class);
        intent.putExtra(SHOW_DETAILS, showDetails);
        intent.putExtra(EXTRA_BEAN, phone);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        uiHandler = new UIHandler(this);
        showBack();
        ImageView appIcon = findViewById(R.id.ivIcon);
        appIcon.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        relativeLayout = findViewById(R.id.relativeLayout);
        tvPhone = findViewById(R.id.tvPhone);
        tvAddressText = findViewById(R.id.tvAddressText);
        tvAreaText = findViewById(R.id.tvAreaText);
        tvSIMTypeText = findViewById(R.id.tvSIMTypeText);
        cvContainer = findViewById(R.id.cvContainer);

        etPhone = findViewById(R.id.etPhone);
        tvQuery = findViewById(R.id.tvQuery);
        tvQuery.setOnClickListener(this);

        if (getIntent() != null) {
            isShowDetails = getIntent().getBooleanExtra(SHOW_DETAILS, false);
            phoneNumber = getIntent().getStringExtra(EXTRA_BEAN);
        }
        relativeLayout.setVisibility(isShowDetails ? View.VISIBLE : View.GONE);
        setTitle(isShowDetails ? "手机归属地" : "");

        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // The my-location layer and indoor maps are turned off, so the map shows only the marker
        // placed by showLocation.
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        if (!TextUtils.isEmpty(phoneNumber))getLocationData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvQuery){
            String phone = etPhone.getText().toString();
            // Only a number that passes isInputPhoneSucceed replaces phoneNumber and starts a new
            // lookup.
            if (AppValidationMgr.isInputPhoneSucceed(context,phone)){
                phoneNumber = phone;
                showBack();
                getLocationData();
            }
        }
    }

    /**
     * Also used by the refresh menu item. Without a network it toasts and finishes the activity,
     * because isNetError is true when the network is available.
     */
    private void getLocationData() {
        boolean isNetError = NetUtil.isNetWorkAvailable(this);
        if (!isNetError) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //显示对话框
        uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        final String phoneNumber = this.phoneNumber;
        // The region lookup runs on the calling thread; only the geocoding step goes to the
        // background.
        numberAddressBean = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
        findLatLngFromPhoneAddress(numberAddressBean.getCity(), phoneNumber);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            getLocationData();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opened only through SHOW_UNFIND_DIALOG. Since the dialog is not cancelable, the user must
     * either geocode the number's region or close the activity.
     */
    private void unfindLocationDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
                .setPositiveButton("定位归属地", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //查询数据库
                        String phoneNumber = AddressActivity.this.phoneNumber;
                        NumberAddressBean location = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
                        // This lookup is kept in a local variable, so numberAddressBean, which the
                        // card text uses, is not updated here.
                        findLatLngFromPhoneAddress(location.getCity(), phoneNumber);

                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    //根据手机归属地获取百度地图位置
    private void findLatLngFromPhoneAddress(final String phoneAddress, final String phoneNumber) {
        boolean isNetError = NetUtil.isNetWorkAvailable(this);
        if (!isNetError) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // uiHandler is null after onDestroy, so no new lookup starts once the activity is gone.
        if (uiHandler == null) return;
        uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (uiHandler == null) return;
                    // A blocking HTTP GET made on the worker thread; Gson maps the JSON reply onto
                    // PhoneAddressBean.
                    String http = HttpUtil.getHttp("http://api.map.baidu.com/geocoder?address=" + phoneAddress + "&output=json&key=YOUR_BAIDU_MAP_KEY&city=%E5%8C%97%E4%BA%AC%E5%B8%82");
                    PhoneAddressBean bean = new Gson().fromJson(http, PhoneAddressBean.class);
                    // Progress is hidden before the status check, so a missing result or a
                    // non-"OK" status ends silently with no UNFIND_ADDRESS toast.
                    uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                    if (bean == null || bean.getResult() == null || !"OK".equalsIgnoreCase(bean.getStatus())) {
                        return;
                    }
                    bean.getResult().setPhoneNumber(phoneNumber);
                    PhoneAddressBean.ResultBean.LocationBean location = bean.getResult().getLocation();
                    // Both fields are set before SHOW_CACHE_LOCATION is posted, so the main thread
                    // sees them when it handles that message.
                    locationBean = new LocationHistory().setLatituide(location.getLat())
                            .setLogituide(location.getLng())
                            .setUserName(phoneNumber)
                            .setAddress(phoneAddress);
                    textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
                    // The address is attached as msg.obj, but the handler acts only on msg.what.
                    uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CACHE_LOCATION, phoneAddress));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (uiHandler == null) return;
                    uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                    uiHandler.sendEmptyMessage(UNFIND_ADDRESS);
                }
            }
        }).start();
    }

    //显示本次
    private void showCacheLocation() {
        showLocation();
    }

    /**
     * Holds the activity weakly so queued messages don't keep a destroyed activity alive. It is
     * built in initView with the no-argument Handler constructor, so it runs on the main thread's
     * Looper.
     */
    private static class UIHandler extends Handler {
        WeakReference<AddressActivity> weakReference;

        private UIHandler(AddressActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddressActivity activity = this.weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                case SHOW_PROGRESS:
                    activity.showProgress();
                    break;
                case HIDE_PROGRESS:
                    activity.hideProgress();
                    break;
                case SHOW_CACHE_LOCATION:
                    activity.showCacheLocation();
                    break;
                case SHOW_UNFIND_DIALOG:
                    activity.unfindLocationDialog();
                    break;
                case UNFIND_ADDRESS://找不到
                    T.showShort(activity, "无法找到该号码归属地！");
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * Runs after the map loads. It hides the child view at index 1 when that view is an ImageView
     * or ZoomControls, and also turns off the built-in zoom controls.
     */
    private void mapConfig() {
        View zoom = mMapView.getChildAt(1);
        if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls)) {
            zoom.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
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
    protected void onResume() {
        // MapView is resumed before super.onResume and paused before super.onPause, matching its
        // own lifecycle methods.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    private void showLocation() {
        if (uiHandler == null) return;
        CacheInteracter cacheInteracter = new CacheInteracter(this);
        if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0 || textOverlayLatLng.longitude == 0) {
            textOverlayLatLng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18.5 centres the camera closely on the point.
        builder.target(textOverlayLatLng).zoom(18.5f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        if (locationBean == null) return;
        String address = locationBean.getUserName();
        Timestamp locationTime = locationBean.getLocationTime();
        String date = "";
        // A date is formatted only for a non-null, non-zero timestamp, in "MM-dd HH:mm" form.
        if (locationTime != null && locationTime.getTime() != 0) {
            date = TimeUtils.convertTime(locationTime.getTime(), "MM-dd HH:mm");
        }
        //在地图上标注
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.map_location_icon);
        OverlayOptions overlayOptions = new MarkerOptions().position(textOverlayLatLng).icon(bitmapDescriptor);
        // Clearing first leaves exactly one marker after each lookup.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(overlayOptions);

        tvPhone.setText(address);
        tvAddressText.setText(numberAddressBean.getProvince() + " " + numberAddressBean.getCity());
        tvAreaText.setText(numberAddressBean.getArea());
        tvSIMTypeText.setText("中国" + numberAddressBean.getType());
        cvContainer.setVisibility(View.VISIBLE);
        // The keyboard is hidden once results show, which matters after a query typed into
        // etPhone.
        hideKeyboard();
    }

    public void panoramaClick(View view) {
        // Passes the current point and number; before any lookup the point may still be null.
        PanoramaActivity.startIntent(this, textOverlayLatLng, phoneNumber);
    }

    public void historyClick(View view) {
        HistoryActivity.startIntent(this, phoneNumber, "", textOverlayLatLng);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Dropping queued messages and nulling the handler stops the worker's later posts, because
        // it checks uiHandler for null before each post.
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
    }

    @Override
    public void onCustomMarkerClick(String s) {

    }

    @Override
    public void onLoadPanoramaBegin() {

    }

    @Override
    public void onMessage(String message, int type) {

    }

    @Override
    public void onDescriptionLoadEnd(final String description) {

    }

    @Override
    public void onLoadPanoramaEnd(String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onLoadPanoramaError(String error) {
        // The toast is posted through runOnUiThread so it shows on the main thread whatever thread
        // calls back.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AddressActivity.this, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMoveStart() {
    }

    @Override
    public void onMoveEnd() {
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_address;
    }
}
