package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;

import com.u8.sdk.base.DefaultU8SDKListener;
import com.u8.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the U8 channel framework (not served by any registry), the host that loads this plug-in: it holds
 * the game's activity and settings, keeps the listeners and activity callbacks it is given and
 * tells each of them every result and activity result.
 */
public class U8SDK {
	private static U8SDK instance;

	private Activity context;
	private SDKParams sdkParams;
	private List<DefaultU8SDKListener> listeners = new ArrayList<DefaultU8SDKListener>();
	private List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<ActivityCallbackAdapter>();

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	/**
	 * Called by the game at start.
	 */
	public void init(Activity context, SDKParams sdkParams) {
		this.context = context;
		this.sdkParams = sdkParams;
	}

	public Activity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public void setSDKListener(DefaultU8SDKListener listener) {
		listeners.add(listener);
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		activityCallbacks.add(callback);
	}

	public void onResult(int code, String msg) {
		for (DefaultU8SDKListener listener : listeners) {
			listener.onResult(code, msg);
		}
	}

	public void onLoginResult(String result) {
		for (DefaultU8SDKListener listener : listeners) {
			listener.onLoginResult(result);
		}
	}

	public void onLogout() {
		for (DefaultU8SDKListener listener : listeners) {
			listener.onLogout();
		}
	}

	public void onAuthResult(UToken authResult) {
		for (DefaultU8SDKListener listener : listeners) {
			listener.onAuthResult(authResult);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}
}
