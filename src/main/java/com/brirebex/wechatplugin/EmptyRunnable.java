/*
 * Runnable whose run does nothing; it only keeps a RecordActivity reference.
 */
package com.brirebex.wechatplugin;

final class EmptyRunnable implements Runnable {
	final RecordActivity activity;
	
	EmptyRunnable(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
	}
}
