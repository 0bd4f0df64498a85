/*
 * Encodes the map as a URL-encoded UTF-8 form, POSTs it to the url and returns the response body
 * read as UTF-8 text, whatever the HTTP status. Both timeouts are in milliseconds.
 */
package com.zaldavan.gxydbs.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form to the face-certification gateway and returns the answer's text.
 */
class WebUtils {

	static String a(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Entries with a null value are left out of the form, and the & goes only between
			// pairs.
			if (entry.getValue() != null) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// Statuses of 400 and up read the error stream, so an error page comes back as the result
		// instead of an exception; a null stream gives "".
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while (in != null && (n = in.read(buffer)) > 0) {
			answer.write(buffer, 0, n);
		}
		connection.disconnect();
		return answer.toString("UTF-8");
	}
}
