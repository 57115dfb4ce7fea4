/*
 * Shows a short success toast on its looper's thread for every message, whatever the message code.
 */
package com.brirebex.wechatplugin;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class IdeaToastHandler extends Handler {
	
	final IdeaActivity activity;

	IdeaToastHandler(IdeaActivity activity) {
		super();
		this.activity = activity;
	}

	private static final String TIPS_SUCCESS = "发送成功";
	@Override
	public final void handleMessage(Message msg) {
		Toast.makeText(activity, TIPS_SUCCESS, Toast.LENGTH_SHORT).show();
	}

}
