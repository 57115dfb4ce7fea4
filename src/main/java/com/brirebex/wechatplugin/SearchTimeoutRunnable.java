/*
 * Spins roteView's sweep angle down from 360 in steps of 2 about every 33 ms, refilling to 360 at
 * zero, for as long as searching is false and a result is pending. When the loop ends, the angle
 * resets to 0.
 */
package com.brirebex.wechatplugin;

import android.widget.Toast;

import com.brirebex.musicclient.b.RecognitionThread;

final class SearchTimeoutRunnable implements Runnable {
	final RecordActivity activity;

	SearchTimeoutRunnable(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.roteProgress = 360;
		activity.markResultPending();

		int count = 0;
		while ((!activity.searching) && (activity.resultPending)) {
			// Each refill counts one turn. One turn is 180 steps of 2 degrees, roughly 6 seconds,
			// so four turns take about 24 seconds.
			if (count != 4) {
				if (activity.roteProgress > 0) {
					activity.roteProgress -= 2;
				} else {
					activity.roteProgress = 360;
					count++;
				}
				try {
					activity.roteView.setSweepAngle(activity.roteProgress);
					Thread.sleep(33L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				// Gives up after four full turns without a result
				activity.stopRecognition();
				// The native client may be null, so cancel is called only when one exists.
				if (RecognitionThread.nativeClient != null) {
					RecognitionThread.nativeClient.cancel();
				}
				activity.runOnUiThread(() -> Toast.makeText(activity, "网络不给力，没搜到歌曲", Toast.LENGTH_SHORT).show());
				activity.finish();
				break;
			}
		}

		activity.roteProgress = 0;
		activity.roteView.setSweepAngle(activity.roteProgress);
	}
}
