/*
 * Application subclass that builds the shared helper, a weak cache and a five-thread pool in
 * onCreate, then publishes itself as the static instance that activities read through getInstance.
 * getInstance therefore returns null until onCreate has run. When the network is up at startup, it
 * also binds the recognition service. The output buffer is one shared stream whose size
 * RecordActivity checks.
 */
package com.brirebex.wechatplugin;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.brirebex.musicclient.util.MusicClientHelper;
import com.brirebex.musicclient.util.MusicUtils;
import com.brirebex.musicclient.util.WeakCacheMap;

public class DoresoApp extends GDApplication {

	/**
	 * The same connection object is used to bind and to unbind, so unbindRecognizeService must
	 * pass this instance.
	 */
	private ServiceConnection recognizeConnection = new DoresoServiceConnection(this);
    /**
     * setPackage in onCreate limits this action to the app's own package, so the bind resolves
     * only inside this app.
     */
    private Intent recognizeServiceIntent = new Intent("recognizeservice.start");
	private WeakCacheMap weakCache;
    private final ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
    public static boolean debugFlagOne = false;
    public static boolean debugFlagTwo = false;
    public static boolean debugFlagThree = false;
	private static DoresoApp instance;

	private ExecutorService executorService;
	
	private MusicClientHelper musicClientHelper;
	public static String TAG = "DoresoApp";

	public static DoresoApp getInstance() {
		return instance;
	}

	public final MusicClientHelper getMusicClientHelper() {
		return musicClientHelper;
	}

	/**
	 * Returns the empty string, after printing the trace, when the package lookup fails.
	 */
	public final String getVersionName() {
		String versionName = "";
        PackageManager packageManager = getPackageManager();
        try {
            final String packageName = getPackageName();
			versionName = packageManager.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Every exception is swallowed, so a call made when no bind happened, such as when there was
	 * no network at startup, has no visible effect.
	 */
	public final void unbindRecognizeService() {
		try {
			unbindService(recognizeConnection);
		} catch (Exception e) { }
	}
	
	public final ByteArrayOutputStream getOutputBuffer() {
		return outputBuffer;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		weakCache = new WeakCacheMap();
		musicClientHelper = new MusicClientHelper();
		// This pool is separate from the lazily created one in GDApplication.getExecutor.
		executorService = Executors.newFixedThreadPool(5);
		instance = this;
		if (MusicUtils.isNetworkAvailable(this)) {
			// BIND_AUTO_CREATE creates the service if it is not already running.
			bindService(recognizeServiceIntent.setPackage(getPackageName()), recognizeConnection, BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
}
