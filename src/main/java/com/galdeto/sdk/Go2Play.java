/*
 * Static gateway that logs a user in with QQ or WeChat and takes payment through WeChat Pay or
 * Alipay, reporting each outcome to an IResult. init must run first: it creates the QQ and WeChat
 * API objects, opens the preference store and restores a QQ token that is still fresh. login
 * reuses the remembered platform when its token is fresh; otherwise it shows LoginView, and the
 * choice goes to doLogin. pay shows PayView and dispatches the chosen method. WeChat replies
 * arrive later through handleIntent, which finds the waiting callback in static fields, and QQ
 * replies need onActivityResult forwarded from the host activity.
 */
package com.galdeto.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Go2Play {
	
	/**
	 * Login type codes; these values are stored under the "platform" preference, reported by
	 * LoginView and sent back in result data.
	 */
	public static final int LOGIN_TYPE_QQ = 1;
	public static final int LOGIN_TYPE_WX = 2;
	/**
	 * Pay type codes; the order JSON given to pay is keyed by these values as strings, so "1"
	 * holds the WeChat order and "2" the Alipay one.
	 */
	public static final int PAY_TYPE_WX = 1;
	public static final int PAY_TYPE_ALIPAY = 2;
	
	/**
	 * Shared state set by init; every other method assumes init has already run.
	 */
	static Tencent qq;
	static IWXAPI wx;
	static SharedPreferences sp;
	static String wxAppID;
	/**
	 * Only one WeChat login and one WeChat pay can wait at a time: a new request replaces the
	 * stored callback, and handleIntent clears it after replying.
	 */
	static IResult wxLoginCallback;
	static IResult wxPayCallback;
	
	public static void init(final Activity activity, String qqAppId, String wxAppId){
		qq = Tencent.createInstance(qqAppId, activity.getApplicationContext());
		// The preference store keeps the last platform and the QQ token, with expiry as absolute
		// epoch seconds.
		sp = activity.getSharedPreferences("go2play_token", Activity.MODE_PRIVATE);
		//恢复离线信息
		String openid = sp.getString("qq_openid", null);
		String access_token = sp.getString("qq_access_token", null);
		long expires = sp.getLong("qq_expires", 0);
		// The token is restored only if more than an hour remains: with expires 10000 and now
		// 6000, 6000 < 6400 holds and 4000 seconds are passed on as the remaining lifetime.
		if(openid != null && access_token != null 
				&& System.currentTimeMillis() / 1000 < expires - 60 * 60){
			//qq
			qq.setOpenId(openid);
			qq.setAccessToken(access_token, String.valueOf(expires - System.currentTimeMillis() / 1000));
		}
		wx = WXAPIFactory.createWXAPI(activity, wxAppId, true);
		wx.registerApp(wxAppId);
	}
	
	/**
	 * Ends the QQ session and forgets the remembered platform and WeChat refresh token, while the
	 * stored QQ openid, token and expiry keys stay in place; commit writes synchronously, so a
	 * following login sees the change.
	 */
	public static void logout(Activity activity){
		qq.logout(activity);
        qq.setOpenId(null);
        SharedPreferences.Editor ed = sp.edit();
        ed.remove("platform");
        ed.remove("wx_refresh_token");
        ed.commit();
	}

	/**
	 * Runs the login for a chosen type; 0 comes from a cancelled choice, and any other unknown
	 * type also logs out. Every branch reports through callback right away except WeChat, which
	 * reports later via handleIntent.
	 */
	static void doLogin(final Activity activity, int type, final IResult callback){
		switch (type) {
		case LOGIN_TYPE_QQ:{
			if(qq == null){
				callback.onResult(Result.MakeFailed("qq登录未初始化"));
				return;
			}
			// A valid QQ session is returned immediately without showing the QQ UI.
			if(qq.isSessionValid()){
				JSONObject json = new JSONObject();
				try { json.put("platform", LOGIN_TYPE_QQ); json.put("openid", qq.getOpenId()); json.put("access_token", qq.getAccessToken());} catch (JSONException e) {}
				callback.onResult(Result.MakeSuccess(json));
				return;
			}
			// Each failure path logs out first, so the saved platform is cleared and the next
			// login shows the chooser.
			qq.login(activity, "get_simple_userinfo", new IUiListener() {
				@Override
                public void onError(UiError err) {
                    logout(activity);
                    callback.onResult(Result.MakeFailed("qq登录失败: "+err.errorDetail));
                }
                @Override
                public void onComplete(Object response) {
                	if(response == null){
                    	logout(activity);
                    	callback.onResult(Result.MakeFailed("qq登录失败: 返回为空"));
                	}else{
	                    JSONObject json = (JSONObject)response;
	                    // An empty object counts as a failure just like a null response; a
	                    // non-zero ret is reported with its msg.
	                    if(json != null && json.length() == 0){
	                    	logout(activity);
	                    	callback.onResult(Result.MakeFailed("qq登录失败: 返回为空"));
	                    }else if(json.optInt("ret") != 0){
	                    	logout(activity);
	                    	callback.onResult(Result.MakeFailed("qq登录失败: "+json.optString("msg", "")));
	                    }else{
	                        SharedPreferences.Editor ed = sp.edit();
	                        ed.putInt("platform", LOGIN_TYPE_QQ);
	                        ed.putString("qq_openid", json.optString("openid", ""));
	                        ed.putString("qq_access_token", json.optString("access_token", ""));
	                        // Expiry is saved as absolute seconds: now 1000 and expires_in "7200"
	                        // store 8200, which init later checks. A non-numeric expires_in makes
	                        // parseLong throw before the commit.
	                        ed.putLong("qq_expires", System.currentTimeMillis() / 1000 + Long.parseLong(json.optString("expires_in", "0")));
	                        ed.commit();
	                        qq.setOpenId(json.optString("openid", ""));
	                        // The Tencent object takes the relative expires_in string, unlike the
	                        // absolute value saved above.
	                        qq.setAccessToken(json.optString("access_token", ""), json.optString("expires_in", "0"));
	                        JSONObject jo = new JSONObject();
	        				try { jo.put("platform", LOGIN_TYPE_QQ); jo.put("openid", qq.getOpenId()); jo.put("access_token", qq.getAccessToken());} catch (JSONException e) {}
	        				callback.onResult(Result.MakeSuccess(jo));
	                    }
                	}
                }
				@Override
                public void onCancel() {
					logout(activity);
					callback.onResult(Result.MakeFailed("qq登录取消"));
                }
			});
			break;}
		case LOGIN_TYPE_WX:{
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "go2play";
			// The callback is parked for handleIntent, and the result arrives once WeChat hands
			// its reply back.
			wxLoginCallback = callback;
			wx.sendReq(req);
			break;}
		case 0:
			//取消登录
			callback.onResult(Result.MakeFailed("登录取消"));
			break;
		default:
			//未知登录方式
			logout(activity);
			callback.onResult(Result.MakeFailed("未知的登录方式"));
			break;
		}
	}
	
	/**
	 * Picks the fastest path for the remembered platform and falls back to the chooser panel when
	 * there is none or its token is stale.
	 */
	public static void login(final Activity activity, final IResult callback){
		switch (sp.getInt("platform", 0)) {
		case LOGIN_TYPE_WX:{
			//有登录过微信号
			String refresh_token = sp.getString("wx_refresh_token", null);
			long expires = sp.getLong("wx_expires", 0);
			// While it has more than an hour left, a WeChat refresh token is returned as is
			// without contacting WeChat, so the caller gets refresh_token rather than a code.
			if(refresh_token != null && System.currentTimeMillis() / 1000 < expires - 60 * 60){
				//直接刷新微信登录
				JSONObject ext = new JSONObject();
				try { ext.put("platform", LOGIN_TYPE_WX); ext.put("refresh_token", refresh_token);} catch (JSONException e) {}
				callback.onResult(Result.MakeSuccess(ext));
				return ;
			}
			//可以刷新微信登录了，但时间过期了就要再次登录
			break;}
		case LOGIN_TYPE_QQ:{
			// doLogin then takes its valid-session shortcut and returns the cached QQ token.
			if(qq.isSessionValid()){//有离线就 return 没有就再登录
				doLogin(activity, LOGIN_TYPE_QQ, callback);
				return ;
			}
			break;}
		default:
			break;
		}
		//弹出选择面板
		LoginView v = new LoginView();
		v.callback = new ILoginTypeChoose() {
			@Override
			public void onChoose(int type) {
				doLogin(activity, type, callback);
			}
		};
		v.show(activity);
	}
	
	/**
	 * data carries productName, a price in hundredths for display, and one entry per pay type,
	 * each with a state (only 0 proceeds) and a data field.
	 */
	public static void pay(final Activity activity, final JSONObject data, final IResult callback){
		//弹出选择面板
		PayView v = new PayView();
		v.callback = new IPayTypeChoose() {
			@Override
			public void onChoose(int type) {
				// Any exception, such as a missing WeChat data object, becomes a failure result
				// instead of escaping the click handler; type 0 from a dismissed panel lands in
				// default.
				try{
					switch (type) {
					case PAY_TYPE_WX:{
						final JSONObject payData = data.optJSONObject(""+type);
						if(payData == null){
							callback.onResult(Result.MakeFailed("微信支付错误： 订单信息为空"));
							break;
						}
						if(payData.optInt("state", -1) != 0){
							callback.onResult(Result.MakeFailed("微信支付错误： "+payData.optString("data")));
							break;
						}
						// The callback is stored before sendReq so that handleIntent can report
						// the WeChat reply.
						wxPayCallback = callback;
						JSONObject json = payData.optJSONObject("data");
						PayReq pay = new PayReq();
						pay.appId			= json.optString("appid");  
					    pay.partnerId		= json.optString("partnerid");  
					    pay.prepayId		= json.optString("prepayid");  
					    pay.packageValue	= json.optString("package");  
					    pay.nonceStr		= json.optString("noncestr");  
					    pay.timeStamp		= json.optString("timestamp");  
					    pay.sign			= json.optString("sign");  
					    wx.sendReq(pay);
						break;}
					case PAY_TYPE_ALIPAY:{
						final JSONObject payData = data.optJSONObject(""+type);
						if(payData == null){
							callback.onResult(Result.MakeFailed("支付宝支付错误： 订单信息为空"));
							break;
						}
						if(payData.optInt("state", -1) != 0){
							callback.onResult(Result.MakeFailed("支付宝支付错误： "+payData.optString("data")));
							break;
						}
				        // payV2 runs on a worker thread and its result is posted back with
				        // runOnUiThread, so callback runs on the UI thread.
				        Thread payThread = new Thread(new Runnable(){
							@Override
							public void run() {
								PayTask pay = new PayTask(activity);
				                final Map<String, String> result = pay.payV2(payData.optString("data"), true);
				                activity.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										// Only resultStatus "9000" counts as success; any other
										// result map is reported whole in the failure message.
										if("9000".equals(result.get("resultStatus"))){
											JSONObject jo = new JSONObject();
											try { jo.put("platform", PAY_TYPE_ALIPAY); jo.put("memo", result.get("memo")); jo.put("result", result.get("result")); jo.put("resultStatus", result.get("resultStatus"));} catch (JSONException e) {}
				                			callback.onResult(Result.MakeSuccess(jo));
				                		}else{
				                			callback.onResult(Result.MakeFailed("支付宝支付错误： "+result.toString()));
				                		}
									}
				                });
							}
				        }); 
				        payThread.start();
						break;}
					default:
						callback.onResult(Result.MakeFailed("未知的支付方式"));
						break;
					}
				}catch (Exception e) {
					callback.onResult(Result.MakeFailed("支付失败: "+e.getMessage()));
				}
			}
		};
		// price is passed as an int, and PayView divides it by 100 for display.
		v.show(activity, data.optString("productName", ""), data.optInt("price", 0));
	}
	
	/**
	 * Must be forwarded from the host activity; only request code 11101 reaches the QQ SDK.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ login request code
		if (requestCode == 11101){
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
	}
	
	/**
	 * Must be called with the intents WeChat returns; each reply fires the matching stored
	 * callback and then clears it.
	 */
	public static void handleIntent(Intent intent){
		wx.handleIntent(intent, new IWXAPIEventHandler(){

			@Override
			public void onReq(BaseReq req) {
			}

			@Override
			public void onResp(BaseResp res) {
				// A login reply and a pay reply, matching the casts below; other types are ignored.
				switch (res.getType()) {
				case ConstantsAPI.COMMAND_SENDAUTH:
					final SendAuth.Resp resp = (SendAuth.Resp) res;
					// On success the platform is saved as WeChat and the caller gets the auth code
					// and openId; the callback is cleared either way.
					if(resp.errCode != 0){
						wxLoginCallback.onResult(Result.MakeFailed(resp.errStr));
					}else{
						SharedPreferences.Editor ed = sp.edit();
				        ed.putInt("platform", LOGIN_TYPE_WX);
				        ed.commit();
				        JSONObject jo = new JSONObject();
						try { jo.put("platform", LOGIN_TYPE_WX); jo.put("openid", resp.openId); jo.put("code", resp.code);} catch (JSONException e) {}
						wxLoginCallback.onResult(Result.MakeSuccess(jo));
					}
					wxLoginCallback = null;
					break;
				case ConstantsAPI.COMMAND_PAY_BY_WX:
					final PayResp payResp = (PayResp) res;
					// errCode 0 reports success with extData; otherwise errStr goes into the
					// failure message.
					if(payResp.errCode == 0){
						JSONObject jo = new JSONObject();
						try { jo.put("platform", PAY_TYPE_WX); jo.put("extData", payResp.extData); } catch (JSONException e) {}
						wxPayCallback.onResult(Result.MakeSuccess(jo));
					}else {
						wxPayCallback.onResult(Result.MakeFailed("微信支付出错: "+res.errStr));
					}
					wxPayCallback = null;
					break;
				}
			}
			
		});
	}
}
