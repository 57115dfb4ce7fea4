package com.brirebex.wechatplugin;

import java.util.TimerTask;

final class RecordPollTask extends TimerTask {

    final RecordActivity activity;
    
    RecordPollTask(RecordActivity ac) {
    	activity = ac;
    }

    @Override
	public final void run() {
		activity.switchState(0);
	}
}
