/*
 * Stand-in for the WeChat SDK, which is not served: only the members this app calls.
 * WeChat itself is a host app; see f for how the stand-in talks to it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * The API. WeChat is installed when the package manager has a launch Intent for its package;
 * each call returns false when it isn't. Messages reach WeChat as extras of that Intent.
 */
public class f {

	public static final String PACKAGE = "com.tencent.mm";
	public static final String ACTION_REGISTER = "com.tencent.mm.sdk.REGISTER_APP";
	public static final String EXTRA_APP_ID = "wechat.app_id";
	public static final String EXTRA_COMMAND_TYPE = "wechat.command_type";
	public static final String EXTRA_TRANSACTION = "wechat.transaction";
	public static final String EXTRA_SCENE = "wechat.scene";
	public static final String EXTRA_TITLE = "wechat.title";
	public static final String EXTRA_DESCRIPTION = "wechat.description";
	public static final String EXTRA_MUSIC_URL = "wechat.music_url";
	public static final String EXTRA_THUMB_DATA = "wechat.thumb_data";

	private final Context context;
	private final String appId;

	f(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	private Intent launchIntent() {
		return context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
	}

	/** Opens WeChat. */
	public boolean a() {
		Intent intent = launchIntent();
		if (intent == null) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}

	/** Registers the app id with WeChat. */
	public boolean a(String appId) {
		if (launchIntent() == null) {
			return false;
		}
		context.sendBroadcast(new Intent(ACTION_REGISTER).setPackage(PACKAGE).putExtra(EXTRA_APP_ID, appId));
		return true;
	}

	/** Sends a message to a chat or to moments. */
	public boolean a(k req) {
		Intent intent = launchIntent();
		return intent != null && send(intent.putExtra(EXTRA_SCENE, req.c_2), req.a, req.b);
	}

	/** Answers WeChat's request. */
	public boolean a(e resp) {
		Intent intent = launchIntent();
		return intent != null && send(intent, resp.c_2, resp.d);
	}

	private boolean send(Intent intent, String transaction, WXMediaMessage message) {
		intent.putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_TRANSACTION, transaction)
				.putExtra(EXTRA_TITLE, message.title).putExtra(EXTRA_DESCRIPTION, message.description)
				.putExtra(EXTRA_MUSIC_URL, message.mediaObject.musicUrl).putExtra(EXTRA_THUMB_DATA, message.thumbData);
		context.startActivity(intent);
		return true;
	}

	/** Hands the handler the request that WeChat's Intent carries; false when it carries none. */
	public boolean a(Intent intent, g handler) {
		if (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != 3) {
			return false;
		}
		handler.a(new d(intent.getExtras()));
		return true;
	}

}
