/*
 * Sends a WeChat reply to WXEntryActivity the way the WeChat app would, so tests can feed login
 * and pay responses. It serialises the BaseResp into extras and adds the message headers, then
 * starts the activity.
 */
package com.galdeto.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdeto.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;

/**
 * Delivers a reply to WXEntryActivity the way the WeChat app sends it.
 */
public class WXReply {
	public static void deliver(Context context, BaseResp resp) {
		Bundle extras = new Bundle();
		// toBundle writes the response fields into the extras that the SDK reads back.
		resp.toBundle(extras);
		String content = "weixin://sendresp";
		Intent intent = new Intent(context, WXEntryActivity.class).putExtras(extras)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_content", content)
				.putExtra("_mmessage_sdkVersion", Build.SDK_INT)
				.putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
		// setup takes the activity through create, start and resume, where it handles the intent.
		Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
	}
}
