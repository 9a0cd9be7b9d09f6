/*
 * Checks the demo MainActivity. It sets the fullscreen window flag, and its main layout holds
 * exactly two buttons, labelled 登录 and 支付. The first opens the login chooser with its QQ and
 * WeChat buttons, and the second opens the pay chooser.
 */
package com.galdeto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void demoStartsFullScreenAndItsButtonsOpenTheChoosers() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tests the FLAG_FULLSCREEN bit among the window's flags.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ViewGroup main = (ViewGroup) activity.findViewById(R.id.main);
		// Exactly two children, taken in order: login first, then pay.
		assertEquals(2, main.getChildCount());
		Button login = (Button) main.getChildAt(0);
		Button pay = (Button) main.getChildAt(1);
		assertEquals("登录", login.getText().toString());
		assertEquals("支付", pay.getText().toString());

		login.performClick();
		assertNotNull(activity.findViewById(R.id.loginRoot));
		assertNotNull(activity.findViewById(R.id.btn_qq));
		assertNotNull(activity.findViewById(R.id.btn_wx));

		pay.performClick();
		assertNotNull(activity.findViewById(R.id.payRoot));
		// The pay chooser opened from the demo button shows 0.00元 as its price.
		assertEquals("0.00元", ((TextView) activity.findViewById(R.id.price)).getText().toString());
	}
}
