/*
 * Turns the download thread's result message into a final notification and then stops
 * UpdateService, on the looper of the thread that created it. Code 3006, sent after a non-empty
 * download, points the notification at the saved APK so tapping it opens the package installer.
 * Code 3007, sent after an exception, reports failure. Any other code only stops the service.
 */
package com.brirebex.wechatplugin;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {
	
	final UpdateService service;

	DownloadHandler(UpdateService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3006:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(service.apkFile), "application/vnd.android.package-archive");
			// Replaces the service's pending intent, so the success notification targets the APK
			// instead of WXEntryActivity.
			service.pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
			service.notification.defaults = Notification.DEFAULT_SOUND;
			service.notification.setLatestEventInfo(service, service.getResources().getString(R.string.logo),
					service.getResources().getString(R.string.download_success), service.pendingIntent);
			service.notificationManager.notify(0, service.notification);
			// falls through: the service stops once the download is done
		default:
			service.stopSelf();
			break;
		case 3007:
			// Reuses the pending intent built in onStartCommand, so tapping the failure
			// notification still opens WXEntryActivity.
			service.notification.setLatestEventInfo(service, service.getResources().getString(R.string.logo),
					service.getResources().getString(R.string.download_faile), service.pendingIntent);
			service.notificationManager.notify(0, service.notification);
			service.stopSelf();
			break;
		}
	}

}
