/*
 * Robolectric test of the VIP purchase flow. The friend list stays hidden until the account is
 * VIP, and PayActivity lists products with a single checked choice. Paying through WeChat fails in
 * the test environment, so an order is created directly through the API service. Its success event
 * is then posted on EventBus, once before the server marks the order paid and once after. Only the
 * second post makes the account VIP, finishes the pay screen and shows the friend list.
 */
package com.elnorex.phonelocation.activity;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.TestBackend;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ConfirmOrderDto;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.util.AppValidationMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * One digit per product in adapter order, 1 for checked and 0 for unchecked, so "010" means
     * only the second product is checked.
     */
    private static String checks(ProductAdapter a) {
        StringBuilder b = new StringBuilder();
        for (ProductVO p : a.getDatas()) {
            b.append(p.isChecked() ? 1 : 0);
        }
        return b.toString();
    }

    @Test
    public void vipComesOnlyWithAPaidOrder() {
        TestBackend.loggedIn();
        ActivityController<FriendActivity> friends = Robolectric.buildActivity(FriendActivity.class).setup();
        View list = friends.get().findViewById(R.id.swipeToLoadLayout);
        // Without VIP the friend list layout is hidden.
        assertEquals(View.GONE, list.getVisibility());
        ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class).setup();
        PayActivity pay = c.get();
        // each screen's loading dialog is on its own window
        ActivityController<PayActivity> other = Robolectric.buildActivity(PayActivity.class).setup();
        // The latest dialog's base context is the second PayActivity, not the first.
        assertSame(other.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        other.destroy();
        RecyclerView recycler = pay.findViewById(R.id.recycler);
        ProductAdapter products = (ProductAdapter) recycler.getAdapter();
        // Three product rows load, and only the first starts checked.
        TestBackend.waitFor(() -> recycler.getChildCount() == 3);
        assertEquals("100", checks(products));
        // Clicking the third row and then the second leaves only the second checked, so selection
        // is single.
        recycler.getChildAt(2).performClick();
        recycler.getChildAt(1).performClick();
        assertEquals("010", checks(products));
        assertSame(products.getDatas().get(1), products.getCheckedProduct());
        // Pay opens a confirm dialog whose protocol link starts ProtocolVipActivity.
        pay.findViewById(R.id.btPay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvProtocol).performClick();
        assertEquals(ProtocolVipActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        confirm.findViewById(R.id.tvConfirm).performClick();
        // Confirming fails because WeChat is not installed in the test environment, and the
        // account stays non-VIP.
        TestBackend.waitFor(() -> "未安装微信，无法支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppValidationMgr.isVIP());
        // An order whose number WeChat hands back (extData).
        String no = HttpUtils.getInstance().getService(CommonApiService.class)
                .confirmOrder(new ConfirmOrderDto(2)).getData().getOrderNo();
        PayEvent paid = new PayEvent().setSucceed(true).setOrderNo(no);
        // Posted while the order is still unpaid on the server, so the screen reports the payment
        // as incomplete and grants nothing.
        EventBus.getDefault().post(paid);
        TestBackend.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        TestBackend.server().markPaid(no);
        // The same event after markPaid succeeds: the screen finishes, the account becomes VIP,
        // and the friend list, created before the purchase, becomes visible.
        EventBus.getDefault().post(paid);
        TestBackend.waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppValidationMgr.isVIP());
        assertEquals(View.VISIBLE, list.getVisibility());
        c.destroy();
        friends.destroy();
    }
}
