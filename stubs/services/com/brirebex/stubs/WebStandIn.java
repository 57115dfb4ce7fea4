/*
 * Stand-in for the app's web servers, which can't be had: one HTTP server on 127.0.0.1 that a test
 * starts. It sets http.proxyHost/http.proxyPort, so the app's fixed http:// addresses reach it
 * unchanged.
 */
package com.brirebex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public final class WebStandIn {

	private final HttpServer server;
	/** Each request's path and query, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private volatile String release;
	private volatile byte[] releaseFile;

	public WebStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** Publishes a release; getVersion.php answers it and its url serves the file. */
	public void publish(String versionName, String versionInfo, byte[] file) throws Exception {
		releaseFile = file;
		release = new JSONObject().put("versionName", versionName).put("versionInfo", versionInfo)
				.put("url", releaseUrl()).toString();
	}

	public String releaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/release/update.apk";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(query == null ? path : path + "?" + query);
		String md5 = query != null && query.contains("md5=") ? query.substring(query.indexOf("md5=") + 4).split("&")[0] : "";
		JSONObject song = Catalog.song(md5);
		byte[] body = null;
		if (path.equals("/statistic/feedback.php")) {
			body = "ok".getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/appData/getVersion.php") && release != null) {
			body = release.getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/release/update.apk") && releaseFile != null) {
			body = releaseFile;
		} else if (path.equals("/shareData/get_share_url.php")) {
			body = (song == null ? "" : song.optString("url")).getBytes(StandardCharsets.UTF_8);
		} else if ((path.equals("/imageData/getimg_38_38.php") || path.equals("/imageData/getimgTop.php")) && song != null) {
			body = cover(md5);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/** A 38x38 PNG in a colour of the song's own. */
	private static byte[] cover(String md5) throws IOException {
		BufferedImage image = new BufferedImage(38, 38, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(md5.hashCode()).getRGB();
		for (int y = 0; y < 38; y++) {
			for (int x = 0; x < 38; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

}
