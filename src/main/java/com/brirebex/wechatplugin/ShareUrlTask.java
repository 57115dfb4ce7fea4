/*
 * Fetches a share URL for the current track in the background by appending trackMd5 to a fixed
 * endpoint, then stores it in activity.musicUrl on the UI thread. The execute arguments are
 * ignored.
 */
package com.brirebex.wechatplugin;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.brirebex.musicclient.a.HttpUtils;
import com.brirebex.musicclient.a.RequestException;

final class ShareUrlTask extends AsyncTask {
	
	final SingleResultActivity activity;

	ShareUrlTask(SingleResultActivity activity) {
		super();
		this.activity = activity;
	}
	
	private String fetchShareUrl() {
		String url = "";
		StringBuffer buffer = new StringBuffer(
				"http://music.service.example/shareData/get_share_url.php?md5=");
		buffer.append(activity.trackMd5);

		// On RequestException the empty default is returned, which onPostExecute skips.
		try {
			url = HttpUtils.fetch(buffer.toString());
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {		
		return fetchShareUrl();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String url=(String)result;
		super.onPostExecute(url);
		// An empty response leaves the previous musicUrl in place.
		if(!TextUtils.isEmpty(url)) activity.musicUrl = url;
	}

}
