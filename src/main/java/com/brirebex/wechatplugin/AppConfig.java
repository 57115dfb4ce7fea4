/*
 * Holds mutable static values that any class in the plugin can read or change, such as the extras
 * and state used by SingleResultActivity.
 */
package com.brirebex.wechatplugin;

import android.os.Bundle;

public final class AppConfig {
	
    public static int state = 0;
	
	public static String serverAddress = "";
	/**
	 * SingleResultActivity.getTransaction reads this, so it must be set first; it is null until
	 * assigned.
	 */
	public static Bundle extras;
	
	public static float scale = 0.0F;
	
	public static int counter = 0;
	public static int flag = 0;
	public static int mode = 1;
	public static int limit = 10;
	
	public static int requestCode = 4003;
	
	public static int launchSource = 0;
	
}
