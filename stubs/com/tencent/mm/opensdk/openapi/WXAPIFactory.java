// Stand-in for the WeChat OpenSDK's WXAPIFactory (a pay service, not rebuilt here). WeChat is not installed unless a
// test says so; a request that would go to WeChat is kept for the test to read, and a result intent from WeChat (its
// extras _wxapi_command_type and _wxapi_baseresp_errcode) becomes the pay response handed to the app's handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    /** For tests only: whether WeChat counts as installed. */
    public static boolean wxAppInstalled;
    /** The last request sent to WeChat. */
    public static BaseReq sentReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            public boolean sendReq(BaseReq req) {
                sentReq = req;
                return wxAppInstalled;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
