package com.brirebex.musicclient.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public final class HttpUtils {

	/**
	 * GETs the address and answers its body as UTF-8 text. Every character that an address can't
	 * hold as written (non-ASCII, a space, a ", a %) is sent as a UTF-8 percent-escape.
	 */
	public static String fetch(String url) throws RequestException {
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) new URL(new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), u.getRef())
					.toASCIIString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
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
			return out.toString("UTF-8");
		} catch (IOException | URISyntaxException e) {
			throw new RequestException("request failed: " + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
