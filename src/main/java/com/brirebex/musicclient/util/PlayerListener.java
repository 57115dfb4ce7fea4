package com.brirebex.musicclient.util;

public interface PlayerListener {
	/**
	 * onPlaybackError is called after a playback error, and onComplete after a track finishes.
	 */
	void onPlaybackError();

	void onPrepared();
	
	void onComplete();
}
