package com.brirebex.wechatplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.o;

/**
 * Registers the app id with the WeChat SDK each time this receiver gets a broadcast.
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final f wxApi = o.a(context, null);
        wxApi.a("YOUR_WECHAT_APP_ID");
    }
	
}
