/*
 * Sends the built request string with HttpUtils.fetch on a worker thread, then sends empty message
 * 0 to the activity's handler. On RequestException it only prints the trace, so no message
 * follows.
 */
package com.brirebex.wechatplugin;

import com.brirebex.musicclient.a.HttpUtils;
import com.brirebex.musicclient.a.RequestException;

final class IdeaSendRunnable implements Runnable {
	
	final IdeaActivity activity;
	private final StringBuffer content;

	IdeaSendRunnable(IdeaActivity activity, StringBuffer content){
		this.activity = activity;
		this.content = content;
	}

	@Override
	public final void run() {
		try {
			HttpUtils.fetch(this.content.toString());
			activity.handler.sendEmptyMessage(0);
		} catch (RequestException e) {
			e.printStackTrace();
		}
	}
	
}
