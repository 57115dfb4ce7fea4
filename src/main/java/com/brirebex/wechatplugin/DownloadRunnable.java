/*
 * Runs the APK download off the main thread and reports through the handler: 3006 when bytes were
 * written, 3007 on any exception.
 */
package com.brirebex.wechatplugin;

import android.os.Handler;
import android.os.Message;

final class DownloadRunnable implements Runnable {
	
	final UpdateService service;
	private final Message message;
	private final Handler handler;

	DownloadRunnable(UpdateService service, Message message, Handler handler) {
		this.service = service;
		this.message = message;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			// storageDir and apkFile are null when storage was not mounted; the resulting
			// NullPointerException is caught and reported as 3007.
			if (!service.storageDir.exists()) {
				service.storageDir.mkdirs();
			}
			if (!service.apkFile.exists()) {
				service.apkFile.createNewFile();
			}
			// A zero-byte result sends no message, so the handler does not stop the service in
			// that case.
			long downloadSize = service.downloadFile(service.downloadUrl, service.apkFile);
			if (downloadSize > 0) {
				message.what = 3006;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 3007;
			handler.sendMessage(message);
		}
	}
	
}
