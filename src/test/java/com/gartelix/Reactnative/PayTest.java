/*
 * Checks payWithPayArgsData for both providers. Type "0" runs Alipay, whose answer arrives while
 * alipay() polls. Type "1" builds a WeChat PayReq from the JSON order, and the result comes back
 * through WXPayEntryActivity. The answers are the strings "true" or "false"; setUp and tearDown
 * reset the shared static pay state around every test.
 */
package com.gartelix.Reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.melvavex.gamebox.App;
import com.melvavex.gamebox.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Each JSON key maps to a PayReq field: partnerid to partnerId, prepayid to prepayId, noncestr
     * to nonceStr, timestamp to timeStamp, and sign to sign.
     */
    private static final String ORDER =
            "{\"noncestr\":\"n1\",\"prepayid\":\"wx201\",\"sign\":\"s1\",\"timestamp\":\"1700000000\",\"partnerid\":\"1900000109\"}";
    private App app;
    /**
     * A thread-safe list, since the pay callback may add to it from a thread other than the one
     * polling it.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = new App(null);
        // Cleared so that a test sees only the request that it sent itself.
        WXAPIFactory.sentReq = null;
    }

    @After
    public void tearDown() {
        // Puts the shared static result back to unpaid and the app back to not installed, so that
        // the next test starts from the defaults.
        PayTask.setResultStatus("6001");
        WXAPIFactory.wxAppInstalled = false;
    }

    private List<Object> alipay() throws InterruptedException {
        app.manager.payWithPayArgsData("0", "app_id=2021&biz_content=order", args -> answers.add(args[0]));
        // Polls up to 500 times with a 10 ms sleep, about 5 s, and runs main-looper work so that a
        // callback posted there can arrive.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return answers;
    }

    private void weChatAnswers(int errCode) {
        // The extras carry the command type and error code that the SDK parses; onResp then
        // reports errCode 0 as a success and any other code as a failure.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", errCode)).setup();
    }

    @Test
    public void alipayUnpaidAnswersFalse() throws Exception {
        assertEquals(List.of("false"), alipay());
    }

    @Test
    public void alipayPaidAnswersTrue() throws Exception {
        PayTask.setResultStatus("9000");
        assertEquals(List.of("true"), alipay());
    }

    @Test
    public void weChatNotInstalledToastsAndAnswersFalse() {
        app.manager.payWithPayArgsData("1", ORDER, args -> answers.add(args[0]));
        // When WeChat is not installed, the user gets a toast, the callback answers "false", and
        // no request is sent.
        assertEquals("请先安装微信app", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("false"), answers);
        assertNull(WXAPIFactory.sentReq);
    }

    @Test
    public void weChatPaySendsTheOrderAndItsResultComesBack() {
        WXAPIFactory.wxAppInstalled = true;
        app.manager.payWithPayArgsData("1", ORDER, args -> answers.add(args[0]));
        PayReq req = (PayReq) WXAPIFactory.sentReq;
        assertEquals(app.activity.getString(com.melvavex.gamebox.R.string.wechat_appid), req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("wx201", req.prepayId);
        assertEquals("n1", req.nonceStr);
        assertEquals("1700000000", req.timeStamp);
        assertEquals("s1", req.sign);
        // packageValue is the fixed "Sign=WXPay" and the appId comes from the app's resource;
        // neither is taken from the order JSON.
        assertEquals("Sign=WXPay", req.packageValue);
        weChatAnswers(0);

        // A second pay replaces the registered callback, so the -2 result that follows reaches
        // this call's callback as "false".
        app.manager.payWithPayArgsData("1", ORDER, args -> answers.add(args[0]));
        weChatAnswers(-2);
        assertEquals(List.of("true", "false"), answers);
    }

    @Test
    public void payArgsThatAreNotJsonSendNothing() {
        WXAPIFactory.wxAppInstalled = true;
        app.manager.payWithPayArgsData("1", "not json", args -> answers.add(args[0]));
        assertNull(WXAPIFactory.sentReq);
        // Args that do not parse as JSON send nothing and never answer, not even with "false".
        assertTrue(answers.isEmpty());
    }
}
