package com.brirebex.wechatplugin;

import android.view.View;
import android.widget.AdapterView;

final class ResultItemClickListener implements AdapterView.OnItemClickListener {
	
	final MultiResultActivity activity;

	ResultItemClickListener(MultiResultActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		activity.openTrack(arg2);
	}
	
}
