/*
 * Robolectric tests of the share package's WXEntryActivity. Each intent it receives, both at
 * creation and later through newIntent, is forwarded with its extras to MainActivity.
 * onGetMessageFromWXReq brings MainActivity forward only for a non-null message.
 * onShowMessageFromWXReq shows a toast of extInfo only when the media object is a
 * WXAppExtendObject.
 */
package com.galdeto.share.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.galdeto.sdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void forwardsEachIntentToTheNextActivity() {
		ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("_wxapi_command_type", 4)).setup();
		ShadowActivity shadow = shadowOf(controller.get());
		Intent next = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The command type extra must survive the forward unchanged.
		assertEquals(4, next.getIntExtra("_wxapi_command_type", 0));

		// newIntent delivers a second intent to the same instance, and that one is forwarded too.
		controller.newIntent(new Intent().putExtra("_wxapi_command_type", 3));
		assertEquals(3, shadow.getNextStartedActivity().getIntExtra("_wxapi_command_type", 0));
	}

	@Test
	public void aRequestWithAMessageBringsTheAppForward() {
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// Clears the forward made at creation so only starts caused by the message hooks are seen.
		shadow.clearNextStartedActivities();
		activity.onGetMessageFromWXReq(null);
		assertNull(shadow.getNextStartedActivity());
		activity.onGetMessageFromWXReq(new WXMediaMessage());
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAppExtendMessageToastsItsExtInfo() {
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		WXMediaMessage msg = new WXMediaMessage();
		// A plain string media object is not an app-extend object, so no toast is shown.
		msg.mediaObject = "text";
		activity.onShowMessageFromWXReq(msg);
		assertEquals(0, ShadowToast.shownToastCount());
		WXAppExtendObject extend = new WXAppExtendObject();
		extend.extInfo = "room=42";
		msg.mediaObject = extend;
		activity.onShowMessageFromWXReq(msg);
		assertEquals("room=42", ShadowToast.getTextOfLatestToast());
	}
}
