/*
 * Main-thread dispatcher for the codes the recorder and the recognizer post. 1003 sizes the volume
 * ring, 1005 parses and shows the result, and 1010 starts the search. 1011 and 1 end the screen
 * with a network toast.
 */
package com.brirebex.wechatplugin;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

final class RecordResultHandler extends Handler {

	final RecordActivity activity;
	
	RecordResultHandler(RecordActivity ac) {
		activity = ac;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1003:
			// msg.obj is the Double the recorder sent: the log10 of the mean amplitude.
			double currentVolume = ((Double) msg.obj).doubleValue();
			// 按音量大小分级设置圆环尺寸
			if (currentVolume < 0.6) {
				// Below 0.6, which includes the 0 sent for silence, the ring stays at its
				// smallest.
				activity.ringStep = RecordActivity.minSize;
				return;
			}
			if (currentVolume < 0.8) {
				activity.ringStep = RecordActivity.minSize + activity.singleSize;
				return;
			}
			if (currentVolume < 1.2) {
				activity.ringStep = RecordActivity.minSize + activity.singleSize * 2;
				return;
			}
			if (currentVolume < 2.5) {
				activity.ringStep = RecordActivity.minSize + activity.singleSize * 3;
				return;
			}
			if (currentVolume < 2.8) {
				activity.ringStep = RecordActivity.minSize + activity.singleSize * 4;
				return;
			}
			if (currentVolume < 3.2) {
				activity.ringStep = RecordActivity.minSize + activity.singleSize * 5;
				return;
			}
			if (currentVolume < 3.5) {
				activity.ringStep = RecordActivity.minSize + activity.singleSize * 6;
				return;
			}
			if (currentVolume < 3.8) {
				activity.ringStep = RecordActivity.minSize + activity.singleSize * 7;
				return;
			}
			if (currentVolume < 4.0) {
				activity.ringStep = RecordActivity.minSize + activity.singleSize * 8;
				return;
			}
			if (currentVolume < 4.3) {
				activity.ringStep = RecordActivity.minSize + activity.singleSize * 9;
				return;
			}
			// Each threshold adds one singleSize. For example, 2.6 fails the test against 2.5 and
			// passes the test against 2.8, giving four steps; 4.3 or more reaches this tenth step.
			activity.ringStep = RecordActivity.minSize + activity.singleSize * 10;
			return;
		case 1005:
			activity.stopRecognition();
			activity.lastResultJson = ((String) msg.obj);
			try {
				// The result must be a JSON array. Anything else lands in the catch, which shows
				// the toast and closes the screen.
				activity.resultArray = new JSONArray(activity.lastResultJson);
				if (activity.resultArray != null) {
					RecordActivity.showResults(activity);
					return;
				}
				Toast.makeText(activity, "网络不给力，没搜到歌曲", Toast.LENGTH_SHORT).show();
				activity.stopRecognition();
				activity.finish();
				return;
			} catch (JSONException e) {
				Toast.makeText(activity, "网络不给力，没搜到歌曲", Toast.LENGTH_SHORT).show();
				activity.stopRecognition();
				activity.finish();
				return;
			}
		case 1010:
			// 1010 arrives when the 12 s recording limit is reached, so the search begins without
			// waiting for the user.
			activity.startSearch();
			return;
		case 1011:
			activity.stopRecognition();
			Toast.makeText(activity, "网络不给力，没搜到歌曲", Toast.LENGTH_SHORT).show();
			activity.finish();
			return;
		// 1 arrives when the microphone could not be opened, and it is handled like a network
		// failure.
		case 1:
			Toast.makeText(activity, "网络不给力，没搜到歌曲", Toast.LENGTH_SHORT).show();
			activity.stopRecognition();
			activity.finish();
			return;
		default:
			break;
		}
	}
}
