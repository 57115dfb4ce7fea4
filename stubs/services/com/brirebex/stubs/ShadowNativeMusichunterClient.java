/*
 * Stand-in for the native library musichunter, the client of the recognition server, which can't
 * be had: a Robolectric shadow that recognises the streamed 8000 Hz audio through Catalog.
 */
package com.brirebex.stubs;

import com.brirebex.musicclient.nativemethod.NativeMusichunterClient;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeMusichunterClient.class)
public class ShadowNativeMusichunterClient {

	private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
	private boolean connected;
	private String result;
	public volatile boolean cancelled;

	@Implementation
	protected int init(String server, short port, byte flag, String fingerPrintID) {
		try {
			connected = !server.isEmpty() && InetAddress.getByName(server) != null;
		} catch (Exception e) {
			connected = false;
		}
		return connected ? 0 : -1;
	}

	@Implementation
	protected int start() {
		audio.reset();
		result = null;
		return connected && !cancelled ? 0 : -1;
	}

	@Implementation
	protected int recognize(byte[] buf, int len) {
		if (!connected || cancelled) {
			return -1;
		}
		audio.write(buf, 0, len);
		return len;
	}

	@Implementation
	protected int stop() {
		if (!connected || cancelled) {
			return -1;
		}
		result = Catalog.recognize(audio.toByteArray(), 0, audio.size(), 8000);
		return 0;
	}

	@Implementation
	protected int cancel() {
		cancelled = true;
		return 0;
	}

	@Implementation
	protected String getResult() {
		return result;
	}

	@Implementation
	protected void release() {
		connected = false;
	}

}
