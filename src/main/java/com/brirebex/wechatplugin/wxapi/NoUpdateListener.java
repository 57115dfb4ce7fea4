/*
 * OK-button handler of the "already up to date" dialog; the click adds nothing, and the dialog
 * closes through its standard button behaviour.
 */
package com.brirebex.wechatplugin.wxapi;

import android.content.DialogInterface;

/**
 * 已经是最新版本的对话框的监听器
 *
 */
final class NoUpdateListener implements DialogInterface.OnClickListener {
	
	final UpdateCheckTask task;

	/**
	 * @param ma 需要一个UpdateCheckTask的实例
	 */
	NoUpdateListener(UpdateCheckTask ma) {
		this.task = ma;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
	
}
