/*
 * Receives WeChat's answer to a payment. onCreate has the SDK parse the launching intent, which
 * calls back into onResp, and then closes the activity at once. onResp passes the outcome to the
 * callback held in a static field of WechatPayUtil, so only the callback registered by the most
 * recent pay call hears it.
 */
package com.melvavex.gamebox.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.gartelix.wechatPay.WechatPayUtil;
import com.melvavex.gamebox.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opened by WeChat with the result of a payment; hands it to the callback of the latest WechatPayUtil.pay call.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent runs before finish, so onResp has already been delivered by the time the
        // activity closes.
        WXAPIFactory.createWXAPI(this, getString(R.string.wechat_appid), true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatPayUtil.WeChatPayResultCallback callback = WechatPayUtil.mWeChatPayResultCallback;
        // A response of another type, or one that arrives while no callback is registered, is
        // dropped without any answer.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && callback != null) {
            // Only errCode 0 counts as paid; any other code, such as -2 in PayTest, goes to
            // onFail.
            if (resp.errCode == 0) {
                callback.onSuccess();
            } else {
                callback.onFail();
            }
        }
    }
}
