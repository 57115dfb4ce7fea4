/*
 * Click handler that forwards each click of its view to the activity's shareToWechat, on the UI
 * thread.
 */
package com.brirebex.wechatplugin;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {

	final SingleResultActivity activity;
	
	/**
	 * @param ac 需要一个SingleResultActivity实例参数
	 */
	ShareClickListener(SingleResultActivity ac) {
		this.activity = ac;
	}

	@Override
	public final void onClick(View v) {
		activity.shareToWechat();
	}

}
