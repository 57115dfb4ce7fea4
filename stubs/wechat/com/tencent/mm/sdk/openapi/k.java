/*
 * Stand-in for the WeChat SDK, which is not served: only the members this app calls.
 * WeChat itself is a host app; see f for how the stand-in talks to it.
 */
package com.tencent.mm.sdk.openapi;

/** A message the app sends to WeChat on its own. */
public class k {

	public String a;

	public WXMediaMessage b;

	/** 0 a chat, 1 moments. */
	public int c_2;

}
