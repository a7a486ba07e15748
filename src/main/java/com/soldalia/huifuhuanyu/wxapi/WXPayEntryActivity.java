/*
 * Closes out a payment flow by consuming the SDK callback intent. onCreate and onNewIntent both
 * pass their intent to the handle, which calls onReq or onResp on this activity. In onResp a pay
 * result with code 0 is announced on EventBus as a successful PayEvent with its order number. Code
 * -2 and all other failure codes show a toast instead, and every pay outcome ends with finish().
 */
package com.soldalia.huifuhuanyu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_result);
		
		// The SDK handle is built from the cached login config's app id, which falls back to ""
		// when missing.
		api = WXAPIFactory.createWXAPI(this, CacheUtils.getLoginData().getConfig("wxappId", ""));
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Without setIntent, a reused activity would still report its first intent from
		// getIntent().
		this.setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onPayReq, errCode = " + req.getType());
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode+resp.errStr + resp.openId+"transaction="+resp.transaction);

		// Only pay-type responses are dispatched; anything else is logged and the layout stays
		// visible.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if(resp.errCode == 0){
				// extData from the pay response becomes the event's order number for listeners on
				// the default bus.
				EventBus.getDefault().post(new PayEvent().setSucceed(true).setOrderNo(((PayResp)resp).extData));
				finish();
			}
			else if(resp.errCode == -2){
				Toast.makeText(this,"已取消",Toast.LENGTH_SHORT).show();
				finish();
			}
			else{
				Toast.makeText(this,"支付失败",Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		
	}
}
