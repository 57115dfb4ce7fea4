/*
 * Click handler that forwards each click of its view to the activity's togglePlayback.
 */
package com.brirebex.wechatplugin;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {

	final SingleResultActivity activity;
	
	/**
	 * @param ac 需要一个SingleResultActivity实例参数
	 */
	PlayClickListener(SingleResultActivity ac) {
		activity = ac;
	}

	@Override
	public final void onClick(View v) {
		activity.togglePlayback();
	}

}
