/*
 * Calls RecordActivity.refresh on the handler's thread for every message it receives, whatever the
 * message holds.
 */
package com.brirebex.wechatplugin;

import android.os.Handler;
import android.os.Message;

final class RecordRefreshHandler extends Handler {
	
	final RecordActivity activity;
	
	/**
	 * @param ac 构造时即需要一个RecordActivity实例
	 */
	RecordRefreshHandler(RecordActivity ac) {
		activity = ac;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.refresh();
	}
	
}
