/*
 * While searching is true, adds one degree to roteProgress about every 32 ms and applies it to
 * roteView as the sweep angle. It counts the passes where ringStep is below minSize plus
 * littleSize. At 90, 180 and 270 degrees it sends message 5 to quietHintHandler if more than 65
 * such passes were seen.
 */
package com.brirebex.wechatplugin;

import android.os.Message;

final class RotationRunnable implements Runnable {
	
	final RecordActivity activity;
	
	RotationRunnable(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int count = 0;
		while (activity.searching) { 
      		if (activity.ringStep < RecordActivity.minSize + activity.littleSize) {
      			count++;
      		}
      		
      		// At each quarter turn, report a quiet recording and restart the count
      		if ((activity.roteProgress == 90) || (activity.roteProgress == 180) || (activity.roteProgress == 270)) {
      			if (count > 65) {
      				Message message = new Message();
      				message.what = 5;
      				activity.quietHintHandler.sendMessage(message);
      			}
      			count = 0;
      		}
      		
      		// Growth stops once the angle passes 361, so it tops out at 362; each quarter mark is
      		// reached once per rising sweep.
      		if (activity.roteProgress <= 361) {
      			activity.roteProgress += 1;
      		}
	
      		try {
      			activity.roteView.setSweepAngle(activity.roteProgress);
      			Thread.sleep(32L);
      		} catch (InterruptedException e) {
      			e.printStackTrace();
      		}
		}
	}
}
