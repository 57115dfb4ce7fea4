/*
 * Confirm-button handler of the update dialog: it starts the service intent built in
 * UpdateCheckTask, which carries the app name and download URL, through the task's entry activity.
 */
package com.brirebex.wechatplugin.wxapi;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 升级确定按钮的监听器
 *
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	
	final UpdateCheckTask updateTask;
	
	private final Intent intent;
	
	UpdateConfirmListener(UpdateCheckTask ta, Intent it) {
		this.updateTask = ta;
		this.intent = it;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		updateTask.entryActivity.startService(intent);
	}
	
}
