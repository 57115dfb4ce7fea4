/*
 * Receives bind and unbind callbacks for a service connection and logs each one at error level
 * under DoresoApp.TAG, without using the binder.
 */
package com.brirebex.wechatplugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class DoresoServiceConnection implements ServiceConnection {
	final DoresoApp app;
	
	DoresoServiceConnection(DoresoApp app){
		this.app = app;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.e(DoresoApp.TAG, "connected");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.e(DoresoApp.TAG, "connected");
	}

}
