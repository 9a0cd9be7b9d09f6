/*
 * Robolectric tests of Go2Play's login flow. Login shows a chooser with QQ and WeChat buttons and
 * keeps the session in the "go2play_token" preferences. QQ replies arrive through
 * Go2Play.onActivityResult with request 11101, and WeChat replies through WXReply delivering to
 * WXEntryActivity. A stored session with more than an hour left lets login answer at once without
 * the chooser. Every failure and every logout removes the stored platform.
 */
package com.galdeto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Go2PlayLoginTest {
	Activity activity;
	SharedPreferences sp;
	/**
	 * Set by the login callback; null means no answer has come yet.
	 */
	Result result;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sp = activity.getSharedPreferences("go2play_token", Activity.MODE_PRIVATE);
	}

	void login() {
		result = null;
		// The callback stores the answer so each test can check it right after triggering the
		// reply.
		Go2Play.login(activity, r -> result = r);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	long now() {
		// Stored expiries are in seconds since the epoch, so the tests compare against this.
		return System.currentTimeMillis() / 1000;
	}

	void qqReply(int resultCode, Intent data) {
		Go2Play.onActivityResult(11101, resultCode, data);
	}

	@Test
	public void qqLoginThroughTheChooserSavesTheSession() throws Exception {
		Go2Play.init(activity, "qq", "wx");
		login();
		click(R.id.btn_qq);
		// Choosing a platform removes the chooser before any reply arrives.
		assertNull(activity.findViewById(R.id.loginRoot));
		qqReply(Activity.RESULT_OK, new Intent().putExtra("key_response",
				"{\"ret\":0,\"openid\":\"O1\",\"access_token\":\"T1\",\"expires_in\":\"7200\"}"));
		assertTrue(result.suc);
		assertEquals(1, result.data.getInt("platform"));
		assertEquals("O1", result.data.getString("openid"));
		assertEquals("T1", result.data.getString("access_token"));
		assertEquals(1, sp.getInt("platform", 0));
		assertEquals("O1", sp.getString("qq_openid", null));
		assertEquals("T1", sp.getString("qq_access_token", null));
		// expires_in "7200" is stored as now + 7200 seconds; the delta of 2 covers a second
		// boundary between the two clock reads.
		assertEquals(now() + 7200, sp.getLong("qq_expires", 0), 2);
	}

	@Test
	public void qqLoginFailuresLogOut() {
		// Each reply pairs by index with messages[i]: a cancel, an error with a detail, an OK with
		// no response, an empty JSON object and a nonzero ret with a msg.
		Intent[] replies = {
				null,
				new Intent().putExtra("key_error_code", -6).putExtra("key_error_detail", "网络错误"),
				new Intent(),
				new Intent().putExtra("key_response", "{}"),
				new Intent().putExtra("key_response", "{\"ret\":100030,\"msg\":\"权限不足\"}") };
		String[] messages = { "qq登录取消", "qq登录失败: 网络错误", "qq登录失败: 返回为空", "qq登录失败: 返回为空", "qq登录失败: 权限不足" };
		Go2Play.init(activity, "qq", "wx");
		for (int i = 0; i < replies.length; i++) {
			// Storing the platform again before each round shows that every kind of failure clears
			// it on its own.
			sp.edit().putInt("platform", 1).commit();
			login();
			click(R.id.btn_qq);
			// A null reply goes out with RESULT_CANCELED, which the QQ SDK reports as a cancel.
			qqReply(replies[i] == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, replies[i]);
			assertFalse(result.suc);
			assertEquals(messages[i], result.msg);
			assertFalse(sp.contains("platform"));
		}
	}

	@Test
	public void wechatLoginAnswersTheCode() throws Exception {
		Go2Play.init(activity, "qq", "wx");
		login();
		click(R.id.btn_wx);
		assertNull(activity.findViewById(R.id.loginRoot));
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "C1";
		resp.openId = "W1";
		WXReply.deliver(activity, resp);
		assertTrue(result.suc);
		assertEquals(2, result.data.getInt("platform"));
		assertEquals("W1", result.data.getString("openid"));
		assertEquals("C1", result.data.getString("code"));
		assertEquals(2, sp.getInt("platform", 0));

		// The second round reuses resp with errCode -4 to check that a WeChat error answers errStr
		// as the message.
		login();
		click(R.id.btn_wx);
		resp.errCode = -4;
		resp.errStr = "用户拒绝";
		WXReply.deliver(activity, resp);
		assertFalse(result.suc);
		assertEquals("用户拒绝", result.msg);
	}

	@Test
	public void chooserBackgroundSwallowsTaps() {
		Go2Play.init(activity, "qq", "wx");
		login();
		// Tapping the chooser's background leaves it open and gives no answer.
		click(R.id.loginRoot);
		assertNotNull(activity.findViewById(R.id.loginRoot));
		assertNull(result);
	}

	@Test
	public void quickLoginNeedsMoreThanAnHourLeft() throws Exception {
		// 3700 seconds left clears the one-hour bar, so login answers the stored WeChat refresh
		// token without a chooser.
		sp.edit().putInt("platform", 2).putString("wx_refresh_token", "R1").putLong("wx_expires", now() + 3700).commit();
		Go2Play.init(activity, "qq", "wx");
		login();
		assertNull(activity.findViewById(R.id.loginRoot));
		assertEquals(2, result.data.getInt("platform"));
		assertEquals("R1", result.data.getString("refresh_token"));

		// With only 3500 seconds left the quick login is refused, so no result comes and the
		// chooser shows.
		sp.edit().putLong("wx_expires", now() + 3500).commit();
		login();
		assertNull(result);
		assertNotNull(activity.findViewById(R.id.loginRoot));
	}

	@Test
	public void initRestoresAQQSessionWithMoreThanAnHourLeft() throws Exception {
		sp.edit().putInt("platform", 1).putString("qq_openid", "O2").putString("qq_access_token", "T2")
				.putLong("qq_expires", now() + 3700).commit();
		Go2Play.init(activity, "qq", "wx");
		login();
		assertEquals(1, result.data.getInt("platform"));
		assertEquals("O2", result.data.getString("openid"));
		assertEquals("T2", result.data.getString("access_token"));

		sp.edit().putLong("qq_expires", now() + 3500).commit();
		// init runs again after lowering qq_expires so that the session restore it performs sees
		// the new expiry.
		Go2Play.init(activity, "qq", "wx");
		login();
		assertNull(result);
		assertNotNull(activity.findViewById(R.id.loginRoot));
	}

	@Test
	public void logoutClearsThePlatformAndRefreshToken() {
		sp.edit().putInt("platform", 2).putString("wx_refresh_token", "R1").putLong("wx_expires", now() + 7200).commit();
		Go2Play.init(activity, "qq", "wx");
		// Logout removes both the platform and the refresh token, so the next login shows the
		// chooser although the token had 7200 seconds left.
		Go2Play.logout(activity);
		assertFalse(sp.contains("platform"));
		assertFalse(sp.contains("wx_refresh_token"));
		login();
		assertNotNull(activity.findViewById(R.id.loginRoot));
	}
}
