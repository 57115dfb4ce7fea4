/*
 * Timer task that sends 3005 to the activity's stateHandler, so the timeout is handled on that
 * handler's thread rather than the timer's.
 */
package com.brirebex.wechatplugin;

import java.util.TimerTask;

public final class RecordTimeoutTask extends TimerTask {

    /**
     * 需要一个activity实例
     */
	final RecordActivity activity;
    
    public RecordTimeoutTask(RecordActivity ac) {
    	activity = ac;
    }

    @Override
	public final void run() {
		activity.stateHandler.sendEmptyMessage(3005);
	}
}
