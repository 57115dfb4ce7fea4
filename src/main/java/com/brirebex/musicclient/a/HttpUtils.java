/*
 * Fetches a URL with a blocking GET and turns every failure, whether a transport error or a bad
 * status, into the one checked RequestException, so callers handle a single error type.
 */
package com.brirebex.musicclient.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtils {

	/**
	 * GETs the address as written and answers its body as UTF-8 text. Callers escape the values
	 * they put in it.
	 */
	public static String fetch(String url) throws RequestException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status but 200 fails, 204 included. RequestException is not an IOException, so
			// the catch below lets it through unchanged.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new RequestException("HTTP " + conn.getResponseCode() + " for " + url, null);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The bytes are decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new RequestException("request failed: " + url, e);
		} finally {
			// This runs on success and on failure, so the connection is released whichever way the
			// method leaves.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
