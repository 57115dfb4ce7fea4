package com.brirebex.wechatplugin;

import java.util.TimerTask;

public final class RecordTickTask extends TimerTask {

    /**
     * 需要一个activity实例
     */
	final RecordActivity activity;
    
    public RecordTickTask(RecordActivity ac) {
    	activity = ac;
    }

    @Override
	public final void run() {
		activity.stateHandler.sendEmptyMessage(3005);
	}
}
