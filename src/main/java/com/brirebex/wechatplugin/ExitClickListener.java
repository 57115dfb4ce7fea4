package com.brirebex.wechatplugin;

import android.view.View;

/**
 * 退出的监听器
 *
 */
final class ExitClickListener implements View.OnClickListener {
	
	final SingleResultActivity activity;

	/**
	 * @param ac 构造时需要注入一个SingleResultActivity实例参数
	 */
	ExitClickListener(SingleResultActivity ac) {
		this.activity = ac;
	}

	@Override
	public final void onClick(View arg0) {
		new Thread(new ExitRunnable(this)).start();
		activity.finish();
	}
	
}
