/*
 * Receives the WeChat open SDK's callback intent: onCreate hands it to handleIntent, which calls
 * onReq or onResp on this activity. Any response, whatever it says, becomes one
 * ACTION_WXPAY_RESULT broadcast, and the activity then closes.
 */
package com.android.superdrive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.superdrive.ui.mall.SelectPayTypeActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：微信付款后打开此页，以广播通知支付方式页去查支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new API object per launch, used here only to read the incoming intent.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        //微信支付返回的广播
        sendBroadcast(new Intent(SelectPayTypeActivity.ACTION_WXPAY_RESULT));
        // The activity sets no content, so it closes as soon as the broadcast is sent.
        finish();
    }
}
