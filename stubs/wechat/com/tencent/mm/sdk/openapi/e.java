/*
 * Stand-in for the WeChat SDK, which is not served: only the members this app calls.
 * WeChat itself is a host app; see f for how the stand-in talks to it.
 */
package com.tencent.mm.sdk.openapi;

/** The answer to a d: the message WeChat asked for. */
public class e {

	/** The transaction of the request it answers. */
	public String c_2;

	public WXMediaMessage d;

}
