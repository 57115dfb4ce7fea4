/*
 * Unbound service that runs a LocalMusicScanTask. onCreate starts one, and a start command with
 * action reg_start starts another. Any other action, or a null intent, cancels the current task
 * and stops the service.
 */
package com.brirebex.wechatplugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brirebex.musicclient.b.LocalMusicScanTask;

public class RecognizeService extends Service {
	
	private LocalMusicScanTask recognizeTask;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
        recognizeTask = new LocalMusicScanTask(this);
        recognizeTask.execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		recognizeTask.cancel(true);
		recognizeTask = null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = "";
		try {
			// A null intent throws here, and action stays the empty string, so the stop branch
			// runs.
			action = intent.getAction();
		} catch (Exception e) {
		}
		if ("reg_start".equals(action)) {
			recognizeTask = new LocalMusicScanTask(this);
	        recognizeTask.execute();
		} else {
			try {
				recognizeTask.cancel(true);
			} catch (Exception e) {
			}
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
}
