/*
 * Stand-in for the WeChat SDK, which is not served: only the members this app calls.
 * WeChat itself is a host app; see f for how the stand-in talks to it.
 */
package com.tencent.mm.sdk.openapi;

public class WXMusicObject {

	public String musicUrl;

}
