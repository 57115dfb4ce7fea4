package com.brirebex.wechatplugin;

final class ExitRunnable implements Runnable {
	
	final ExitClickListener exitListener;
	
	ExitRunnable(ExitClickListener listener) {
		exitListener = listener;
	}

	@Override
	public final void run() {
		exitListener.activity.shareMusic(1);
	}
	
}
