/*
 * Robolectric tests of Go2Play.pay, which shows a chooser with the product name and price and then
 * pays through WeChat or Alipay. The order JSON keys its entries by platform, "1" for WeChat and
 * "2" for Alipay, each with a state and data. A missing entry or a nonzero state fails with that
 * platform's message. WeChat answers come through WXReply. Alipay answers later, so its tests poll
 * for a result while draining the main looper.
 */
package com.galdeto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayResp;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.dynamic.loading.ClassReloadingStrategy;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.matcher.ElementMatchers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class Go2PlayPayTest {
	Activity activity;
	Result result;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Go2Play.init(activity, "qq", "wx");
	}

	/**
	 * Opens the chooser, taps a platform and checks the chooser is gone before any reply.
	 */
	void pay(String order, int button) throws Exception {
		result = null;
		Go2Play.pay(activity, new JSONObject(order), r -> result = r);
		activity.findViewById(button).performClick();
		assertNull(activity.findViewById(R.id.payRoot));
	}

	void awaitAlipay() throws Exception {
		// Up to 300 rounds of 100 ms, about 30 seconds, stopping as soon as the callback has
		// answered.
		for (int i = 0; i < 300 && result == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void chooserShowsTheOrderAndItsBackgroundFails() throws Exception {
		Go2Play.pay(activity, new JSONObject("{\"productName\":\"金币\",\"price\":1999}"), r -> result = r);
		assertEquals("金币", ((TextView) activity.findViewById(R.id.productName)).getText().toString());
		// price is divided by 100 and shown with two decimals: 1999 becomes 19.99元.
		assertEquals("19.99元", ((TextView) activity.findViewById(R.id.price)).getText().toString());
		// A background tap closes the chooser and fails with the unknown-payment-method message.
		activity.findViewById(R.id.payRoot).performClick();
		assertNull(activity.findViewById(R.id.payRoot));
		assertFalse(result.suc);
		assertEquals("未知的支付方式", result.msg);
	}

	@Test
	public void wechatPayAnswersWeChatsReply() throws Exception {
		// State 0 means the order was placed, and data carries the WeChat pay request fields.
		String order = "{\"1\":{\"state\":0,\"data\":{\"appid\":\"wx\",\"prepayid\":\"P1\"}}}";
		pay(order, R.id.btn_wxpay);
		PayResp resp = new PayResp();
		resp.extData = "E1";
		WXReply.deliver(activity, resp);
		assertTrue(result.suc);
		// WeChat pay answers platform 1 and passes extData through unchanged.
		assertEquals(1, result.data.getInt("platform"));
		assertEquals("E1", result.data.getString("extData"));

		pay(order, R.id.btn_wxpay);
		resp.errCode = -2;
		resp.errStr = "取消";
		WXReply.deliver(activity, resp);
		assertFalse(result.suc);
		// A WeChat error answers its errStr after the WeChat pay error prefix.
		assertEquals("微信支付出错: 取消", result.msg);
	}

	@Test
	public void aMissingOrRefusedOrderEntryFails() throws Exception {
		// An empty order has no entry for either platform, and a state of 1 answers the entry's
		// data string as the reason.
		pay("{}", R.id.btn_wxpay);
		assertEquals("微信支付错误： 订单信息为空", result.msg);
		pay("{\"1\":{\"state\":1,\"data\":\"下单失败\"}}", R.id.btn_wxpay);
		assertEquals("微信支付错误： 下单失败", result.msg);
		pay("{}", R.id.btn_alipay);
		assertEquals("支付宝支付错误： 订单信息为空", result.msg);
		pay("{\"2\":{\"state\":1,\"data\":\"下单失败\"}}", R.id.btn_alipay);
		assertEquals("支付宝支付错误： 下单失败", result.msg);
	}

	@Test
	public void alipayFailsWithoutAPaidResult() throws Exception {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		// The real PayTask gets an order it cannot pay, so the answer must be a failure.
		pay("{\"2\":{\"state\":0,\"data\":\"app_id=1&biz_content=x\"}}", R.id.btn_alipay);
		awaitAlipay();
		assertFalse(result.suc);
		// The message is the prefix followed by the result map's toString, so it starts with "{"
		// and contains "resultStatus=".
		assertTrue(result.msg, result.msg.startsWith("支付宝支付错误： {") && result.msg.contains("resultStatus="));
	}

	/**
	 * The test's own PayTask.payV2, answering as Alipay does after a completed payment.
	 */
	public static class PaidAlipay {
		public static Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
			Map<String, String> paid = new HashMap<String, String>();
			// The code under test treats resultStatus 9000 as a completed payment.
			paid.put("resultStatus", "9000");
			paid.put("result", "paid " + orderInfo);
			return paid;
		}
	}

	@Test
	public void alipayAnswersAPaidResult() throws Exception {
		// ByteBuddy's agent rewrites the loaded PayTask so that payV2 delegates to PaidAlipay.
		ByteBuddyAgent.install();
		ClassReloadingStrategy reloading = ClassReloadingStrategy.fromInstalledAgent();
		new ByteBuddy().redefine(PayTask.class).method(ElementMatchers.named("payV2"))
				.intercept(MethodDelegation.to(PaidAlipay.class)).make()
				.load(PayTask.class.getClassLoader(), reloading);
		try {
			pay("{\"2\":{\"state\":0,\"data\":\"order1\"}}", R.id.btn_alipay);
			awaitAlipay();
		} finally {
			// Restoring PayTask in finally keeps the rewrite from reaching other tests even when
			// the wait throws.
			reloading.reset(PayTask.class);
		}
		assertTrue(result.suc);
		assertEquals(2, result.data.getInt("platform"));
		assertEquals("9000", result.data.getString("resultStatus"));
		assertEquals("paid order1", result.data.getString("result"));
	}
}
