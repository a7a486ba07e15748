/*
 * Loads the products, lets the user choose one, and once the agreement dialog is confirmed creates
 * an order and hands it to WeChat Pay. The payment comes back as a PayEvent. payEvent passes the
 * order number to checkOrder, which asks the backend for the status and refreshes the cached
 * features when the order is paid. On a paid order it posts PayResultEvent, returns RESULT_OK and
 * closes. Each backend call runs on its own thread, with progress shown, and reports back through
 * runOnUiThread.
 */
package com.elnorex.phonelocation.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.dialog.DialogVipAgreementConfirm;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ConfirmOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.dto.ProductListDto;
import com.elnorex.phonelocation.net.net.common.vo.ConfirmOrderVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通会员：选择商品，确认会员服务协议后下单并通过微信支付
 */
public class PayActivity extends BaseActivity {

    /**
     * Holds the product list and the checked product; the pay button reads the checked one from
     * it.
     */
    private ProductAdapter adapter;
    /**
     * The order of the last payment sent to WeChat; its status is asked once WeChat reports back.
     */
    private String orderNo;

    @Override
    protected int layoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("开通会员");
        RecyclerView recycler = findViewById(R.id.recycler);
        adapter = new ProductAdapter(this);
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recycler.setAdapter(adapter);
        findViewById(R.id.btPay).setOnClickListener(this);
        // Registered before any payment can start, so no PayEvent is missed; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        loadProducts();
    }

    /**
     * 获取商品列表
     */
    private void loadProducts() {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final DataResponse<List<ProductVO>> response = HttpUtils.getInstance()
                        .getService(CommonApiService.class).productList(new ProductListDto());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is hidden before any branch, so every outcome ends it.
                        hideProgress();
                        if (response == null) {
                            T.showShort(context, "请求失败，请重试");
                        } else if (!response.success()) {
                            T.showShort(context, response.getMessage());
                        } else {
                            showProducts(response.getData());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The first product starts checked, and only it.
     */
    private void showProducts(List<ProductVO> products) {
        if (products == null) {
            products = new ArrayList<>();
        }
        for (int i = 0; i < products.size(); i++) {
            // Example: three products get checked flags true, false and false.
            products.get(i).setChecked(i == 0);
        }
        // An empty list leaves no checked product, so the pay button only asks the user to choose.
        adapter.setCheckedProduct(products.isEmpty() ? null : products.get(0)).setDatas(products);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btPay) {
            final ProductVO product = adapter.getCheckedProduct();
            if (product == null) {
                T.showShort(context, "请选择要开通的会员");
                return;
            }
            // The order is created only after the user confirms the membership agreement.
            new DialogVipAgreementConfirm(this)
                    .setOnConfirmClickListener(view -> confirmOrder(product))
                    .show();
        }
    }

    /**
     * 下单，成功后调起微信支付
     */
    private void confirmOrder(final ProductVO product) {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final DataResponse<ConfirmOrderVO> response = HttpUtils.getInstance()
                        .getService(CommonApiService.class).confirmOrder(new ConfirmOrderDto(product.getId()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (response == null) {
                            T.showShort(context, "请求失败，请重试");
                        } else if (!response.success() || response.getData() == null) {
                            T.showShort(context, response.getMessage());
                        } else {
                            wxPay(response.getData());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Hands the order to WeChat. WXPayEntryActivity posts a PayEvent when WeChat reports a
     * payment, carrying the order number sent here as extData.
     */
    private void wxPay(ConfirmOrderVO order) {
        // The app id comes from the login data's config, with an empty default.
        String wxappId = CacheUtils.getLoginData().getConfig("wxappId", "");
        IWXAPI api = WXAPIFactory.createWXAPI(this, wxappId);
        // Returns before orderNo is set, so a later PayEvent without a number is ignored.
        if (!api.isWXAppInstalled()) {
            T.showShort(context, "未安装微信，无法支付");
            return;
        }
        api.registerApp(wxappId);
        // Stored before sendReq, so payEvent can fall back to it when the event carries no number.
        orderNo = order.getOrderNo();
        PayReq req = new PayReq();
        // The order's own app id is preferred; the configured one is used only when it is empty.
        req.appId = TextUtils.isEmpty(order.getAppId()) ? wxappId : order.getAppId();
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.packageValue = order.getPackageValue();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimeStamp();
        req.sign = order.getSign();
        // extData carries the order number back through WeChat to the PayEvent.
        req.extData = order.getOrderNo();
        // sendReq returns false when WeChat couldn't be opened; orderNo stays set all the same.
        if (!api.sendReq(req)) {
            T.showShort(context, "调起微信支付失败");
        }
    }

    /**
     * 微信支付回调后查询订单状态
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent payEvent) {
        // The event's number is preferred, with the stored orderNo as fallback; if both are empty
        // the event is ignored.
        String no = TextUtils.isEmpty(payEvent.getOrderNo()) ? orderNo : payEvent.getOrderNo();
        if (TextUtils.isEmpty(no)) {
            return;
        }
        checkOrder(no);
    }

    /**
     * A paid order refreshes the cached user features before the screen reports success.
     */
    private void checkOrder(final String no) {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonApiService service = HttpUtils.getInstance().getService(CommonApiService.class);
                final DataResponse<OrderVO> response = service.orderStatus(new OrderStatusDto(no));
                // Paid only when the call succeeded, returned an order and that order reports
                // paid.
                final boolean paid = response != null && response.success()
                        && response.getData() != null && response.getData().isPaid();
                if (paid) {
                    // Features are refreshed on this thread before the UI reports success, so
                    // screens that react to PayResultEvent find them already in the cache.
                    DataResponse<List<UserFeatureVO>> features = service.userFeatures(new BaseDto());
                    if (features != null && features.success() && features.getData() != null) {
                        CacheUtils.setUserFeatures(features.getData());
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (response == null) {
                            T.showShort(context, "请求失败，请重试");
                        } else if (!response.success()) {
                            T.showShort(context, response.getMessage());
                        } else if (!paid) {
                            T.showShort(context, "支付未完成");
                        } else {
                            T.showShort(context, "支付成功");
                            EventBus.getDefault().post(new PayResultEvent(true));
                            // RESULT_OK tells a caller that used startActivityForResult that the
                            // membership was bought.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
