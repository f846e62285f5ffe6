/*
 * Builds a WeChat Pay request from order fields supplied by the caller and hands it to the WeChat
 * app through the open SDK. The constructor reads the app id from resources and registers it, so
 * it must run before any pay call. Each pay call stores its callback in a static field shared by
 * all instances.
 */
package com.gartelix.wechatPay;

import android.content.Context;

import com.melvavex.gamebox.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPayUtil {
    /**
     * Static, so each pay call replaces the callback left by any earlier call, whichever instance
     * made it.
     */
    public static WeChatPayResultCallback mWeChatPayResultCallback;// 微信支付结果回调接口
    public String APP_ID = "";// 微信appId
    private IWXAPI api;
    private Context mContext;

    public WechatPayUtil(Context context) {
        this.mContext=context;
        APP_ID = context.getResources().getString(R.string.wechat_appid);
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * 判断微信是否安装
     */

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 开始微信支付
     */
    public void pay(String appId, String nonceStr, String partnerId, String prepayId, String sign, String timestamp, WeChatPayResultCallback callback) {

        mWeChatPayResultCallback = callback;
        PayReq req = new PayReq();


        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        // Fixed value sent with every request; the other fields are passed through from the caller
        // unchanged.
        req.packageValue = "Sign=WXPay";
        req.sign = sign;

        api.sendReq(req);
    }

    public interface WeChatPayResultCallback {

        void onSuccess();

        void onFail();

    }

}
