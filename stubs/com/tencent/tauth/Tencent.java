package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ sign-in SDK (not served by any registry). It keeps the QQ session (openid,
 * token and its expiry) and the listener of the pending login. The QQ app, which is not here,
 * answers request 11101 with an activity result: RESULT_OK with the JSON response in the extra
 * "key_response" (or "key_error_code", "key_error_msg" and "key_error_detail" for an error);
 * any other result code is a cancel.
 */
public class Tencent {
	public static final int REQUEST_LOGIN = 11101;

	static IUiListener loginListener;

	private String openId;
	private String accessToken;
	private long expiresAt;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	/**
	 * expiresIn is in seconds from now.
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isSessionValid() {
		return openId != null && accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		loginListener = listener;
		return 0;
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresAt = 0;
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN) {
			return false;
		}
		if (listener == null) {
			listener = loginListener;
		}
		loginListener = null;
		if (listener == null) {
			return false;
		}
		if (resultCode != Activity.RESULT_OK) {
			listener.onCancel();
		} else if (data != null && data.getIntExtra("key_error_code", 0) != 0) {
			listener.onError(new UiError(data.getIntExtra("key_error_code", 0),
					data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
		} else {
			String response = data == null ? null : data.getStringExtra("key_response");
			try {
				listener.onComplete(response == null ? null : new JSONObject(response));
			} catch (JSONException e) {
				listener.onError(new UiError(-4, e.getMessage(), response));
			}
		}
		return true;
	}
}
