/*
 * Runs an Alipay payment and delivers the outcome to a PayResultCallback. alipay_v2 stores the
 * callback and starts a thread that blocks in PayTask.payV2. The raw result is then posted to
 * mHandler, which wraps it in PayResult and calls onSuccess or onFail.
 */
package com.gartelix.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class PayUtil {
    /**
     * The only message code mHandler acts on; other codes are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private PayResultCallback mPayResultCallback;
    private static Handler handler = new Handler(Looper.getMainLooper());

    private Context mContext;


    public PayUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 支付结果回调
     */
    public interface PayResultCallback {
        void onSuccess(PayResult payResult);

        void onCancel(PayResult payResult);

        void onFail(PayResult payResult);

        void onConfirming(PayResult payResult);
    }


    /**
     * 支付
     *
     * @param activity           当前支付的Activity
     * @param orderInfo          订单信息字符串
     * @param payResultCallback  支付结果回调
     */
    public void alipay_v2(final Activity activity, final String orderInfo, PayResultCallback payResultCallback) {
        // Kept in a field because mHandler reads it after the thread finishes; a second call on
        // the same instance before the first returns replaces the callback the first result will
        // reach.
        mPayResultCallback = payResultCallback;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask task = new PayTask(activity);
                // payV2 blocks until the payment flow ends, which is why it runs on its own
                // thread.
                Map<String, String> result = task.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Moves the result back to the thread mHandler is bound to, so the callbacks run
                // there and not on the worker thread.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, PayResult.SUCCESS)) {
                        if (mPayResultCallback != null) {
                            mPayResultCallback.onSuccess(payResult);
                        }
                    } else {
                        if (mPayResultCallback != null) {
                            mPayResultCallback.onFail(payResult);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
