/*
 * Hands each WeChat callback intent, whether it arrives on first creation or on a later
 * re-delivery, to Go2Play.handleIntent and then finishes immediately.
 */
package com.galdeto.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdeto.sdk.Go2Play;

public class WXEntryActivity extends Activity {

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Go2Play.handleIntent(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Go2Play.handleIntent(getIntent());
		finish();
	}
}
