/*
 * Timer task that calls switchState(0) on the activity, from the timer's own thread.
 */
package com.brirebex.wechatplugin;

import java.util.TimerTask;

final class RecordStartTask extends TimerTask {

    final RecordActivity activity;
    
    RecordStartTask(RecordActivity ac) {
    	activity = ac;
    }

    @Override
	public final void run() {
		activity.switchState(0);
	}
}
