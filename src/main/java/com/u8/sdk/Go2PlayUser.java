/*
 * User plug-in that initializes Go2PlaySDK with the U8 SDK parameters when constructed and then
 * delegates login and logout to it. Only those two method names are reported as supported.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class Go2PlayUser extends U8UserAdapter {

	private String[] supportedMethods = {"login", "logout"};

	public Go2PlayUser(Activity context) {
		Go2PlaySDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}


	@Override
	public void login(){
		Go2PlaySDK.getInstance().login();
	}
	
	@Override
	public void logout(){
		Go2PlaySDK.getInstance().logout();
	}
	
	@Override
	public boolean isSupportMethod(String methodName){
		return Arrays.contain(supportedMethods, methodName);
	}
}
