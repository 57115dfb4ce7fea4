/*
 * Stand-in for the WeChat SDK, which is not served: only the members this app calls.
 * WeChat itself is a host app; see f for how the stand-in talks to it.
 */
package com.tencent.mm.sdk.openapi;

/** A request from WeChat. */
public abstract class a {

	/** The request's command type. */
	public abstract int a();

}
