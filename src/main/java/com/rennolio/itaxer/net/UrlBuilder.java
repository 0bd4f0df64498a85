package com.rennolio.itaxer.net;

/**
 * Joins the server address and a path that the server or a screen gives; a full address is kept.
 */
public class UrlBuilder {
	public static String buildUrl(String domain, String path) {
		if (path == null || path.isEmpty()) {
			return domain;
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return path.startsWith("/") ? domain + path : domain + "/" + path;
	}
}
