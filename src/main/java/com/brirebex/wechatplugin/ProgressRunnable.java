/*
 * While searching is true, moves the activity's circleProgress toward ringStep and pushes it to
 * circleView on every pass. Once searching stops, it resets the radius to 0.
 */
package com.brirebex.wechatplugin;

final class ProgressRunnable implements Runnable {
	final RecordActivity activity;
	
	ProgressRunnable(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		while (activity.searching) {
			try {
				// Steps down by reduceSize when above ringStep and up by addSize otherwise, so the
				// radius keeps chasing ringStep.
				if (activity.circleProgress > activity.ringStep) {
					activity.circleProgress -= activity.reduceSize;
				} else {
					activity.circleProgress += activity.addSize;
				}
				// Sleeps longer near the small and large bounds (40 and 50 ms) than in between (20
				// ms), which slows the pulse at its ends.
				if (this.activity.circleProgress <= RecordActivity.minSize + activity.littleSize) {
					Thread.sleep(40L);
				} else if (this.activity.circleProgress >= RecordActivity.minSize + activity.bigSize) {
					Thread.sleep(50L);
				} else {
					Thread.sleep(20L);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.activity.circleView.setRadius(this.activity.circleProgress);
		}
		this.activity.circleProgress = 0;
		this.activity.circleView.setRadius(this.activity.circleProgress);
	}
}
