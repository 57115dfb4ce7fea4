/*
 * Looks up a fixed host name on a background thread and stores its textual IP address in
 * AppConfig.serverAddress for later use.
 */
package com.brirebex.wechatplugin;

import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 网络地址预解析类
 *
 */
final class HostResolveTask extends AsyncTask {

	final RecordActivity activity;
	
	/**
	 * @param ac 需要一个RecordActivity实例
	 */
	HostResolveTask(RecordActivity ac) {
		activity = ac;
	}

	private static Void resolveHostAddress() {
		InetAddress address = null;
		try {
			address = InetAddress.getByName("service.musicapp.example");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// A failed lookup leaves the field at its previous value; only a successful lookup
		// overwrites it.
		if (address != null) {
			AppConfig.serverAddress = address.getHostAddress();
			if(AppConfig.serverAddress == null) {
				AppConfig.serverAddress = "";
			}
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return resolveHostAddress();
	}
	
}
