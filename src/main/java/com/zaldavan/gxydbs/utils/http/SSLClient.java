/*
 * Sets up an Apache HTTP client whose https scheme on port 443 uses a SecureSocketFactory built
 * from a PKCS12 key store read from the app's assets, with the file name and password taken from
 * AppSettings. If any step fails, the stack trace is printed and the client keeps its default
 * https handling.
 */
package com.zaldavan.gxydbs.utils.http;

import android.content.res.AssetManager;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.config.AppSettings;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;

public class SSLClient extends DefaultHttpClient {
	public SSLClient() {
		super();
		try {
			AssetManager am = GlobalVar.getInstance().getApplicationContext()
					.getAssets();
			KeyStore trustStore = KeyStore.getInstance("PKCS12");
			InputStream trustStream = am.open(AppSettings.getKeyStoreFile(),
					AssetManager.ACCESS_STREAMING);
			trustStore.load(trustStream,
					AppSettings.getKeyStorePassword().toCharArray());
			SecureSocketFactory factory = new SecureSocketFactory(
					trustStore, AppSettings.getKeyStorePassword());
			Scheme sch = new Scheme("https", factory, 443);
			this.getConnectionManager().getSchemeRegistry().register(sch);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
