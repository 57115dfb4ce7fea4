package com.brirebex.wechatplugin;

public interface PlaybackCallback {
	public void onPlaybackChanged();
}
