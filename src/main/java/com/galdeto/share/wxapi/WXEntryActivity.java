/*
 * Receives WeChat callbacks through ShareSDK's WechatHandlerActivity base class. It also re-sends
 * each incoming intent, both on creation and on later delivery, to the activity class named in its
 * own "next" meta-data, so a second handler gets the same callback. A request message from WeChat
 * brings up this app's launcher activity. A shown message carrying app extension data has its
 * extInfo displayed as a toast.
 */
package com.galdeto.share.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信客户端回调activity用于接收从微信传递过来的参数
 */
public class WXEntryActivity extends WechatHandlerActivity {
    // Forwards the intent to the activity named by the "next" meta-data entry
    void StartOther(Intent intent) {
        try {
            // The class name is read from this activity's manifest meta-data. If there is no
            // meta-data or lookup fails, the exception is logged and the intent is not forwarded.
            String nextClassName = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData.getString("next");
            if(nextClassName != null) {
                // The received intent object is retargeted and started as is, so its extras reach
                // the next activity.
                intent.setClassName(this, nextClassName);
                startActivity(intent);
            }
        }
        catch(Exception e) {
            Log.d("ddd", e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartOther(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StartOther(intent);
    }

    /**
     * 处理微信请求
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            // Uses the package's launcher intent, so whichever activity the manifest marks as the
            // launcher is started.
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    /**
     * 处理微信回传
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // The type check also rejects other WeChat media kinds, so only WXAppExtendObject payloads
        // reach the cast.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
