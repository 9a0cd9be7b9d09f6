package com.u8.sdk.base;

import com.u8.sdk.verify.UToken;

/**
 * Stand-in for the U8 channel framework (not served by any registry), the host that loads this plug-in: a
 * listener that ignores every result; games and plug-ins override what they need.
 */
public class DefaultU8SDKListener {
	public void onResult(int code, String msg) {
	}

	public void onLoginResult(String result) {
	}

	public void onLogout() {
	}

	public void onAuthResult(UToken authResult) {
	}
}
