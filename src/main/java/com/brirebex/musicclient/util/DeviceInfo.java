/*
 * Reads device facts through the given Context: the telephony device ID, the model name, and one
 * int position kept in the private "regposition" preferences file.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public final class DeviceInfo {

	private Context context;

	public DeviceInfo(Context ctx) {
		this.context = ctx;
	}

	public final String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getDeviceId();

	}
	public final void savePosition(int position) {
		SharedPreferences prefs = context.getSharedPreferences("regposition",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		Log.e("curPostion", position+"");
		editor.putInt("position", position);
		// commit writes synchronously before returning.
		editor.commit();
	}
	public final int getPosition() {
		SharedPreferences prefs = context.getSharedPreferences("regposition",
				Context.MODE_PRIVATE);
		// Returns 0 when no position has been saved yet.
		return prefs.getInt("position", 0);
	}


	public static String getModel() {
		// Spaces become underscores, so a model "A B" yields "A_B".
		String model = Build.MODEL.replaceAll(" ", "_");

		return model;
	}
	

}
