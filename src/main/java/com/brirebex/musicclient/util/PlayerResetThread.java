/*
 * Resets the owner's MediaPlayer off the calling thread and clears its preparing flag, ignoring
 * failures.
 */
package com.brirebex.musicclient.util;

final class PlayerResetThread extends Thread {
	final AudioPlayer owner;
	PlayerResetThread(AudioPlayer player) {
		owner = player;
	}

	@Override
	public final void run() {
		if (!interrupted()) {
			try {
				owner.player.reset();
				owner.preparing = false;
			} catch (Exception e) {

			}
		}
	}
}
