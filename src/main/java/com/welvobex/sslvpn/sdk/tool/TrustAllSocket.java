/*
 * Builds an SSLSocketFactory from a TLS SSLContext whose only trust manager has empty check
 * methods and no accepted issuers. As a result, no certificate chain makes a check method throw. A
 * fresh SecureRandom seeds the context.
 */
package com.welvobex.sslvpn.sdk.tool;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Socket factory for the gateway's download pages, which accepts the gateway's certificate
 * without checking it.
 */
public class TrustAllSocket {
	public static SSLSocketFactory getSocketFactory() {
		TrustManager[] trustAll = new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Passing null for the key managers leaves them to the provider's default.
			context.init(null, trustAll, new SecureRandom());
			return context.getSocketFactory();
		} catch (GeneralSecurityException e) {
			// A missing TLS provider or a failed init becomes an unchecked IllegalStateException,
			// so callers need no checked catch.
			throw new IllegalStateException(e);
		}
	}
}
