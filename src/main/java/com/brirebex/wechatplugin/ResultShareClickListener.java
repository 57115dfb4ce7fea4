package com.brirebex.wechatplugin;

import android.view.View;

final class ResultShareClickListener implements View.OnClickListener {

	final SingleResultActivity activity;
	
	/**
	 * @param ac 需要一个SingleResultActivity实例参数
	 */
	ResultShareClickListener(SingleResultActivity ac) {
		activity = ac;
	}

	@Override
	public final void onClick(View v) {
		activity.togglePlayback();
	}

}
