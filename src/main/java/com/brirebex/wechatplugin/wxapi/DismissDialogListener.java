/*
 * Cancel-button handler of the update dialog: a click only dismisses the dialog, so the update
 * service is never started.
 */
package com.brirebex.wechatplugin.wxapi;

import android.content.DialogInterface;

/**
 * 关闭当前更新对话框的监听器
 *
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

	final UpdateCheckTask task;
	
	/**
	 * 构造函数可以获得一个来自UpdateCheckTask 的实例
	 * @param ta 需要一个UpdateCheckTask构造参数
	 */
	DismissDialogListener(UpdateCheckTask ta) {
		this.task = ta;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
