/*
 * Body of the share thread: it calls shareMusic(1) on the listener's activity, off the UI thread.
 */
package com.brirebex.wechatplugin;

final class MomentsShareRunnable implements Runnable {
	
	final MomentsShareClickListener shareListener;
	
	MomentsShareRunnable(MomentsShareClickListener listener) {
		shareListener = listener;
	}

	@Override
	public final void run() {
		shareListener.activity.shareMusic(1);
	}
	
}
