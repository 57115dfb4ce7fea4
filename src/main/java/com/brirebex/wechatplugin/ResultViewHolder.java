/*
 * Caches the child views of one result row, so ResultAdapter.getView can refill a recycled row
 * without calling findViewById again.
 */
package com.brirebex.wechatplugin;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.image.AsyncImageView;

final class ResultViewHolder {
	LinearLayout rowLayout;
	AsyncImageView cover;
	TextView artistView;
	TextView titleView;
	ImageView source;
	
	final ResultAdapter adapter;
	
	ResultViewHolder(ResultAdapter adapter){
		this.adapter = adapter;
	}
	
}
