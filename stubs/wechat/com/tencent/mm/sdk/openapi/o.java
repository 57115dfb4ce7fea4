/*
 * Stand-in for the WeChat SDK, which is not served: only the members this app calls.
 * WeChat itself is a host app; see f for how the stand-in talks to it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/** Makes the API. */
public class o {

	public static f a(Context context, String appId) {
		return new f(context, appId);
	}

}
