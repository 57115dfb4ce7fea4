/*
 * Click handler that forwards each click to openMusicClient on the activity it was built with.
 */
package com.brirebex.wechatplugin;

import android.view.View;

final class OpenMusicClientClickListener implements View.OnClickListener {
	
	final SingleResultActivity activity;

	/**
	 * @param ac 需要一个SingleResultActivity实例参数
	 */
	OpenMusicClientClickListener(SingleResultActivity ac) {
		this.activity = ac;
	}

	@Override
	public final void onClick(View v) {
		activity.openMusicClient();
	}

}
