/*
 * Lazily created singleton that bridges the U8 SDK to Go2Play. Initialization stores the QQ and
 * WeChat app ids, installs activity-result and auth listeners on U8SDK, and then initializes
 * Go2Play. A single state value, compared by enum position, tracks progress from default through
 * initing and inited to login and logined. Login retries initialization when inited has not been
 * reached, and logout drops back to inited. Login and pay results arrive asynchronously through
 * IResult callbacks and are passed to U8SDK as numeric result codes.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galdeto.sdk.Go2Play;
import com.galdeto.sdk.IResult;
import com.galdeto.sdk.Result;
import com.u8.sdk.base.DefaultU8SDKListener;
import com.u8.sdk.verify.UToken;

import org.json.JSONObject;

public class Go2PlaySDK {
private static Go2PlaySDK instance;
	
	/**
	 * Declaration order matters because isInited, isLogined and login compare ordinal positions,
	 * so any new state must be placed in progression order.
	 */
	enum SDKState {
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined,
	}
	
	private SDKState state;
	private String qqAppId;
	private String wxAppId;
	
	private Go2PlaySDK(){
		state = SDKState.StateDefault;
	}
	
	public static Go2PlaySDK getInstance(){
		if(instance == null){
			instance = new Go2PlaySDK();
		}
		return instance;
	}
	
	private void parseSDKParams(SDKParams sdkParams){
		this.qqAppId = sdkParams.getString("QQAppID");
		this.wxAppId = sdkParams.getString("WXAppID");
	}
	
	public void initSDK(SDKParams sdkParams) {
		parseSDKParams(sdkParams);
		
		initSDK();
	}
	
	private void initSDK(){
		state = SDKState.StateIniting;
		
		try {
			U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
				@Override
				public void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					// Go2Play sees each activity result before the adapter's own handling runs.
					Go2Play.onActivityResult(requestCode, resultCode, data);
					super.onActivityResult(requestCode, resultCode, data);
				}
			});
			
			U8SDK.getInstance().setSDKListener(new DefaultU8SDKListener(){

				@Override
				public void onAuthResult(UToken authResult) {
					// Keep the WeChat refresh token from the auth extension, valid for 30 days
					if (authResult.isSuc()) {
						String wx_refresh_token = authResult.getExtension();
						if (wx_refresh_token != null) {
							SharedPreferences mSettings = U8SDK.getInstance().getContext().getSharedPreferences("go2play_token", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = mSettings.edit();
							editor.putString("wx_refresh_token", wx_refresh_token);
							// The expiry is stored in epoch seconds. For example, now = 1,000,000
							// s gives 1,000,000 + 2,592,000 (30 × 86,400).
							editor.putLong("wx_expires", (System.currentTimeMillis() / 1000) + 2592000);
							editor.commit();
						}
					}
					
					super.onAuthResult(authResult);
				}
				
			});
			
			Go2Play.init(U8SDK.getInstance().getContext(), qqAppId, wxAppId);
			// This is reached only if the listener setup and Go2Play.init throw nothing. On an
			// exception the state stays StateIniting, so isInited is false and the next login
			// retries.
			state = SDKState.StateInited;
			
		} catch (Exception e) {
			U8SDK.getInstance().onResult(2, e.getMessage());
			e.printStackTrace();
		}
	}

	public void login() {
		
		// This is true for StateDefault and StateIniting. The retry reuses the ids stored by an
		// earlier initSDK(SDKParams) call.
		if(state.ordinal() < SDKState.StateInited.ordinal()){
			initSDK();
		}

		if(!SDKTools.isNetworkAvailable(U8SDK.getInstance().getContext())){
			U8SDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}
		
		state = SDKState.StateLogin;

		try {
			Go2Play.login(U8SDK.getInstance().getContext(), new IResult() {

				@Override
				public void onResult(Result result) {
					if (result.suc) {
						U8SDK.getInstance().onLoginResult(result.data.toString());
						// A failed login leaves the state at StateLogin, so isLogined stays false
						// while isInited is true.
						state = SDKState.StateLogined;
					} else {
						U8SDK.getInstance().onResult(5, result.msg);
					}
				}
			});
		} catch (Exception e) {
			U8SDK.getInstance().onResult(5, e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void logout() {
		Go2Play.logout(U8SDK.getInstance().getContext());
		// Only a completed login is rolled back; StateLogin and earlier states are kept.
		if (isLogined()) {
			state = SDKState.StateInited;
		}
		U8SDK.getInstance().onLogout();
	}
	
	public void pay(PayParams payParams) {
		if(!SDKTools.isNetworkAvailable(U8SDK.getInstance().getContext())){
			U8SDK.getInstance().onResult(11, "The network now is unavailable");
			return;
		}
		
		JSONObject order = null;
		try {
			// The order comes from the pay extension string parsed as JSON. A parse failure leaves
			// order null, which is reported as a failure below.
			order = new JSONObject(payParams.getExtension());
		} catch (Exception ex) {
		}
		
		if (order == null) {
			U8SDK.getInstance().onResult(11, "订单为空");
			return;
		}
		
		Go2Play.pay(U8SDK.getInstance().getContext(), order, new IResult() {
			
			@Override
			public void onResult(Result result) {
				if (result.suc) {
					U8SDK.getInstance().onResult(10, "pay success");
				} else {
					U8SDK.getInstance().onResult(11, "pay failed. code:" + result.msg);
				}
			}
		});
	}
	
	public boolean isInited(){
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}
	
	public boolean isLogined(){
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}
}
