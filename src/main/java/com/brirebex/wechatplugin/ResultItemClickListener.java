/*
 * Forwards a tapped row's position to MultiResultActivity.openTrack, so the list position is the
 * index that picks the track.
 */
package com.brirebex.wechatplugin;

import android.view.View;
import android.widget.AdapterView;

final class ResultItemClickListener implements AdapterView.OnItemClickListener {
	
	final MultiResultActivity activity;

	ResultItemClickListener(MultiResultActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.openTrack(position);
	}
	
}
