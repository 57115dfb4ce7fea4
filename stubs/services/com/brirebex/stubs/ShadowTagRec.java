/*
 * Stand-in for the native library tagrec, the client of the tag-recognition server, which can't
 * be had: a Robolectric shadow that recognises a WAV file through Catalog at the file's own rate.
 */
package com.brirebex.stubs;

import com.brirebex.musicclient.util.TagRec;

import java.io.File;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TagRec.class)
public class ShadowTagRec {

	private String lastResult;

	@Implementation
	protected static void nativeInit() {
	}

	@Implementation
	protected static int nativeConnectServer(String serverAddr, int port) {
		try {
			InetAddress.getByName(serverAddr);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/** Reads a RIFF/WAVE file of 16-bit mono PCM; -1 when it isn't one. */
	@Implementation
	protected int decodeAudio(String audioFile, String resultFile) {
		try {
			ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(audioFile).toPath())).order(ByteOrder.LITTLE_ENDIAN);
			if (wav.remaining() < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) {
				return -1;
			}
			int sampleRate = 0;
			for (int at = 12; at + 8 <= wav.limit();) {
				int id = wav.getInt(at);
				int size = wav.getInt(at + 4);
				if (id == 0x20746d66) {
					sampleRate = wav.getInt(at + 12);
				} else if (id == 0x61746164 && sampleRate > 0) {
					lastResult = Catalog.recognize(wav.array(), at + 8, Math.min(size, wav.limit() - at - 8), sampleRate);
					Files.write(new File(resultFile).toPath(), lastResult.getBytes(StandardCharsets.UTF_8));
					return 0;
				}
				at += 8 + size + (size & 1);
			}
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	@Implementation
	protected String searchaudio() {
		return lastResult;
	}

	@Implementation
	protected void nativeRelease() {
	}

}
