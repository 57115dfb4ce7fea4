/*
 * Static helpers shared by the tests. They set the shadow platform state a real device would have,
 * and they reset the app's static AppConfig, which outlives each test in the same process.
 */
package com.brirebex.wechatplugin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host settings a phone's owner makes, and a wait that runs the main looper meanwhile. */
final class Hosts {

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how Robolectric models no connection; up means a connected
		// Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}


	/** Installs WeChat: a launch Intent for its package, signed with the certificate the SDK checks. */
	static void installWechat() throws ReflectiveOperationException {
		installApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		// Reads the SDK's private expected signature by reflection, so the installed package
		// passes the SDK's signature check without copying the value here.
		Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		certificate.setAccessible(true);
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("com.tencent.mm").signatures =
				new Signature[] { new Signature((String) certificate.get(null)) };
	}

	static void installApp(String packageName, String activity) {
		// Registers a resolve result for the package's MAIN/LAUNCHER Intent, so a lookup of the
		// package's launcher activity finds activity.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activity;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = packageName;
		// The package and its activity share one ApplicationInfo.
		pkg.applicationInfo = info.activityInfo.applicationInfo;
		shadowOf(app().getPackageManager()).installPackage(pkg);
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(launch, info);
	}

	/** Runs the main looper, its clock going with real time, until the condition holds, at most 40 s. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 40000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// Advances the looper's clock by 10 ms and sleeps 10 ms of real time, so posted delays
			// and background threads progress together.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs anything already due, so messages posted with the awaited change are
		// handled before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static final String DEVICE_ID = "865000000000001";

	/** A phone with its network up and a device id, and the app's settings as at install. */
	static void phone() {
		network(true);
		// This is the device id the app sends as uuid; FeedbackUpdateTest derives xcode from it.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		// AppConfig's fields are static, so each test restores them here.
		AppConfig.state = 0;
		AppConfig.serverAddress = "";
		AppConfig.extras = null;
		AppConfig.launchSource = 0;
	}

}
