/*
 * Payment plug-in that sends every pay request to the Go2PlaySDK singleton and reports every
 * method name as supported.
 */
package com.u8.sdk;

import android.app.Activity;

/**
 * Forwards payment requests to Go2PlaySDK.
 */
public class Go2PlayPay implements IPay{

	public Go2PlayPay(Activity context){
	}

	@Override
	public void pay(PayParams data) {
		Go2PlaySDK.getInstance().pay(data);
	}

	@Override
	public boolean isSupportMethod(String methodName) {

		return true;
	}
}
