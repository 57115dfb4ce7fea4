/*
 * Stand-in for the recognition servers, which can't be had: recognises 16-bit little-endian mono
 * PCM against stubs/services/catalog.json. The pitch is counted from zero crossings; every song
 * whose tone lies within 3% matches.
 */
package com.brirebex.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Catalog {

	public static JSONArray songs() {
		try {
			return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/services/catalog.json")), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("catalog.json", e);
		}
	}

	/** The catalog song with this md5, or null. */
	public static JSONObject song(String md5) {
		JSONArray songs = songs();
		for (int i = 0; i < songs.length(); i++) {
			if (songs.optJSONObject(i).optString("md5").equals(md5)) {
				return songs.optJSONObject(i);
			}
		}
		return null;
	}

	static double pitch(byte[] pcm, int offset, int length, int sampleRate) {
		int crossings = 0;
		short previous = 0;
		for (int i = offset; i + 1 < offset + length; i += 2) {
			short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			if (i > offset && (previous < 0) != (sample < 0)) {
				crossings++;
			}
			previous = sample;
		}
		double seconds = length / 2.0 / sampleRate;
		return seconds == 0 ? 0 : crossings / 2.0 / seconds;
	}

	/** The answer: the matching songs as {"name","artist","md5"}, or [{"error_code":10002}]. */
	static String recognize(byte[] pcm, int offset, int length, int sampleRate) {
		double pitch = pitch(pcm, offset, length, sampleRate);
		JSONArray songs = songs();
		JSONArray matches = new JSONArray();
		try {
			for (int i = 0; i < songs.length(); i++) {
				JSONObject song = songs.getJSONObject(i);
				double tone = song.getDouble("tone");
				if (Math.abs(pitch - tone) <= tone * 0.03) {
					matches.put(new JSONObject().put("name", song.getString("name"))
							.put("artist", song.getString("artist")).put("md5", song.getString("md5")));
				}
			}
			if (matches.length() == 0) {
				matches.put(new JSONObject().put("error_code", 10002));
			}
		} catch (JSONException e) {
			throw new IllegalStateException("catalog.json", e);
		}
		return matches.toString();
	}

}
