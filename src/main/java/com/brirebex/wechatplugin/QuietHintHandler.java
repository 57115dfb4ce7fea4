/*
 * Shows a recording hint toast for message 5, chosen by how far roteProgress has gone. Other
 * message codes are ignored.
 */
package com.brirebex.wechatplugin;

import android.os.Handler;
import android.os.Message;

final class QuietHintHandler extends Handler {
	
	final RecordActivity activity;

	QuietHintHandler(RecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			// The bands are: at most 90, at most 180, and at most 270. Above 270 no toast is
			// shown. For example, 200 falls in the third band.
			if (activity.roteProgress <= 90) {
				activity.showToast(activity.getResources().getString(R.string.recording_first));
			} else if (activity.roteProgress <= 180) {
				activity.showToast(activity.getResources().getString(R.string.recording_second));
			} else if (activity.roteProgress <= 270) {
				activity.showToast(activity.getResources().getString(R.string.recording_first));
			}
			break;
		}
	}
	
}
