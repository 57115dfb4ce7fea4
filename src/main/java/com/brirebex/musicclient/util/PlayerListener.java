package com.brirebex.musicclient.util;

public interface PlayerListener {
	/**
	 * onStop2 is called after a playback error, and onComplete after a track finishes.
	 */
	void onStop2();

	void onPrepared();
	
	void onComplete();
}
