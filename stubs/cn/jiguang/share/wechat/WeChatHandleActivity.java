// Stand-in for JiGuang share SDK's WeChatHandleActivity (a sign-in and share service, not rebuilt here): the activity
// that WeChat opens after a share or sign-in. With no share SDK to hand the result to, it closes.
package cn.jiguang.share.wechat;

import android.app.Activity;
import android.os.Bundle;

public class WeChatHandleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
