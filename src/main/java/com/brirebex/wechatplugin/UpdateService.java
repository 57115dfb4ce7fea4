/*
 * Downloads an APK from the "downloadurl" extra into a fixed folder on external storage and shows
 * a progress notification meanwhile. onStartCommand reads the extras, builds the notification with
 * a RemoteViews layout and starts DownloadRunnable on a new thread. That thread calls
 * downloadFile, which updates the same notification id 0 as bytes arrive. DownloadHandler then
 * receives the final message, replaces the notification and stops the service. DownloadRunnable
 * and DownloadHandler read and write the package-visible fields directly.
 */
package com.brirebex.wechatplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.brirebex.wechatplugin.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

	private RemoteViews notificationView;
	private int titleId = 0;
	String downloadUrl = "";
	File storageDir = null;
	File apkFile = null;
	NotificationManager notificationManager = null;
	Notification notification = null;
	private Intent intent = null;
	PendingIntent pendingIntent = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With a null intent the earlier values are kept, so downloadUrl may stay empty.
		if (intent != null) {
			this.titleId = intent.getIntExtra("titleId", 0);
			this.downloadUrl = intent.getStringExtra("downloadurl");
		}
		// When storage is not mounted both files stay null, and DownloadRunnable then reports the
		// failure message.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			storageDir = new File(Environment.getExternalStorageDirectory(), "doresoWechat/");
			apkFile = new File(storageDir.getPath(), "doreso.apk");
		}
		
		this.notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		this.notification = new Notification();
		this.notification.icon = R.drawable.ic_launcher;
		this.notification.tickerText = getResources().getString(R.string.start_download);
		this.notificationView = new RemoteViews(getPackageName(), R.layout.notification_item);
		this.notificationView.setTextViewText(R.id.notificationTitle, getResources().getString(R.string.downloading));
		this.notificationView.setTextViewText(R.id.notificationPercent, "0%");
		this.notificationView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		this.notification.contentView = this.notificationView;
		// Tapping the progress notification opens WXEntryActivity; FLAG_ACTIVITY_SINGLE_TOP reuses
		// it if it is already on top.
		this.intent = new Intent(this, WXEntryActivity.class);
		this.intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.pendingIntent = PendingIntent.getActivity(this, 0, this.intent, 0);
		this.notification.contentIntent = this.pendingIntent;
		this.notificationManager.notify(0, this.notification);

		// The handler is created on the thread running onStartCommand, the main thread, so its
		// messages are handled there.
		DownloadHandler handler = new DownloadHandler(this);
		Message message = new Message();
		new Thread(new DownloadRunnable(this, message, handler)).start();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Streams the URL body into file, overwriting it, and returns the number of bytes written; a
	 * 404 or any I/O error throws.
	 */
	public final long downloadFile(String downPath, File file) throws Exception {
		URL url;
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		int totalSize = 0;
		int downLoadFileSize = 0;
		OutputStream outputStream = null;

		url = new URL(downPath);
		conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		// totalSize is the server-reported length and serves as the denominator of the percentage
		// below.
		totalSize = conn.getContentLength();
		int responseCode = conn.getResponseCode();
		int percent = 0;
		// Only 404 is rejected here; other status codes of 400 and above throw from
		// getInputStream.
		if (responseCode == 404) {
			throw new Exception("fail!");
		}
		inputStream = conn.getInputStream();
		// false truncates the file, including the empty one DownloadRunnable created.
		outputStream = new FileOutputStream(file, false);
		byte[] buffer = new byte[10240];
		while (true) {
			int readsize = inputStream.read(buffer);
			if (readsize == -1) {
				break;
			}
			outputStream.write(buffer, 0, readsize);
			downLoadFileSize += readsize;

			// Only refresh the notification once the next whole percent is reached
			if ((percent != 0) && ((downLoadFileSize * 100L) / totalSize - 1 < percent)) {
				continue;
			}
			// Example with totalSize 1000: the first 100-byte read shows 1%; at 200 bytes,
			// 20000/1000 - 1 = 19 is not below 1, so 2% is shown. percent rises by one per
			// qualifying read and can trail the real value after large reads.
			percent++;
			this.notificationView.setTextViewText(R.id.notificationPercent, percent + "%");
			this.notificationView.setProgressBar(R.id.notificationProgress, 100, percent, false);
			this.notificationManager.notify(0, this.notification);
		}
		if (conn != null) {
			conn.disconnect();
		}
		inputStream.close();
		outputStream.close();
		// DownloadRunnable treats any positive count as success.
		return downLoadFileSize;
	}

}
