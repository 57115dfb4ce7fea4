/*
 * Click handler that runs shareMusic(1) on a new thread and closes the activity right away.
 */
package com.brirebex.wechatplugin;

import android.view.View;

/**
 * 分享到朋友圈并退出的监听器
 *
 */
final class MomentsShareClickListener implements View.OnClickListener {
	
	final SingleResultActivity activity;

	/**
	 * @param ac 构造时需要注入一个SingleResultActivity实例参数
	 */
	MomentsShareClickListener(SingleResultActivity ac) {
		this.activity = ac;
	}

	@Override
	public final void onClick(View v) {
		new Thread(new MomentsShareRunnable(this)).start();
		// finish does not wait for the share thread, which still holds the activity reference.
		activity.finish();
	}
	
}
