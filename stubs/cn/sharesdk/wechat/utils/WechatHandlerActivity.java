package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * Stand-in for the share SDK (not served by any registry): the activity WeChat calls back, with the
 * two hooks the share SDK calls when WeChat sends a request.
 */
public class WechatHandlerActivity extends Activity {
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
