/*
 * Stand-in for the WeChat SDK, which is not served: only the members this app calls.
 * WeChat itself is a host app; see f for how the stand-in talks to it.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/** WeChat asking the app for a message. */
public class d extends a {

	/** The request's transaction, which the answer carries back. */
	public String a;

	public d(Bundle bundle) {
		a = bundle.getString(f.EXTRA_TRANSACTION);
	}

	@Override
	public int a() {
		return 3;
	}

}
