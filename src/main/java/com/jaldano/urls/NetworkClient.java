/*
 * Makes blocking HTTP requests: a GET, and a POST with a form-encoded body. Both decode the
 * response body as UTF-8 and return it. Both build their connection through open, which escapes
 * "|" and sets both timeouts. Both finish through read, which drains the stream and then
 * disconnects whether or not reading succeeded.
 */
package com.jaldano.urls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP calls to the web services. Each returns the response body as a String.
 */
public class NetworkClient {

	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * GET. The "|" separating the direction waypoints is sent percent-encoded.
	 */
	public static String requestBody(String url) throws IOException {
		HttpURLConnection connection = open(url);
		return read(connection);
	}

	/**
	 * POST of the parameters as an application/x-www-form-urlencoded body.
	 */
	public static String requestBody(String url, HashMap<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		// Pairs are joined with "&" in HashMap iteration order, which is unspecified. The server
		// therefore must not depend on parameter order.
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append("&");
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=")
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		// The bytes are built before connecting so their exact length can be declared for
		// fixed-length streaming.
		byte[] body = form.toString().getBytes("UTF-8");

		HttpURLConnection connection = open(url);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// Sends a Content-Length header and streams the body without buffering it. Writing a
		// different number of bytes than declared throws.
		connection.setFixedLengthStreamingMode(body.length);
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return read(connection);
	}

	private static HttpURLConnection open(String url) throws IOException {
		// Only "|" is escaped here. Every other character in url must already be encoded by the
		// caller.
		HttpURLConnection connection = (HttpURLConnection) new URL(url.replace("|", "%7C")).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	private static String read(HttpURLConnection connection) throws IOException {
		try {
			// HttpURLConnection throws IOException here for error status codes. The exception
			// reaches the caller after finally has disconnected.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			// The body is decoded once, after all reads, so a multi-byte character split across
			// two buffer reads still decodes correctly.
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
