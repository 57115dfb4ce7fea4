/*
 * Callback for components that drop their caches when the application reports low memory.
 */
package com.brirebex.wechatplugin;

public interface OnLowMemoryListener {
	public void onLowMemoryReceived();
}
