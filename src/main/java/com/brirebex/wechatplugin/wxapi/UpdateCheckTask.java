/*
 * Checks a server for a newer app version and offers the download. doInBackground fetches the
 * version JSON over HTTP, and "noupdate" stands for a failed request. onPostExecute runs on the UI
 * thread, parses the JSON and compares versionName with the installed version. It then shows
 * either an update dialog, whose confirm button starts UpdateService with the download URL, or an
 * "up to date" dialog.
 */
package com.brirebex.wechatplugin.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.brirebex.musicclient.a.HttpUtils;
import com.brirebex.musicclient.a.RequestException;
import com.brirebex.wechatplugin.DoresoApp;
import com.brirebex.wechatplugin.R;
import com.brirebex.wechatplugin.UpdateService;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateCheckTask extends AsyncTask<Void, Void, String> {

	final WXEntryActivity entryActivity;
	
	UpdateCheckTask(WXEntryActivity ac) {
		super();
		this.entryActivity = ac;
	}

	private static String fetchVersion() {
		try {
			return HttpUtils.fetch("http://music.musicapp.example/appData/getVersion.php?app=android_wechat");
		} catch (RequestException e) {
			e.printStackTrace();
			// This value matches the check in onPostExecute, so a network failure shows no dialog
			// at all.
			return "noupdate";
		}
	}

	/** Compares version names number by number, so 1.10 comes after 1.9; a missing number is 0. */
	private static int compareVersions(String a, String b) {
		// Splitting on runs of non-digits turns "1.10-beta" into ["1","10"], and "v1.2" gives an
		// empty first element that counts as 0. Comparing "2" with "2.0.1" gives 2=2, 0=0, then
		// 0<1, which returns negative. A digit run beyond long's range makes parseLong throw
		// NumberFormatException.
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < x.length || i < y.length; i++) {
			int order = Long.compare(i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0,
					i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0);
			if (order != 0)
				return order;
		}
		return 0;
	}

	@Override
	protected final String doInBackground(Void... params) {
		return fetchVersion();
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		// Any response other than the failure marker is parsed; text that is not valid JSON
		// returns without a dialog.
		if (!"noupdate".equals(result)) {
			JSONObject jsonobj = null;
			try {
				jsonobj = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonobj == null) {
				return;
			}
			// A missing versionName stays empty, which splits to one empty element read as 0. The
			// installed version then never compares lower, so the up-to-date dialog is shown.
			String versionName = "";
			try {
				versionName = jsonobj.getString("versionName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String version = DoresoApp.getInstance().getVersionName();
			int order = compareVersions(version, versionName);
			// Only a strictly newer server version opens the update dialog; an equal or older one
			// shows the up-to-date message.
			if (order < 0) {
				String newVersionName = "";
				String remark = "";
				String url = "";
				// The fields are read in order: versionInfo, versionName, url. If any of them is
				// missing, the remark falls back to a generic string, and the fields after the
				// failing one stay empty, so the download URL may be empty.
				try {
					remark = jsonobj.getString("versionInfo");
					newVersionName = jsonobj.getString("versionName");
					url = jsonobj.getString("url");
					Log.e("downurl", url);
				} catch (JSONException e2) {
					remark = entryActivity.getResources().getString(R.string.have_update);
					e2.printStackTrace();
				}
				// The intent is built now but is started only if the user confirms, through
				// UpdateConfirmListener.
				Intent updateIntent = new Intent(entryActivity.context,
						UpdateService.class);
				updateIntent.putExtra("app_name", entryActivity.getResources().getString(R.string.app_name));
				updateIntent.putExtra("downloadurl", url);
				AlertDialog.Builder builder = new AlertDialog.Builder(entryActivity.context);
				builder.setTitle(entryActivity.getResources().getString(R.string.find_update) + newVersionName)
						.setMessage(remark)
						.setPositiveButton(entryActivity.getResources().getString(R.string.update), new UpdateConfirmListener(this, updateIntent))
						.setNegativeButton(entryActivity.getResources().getString(R.string.cancel), new DismissDialogListener(this));
				builder.create().show();
			} else {
				new AlertDialog.Builder(
						entryActivity.context)
						.setTitle(entryActivity.getResources().getString(R.string.wenxintishi))
						.setMessage(entryActivity.getResources().getString(R.string.no_update))
						.setPositiveButton(entryActivity.getResources().getString(R.string.ok), new NoUpdateListener(this)).create()
						.show();
			}
		}
	}
}
