/*
 * Consumer side of the capture. It reads blocks from the AudioBuffer until the buffer ends,
 * regroups them into uploadSize chunks for the native client, and posts the outcome through the
 * recorder's handler. The client's calls run in this order: init, start, recognize once per chunk,
 * stop, getResult, and then release on every exit.
 */
package com.brirebex.musicclient.b;

import android.content.Context;
import android.os.Handler;

import com.brirebex.musicclient.nativemethod.NativeMusichunterClient;
import com.brirebex.musicclient.util.DeviceInfo;
import com.brirebex.wechatplugin.AppConfig;

/**
 * Streams the AudioBuffer to the recognition server through the native client and posts 1005
 * with its result, or 1011 when a call fails. Nothing is posted once recognition is disabled.
 */
public final class RecognitionThread extends Thread {

	/** The server's port, the one TagRec connects to. */
	static final short SERVER_PORT = 8887;

	/** The client of the running recognition, kept so that it can be cancelled. */
	public static NativeMusichunterClient nativeClient;

	private final AudioRecorderThread recorder;
	private final AudioBuffer audioBuffer;
	private final Handler handler;
	private final int uploadSize;
	private final Context context;

	RecognitionThread(AudioRecorderThread recorder, AudioBuffer audioBuffer, Handler handler, int uploadSize, Context context) {
		this.recorder = recorder;
		this.audioBuffer = audioBuffer;
		this.handler = handler;
		this.uploadSize = uploadSize;
		this.context = context;
	}

	@Override
	public final void run() {
		NativeMusichunterClient client = new NativeMusichunterClient();
		// The client is published in a static field so other code can reach the running client. A
		// newer thread overwrites it.
		nativeClient = client;
		try {
			if (client.init(AppConfig.serverAddress, SERVER_PORT, (byte) AppConfig.flag, new DeviceInfo(context).getDeviceId()) < 0
					|| client.start() < 0) {
				post(1011, null);
				return;
			}
			recorder.connecting = false;
			byte[] chunk = new byte[uploadSize];
			int filled = 0;
			byte[] block;
			while ((block = audioBuffer.read()) != null) {
				if (!recorder.isRecognitionEnabled()) {
					return;
				}
				// Copies each block into the chunk in pieces. With an uploadSize of 4000 and
				// 1600-byte blocks, the third block completes the chunk at 4000 bytes, which is
				// sent, and leaves 800 bytes in the next chunk. uploadSize must be positive for
				// this loop to advance.
				for (int offset = 0; offset < block.length;) {
					int n = Math.min(block.length - offset, uploadSize - filled);
					System.arraycopy(block, offset, chunk, filled, n);
					offset += n;
					filled += n;
					if (filled == uploadSize) {
						if (client.recognize(chunk, filled) < 0) {
							post(1011, null);
							return;
						}
						filled = 0;
					}
				}
			}
			// The partial last chunk is sent with its real length before stop. If that send fails,
			// stop is skipped.
			if ((filled > 0 && client.recognize(chunk, filled) < 0) || client.stop() < 0) {
				post(1011, null);
				return;
			}
			post(1005, client.getResult());
		} catch (InterruptedException e) {
			post(1011, null);
		} finally {
			client.release();
		}
	}

	private void post(int what, String result) {
		if (recorder.isRecognitionEnabled()) {
			handler.obtainMessage(what, result).sendToTarget();
		}
	}

}
