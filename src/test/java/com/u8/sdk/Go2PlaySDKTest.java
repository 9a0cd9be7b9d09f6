/*
 * Tests the U8 channel adapters Go2PlayUser and Go2PlayPay as the U8 framework would drive them.
 * U8SDK gets the activity and SDKParams with QQAppID and WXAppID, and the listener records each
 * onResult, the login result JSON and logout. Creating Go2PlayUser initialises Go2PlaySDK. Login
 * and pay then open Go2Play's choosers, and replies return through U8SDK.onActivityResult or
 * WXReply. Results seen here use code 2 for a failed init, 5 for a failed login, 10 for pay
 * success and 11 for pay failure. A missing network is answered before any chooser opens: code 0
 * for login and 11 for pay.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.galdeto.sdk.R;
import com.galdeto.sdk.WXReply;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.u8.sdk.base.DefaultU8SDKListener;
import com.u8.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the U8 framework's and the game's part: the game gives U8SDK its activity and settings and
 * registers its listener; the framework creates the two adapters and calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class Go2PlaySDKTest {
	Activity activity;
	SDKParams params;
	SharedPreferences sp;
	/**
	 * Each onResult as "code message", in arrival order.
	 */
	List<String> results = new ArrayList<String>();
	String loginResult;
	boolean loggedOut;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sp = activity.getSharedPreferences("go2play_token", 0);
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("QQAppID", "qq");
		settings.put("WXAppID", "wx");
		params = new SDKParams(settings);
		U8SDK.getInstance().init(activity, params);
		U8SDK.getInstance().setSDKListener(new DefaultU8SDKListener() {
			@Override
			public void onResult(int code, String msg) {
				results.add(code + " " + msg);
			}

			@Override
			public void onLoginResult(String result) {
				loginResult = result;
			}

			@Override
			public void onLogout() {
				loggedOut = true;
			}
		});
	}

	void noNetwork() {
		// Clearing the active network info is how the tests simulate being offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	PayParams order(String extension) {
		PayParams payParams = new PayParams();
		payParams.setExtension(extension);
		return payParams;
	}

	@Test
	public void qqLoginReachesU8ThroughTheGamesActivityResult() throws Exception {
		Go2PlayUser user = new Go2PlayUser(activity);
		// Constructing Go2PlayUser alone is enough to initialise Go2PlaySDK.
		assertTrue(Go2PlaySDK.getInstance().isInited());
		user.login();
		activity.findViewById(R.id.btn_qq).performClick();
		// The game hands its activity result to U8SDK, and the QQ reply must reach the login
		// listener from there.
		U8SDK.getInstance().onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_response",
				"{\"ret\":0,\"openid\":\"O1\",\"access_token\":\"T1\",\"expires_in\":\"7200\"}"));
		JSONObject json = new JSONObject(loginResult);
		assertEquals(1, json.getInt("platform"));
		assertEquals("O1", json.getString("openid"));
		assertTrue(Go2PlaySDK.getInstance().isLogined());
	}

	@Test
	public void loginFailsWithoutNetworkOrWhenQQFails() {
		Go2PlayUser user = new Go2PlayUser(activity);
		user.login();
		activity.findViewById(R.id.btn_qq).performClick();
		U8SDK.getInstance().onActivityResult(11101, Activity.RESULT_CANCELED, null);
		// A QQ cancel reaches the listener as code 5 with the cancel message, and no session is
		// set.
		assertEquals("[5 qq登录取消]", results.toString());
		assertFalse(Go2PlaySDK.getInstance().isLogined());

		noNetwork();
		user.login();
		assertEquals("0 The network now is unavailable", results.get(1));
		assertNull(activity.findViewById(R.id.loginRoot));
	}

	@Test
	public void aFailedInitIsRetriedByLogin() {
		// init with a null activity makes the adapter's init fail with code 2. Login retries it
		// once U8SDK has an activity again.
		U8SDK.getInstance().init(null, params);
		Go2PlayUser user = new Go2PlayUser(activity);
		assertTrue(results.get(0).startsWith("2 "));
		assertFalse(Go2PlaySDK.getInstance().isInited());
		U8SDK.getInstance().init(activity, params);
		user.login();
		assertTrue(Go2PlaySDK.getInstance().isInited());
		assertNotNull(activity.findViewById(R.id.loginRoot));
	}

	@Test
	public void logoutClearsTheSessionAndTellsU8() {
		sp.edit().putInt("platform", 2).putString("wx_refresh_token", "R1").commit();
		new Go2PlayUser(activity).logout();
		assertFalse(sp.contains("platform"));
		assertFalse(sp.contains("wx_refresh_token"));
		assertTrue(loggedOut);
	}

	@Test
	public void authResultMakesTheNextLoginAQuickOne() throws Exception {
		Go2PlayUser user = new Go2PlayUser(activity);
		sp.edit().putInt("platform", 2).commit();
		// A failed auth stores no refresh token, while a successful one stores R9 with expiry now
		// + 2592000 s (30 days). That makes the next login a quick one.
		U8SDK.getInstance().onAuthResult(new UToken(false, "R0"));
		assertFalse(sp.contains("wx_refresh_token"));
		U8SDK.getInstance().onAuthResult(new UToken(true, "R9"));
		assertEquals(System.currentTimeMillis() / 1000 + 2592000, sp.getLong("wx_expires", 0), 2);
		user.login();
		JSONObject json = new JSONObject(loginResult);
		assertEquals(2, json.getInt("platform"));
		assertEquals("R9", json.getString("refresh_token"));
	}

	@Test
	public void payNeedsAnOrderAndNetworkAndAnswersTheChoosersResult() {
		new Go2PlayUser(activity);
		Go2PlayPay pay = new Go2PlayPay(activity);
		// A null, empty or non-JSON extension each fail with code 11 before any chooser opens.
		pay.pay(order(null));
		pay.pay(order(""));
		pay.pay(order("not json"));
		assertEquals("[11 订单为空, 11 订单为空, 11 订单为空]", results.toString());
		results.clear();

		pay.pay(order("{\"price\":100}"));
		// The background tap fails with the chooser's message, and a default PayResp (errCode 0)
		// then answers pay success.
		activity.findViewById(R.id.payRoot).performClick();
		pay.pay(order("{\"1\":{\"state\":0,\"data\":{\"prepayid\":\"P1\"}}}"));
		activity.findViewById(R.id.btn_wxpay).performClick();
		WXReply.deliver(activity, new PayResp());
		assertEquals("[11 pay failed. code:未知的支付方式, 10 pay success]", results.toString());
		results.clear();

		noNetwork();
		pay.pay(order("{\"price\":100}"));
		assertEquals("[11 The network now is unavailable]", results.toString());
		// Offline, pay answers at once and the pay chooser is never shown.
		assertNull(activity.findViewById(R.id.payRoot));
	}

	@Test
	public void isSupportMethod() {
		Go2PlayUser user = new Go2PlayUser(activity);
		// Go2PlayUser supports login and logout but not pay; Go2PlayPay answers true for any name.
		assertTrue(user.isSupportMethod("login"));
		assertTrue(user.isSupportMethod("logout"));
		assertFalse(user.isSupportMethod("pay"));
		assertTrue(new Go2PlayPay(activity).isSupportMethod("anything"));
	}
}
