/*
 * Takes WeChat's callbacks, with all handling inherited from the share library's WeChat activity.
 */
package com.melvavex.gamebox.wxapi;

import cn.jiguang.share.wechat.WeChatHandleActivity;

public class WXEntryActivity  extends WeChatHandleActivity{
}
