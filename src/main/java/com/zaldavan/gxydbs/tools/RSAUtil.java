package com.zaldavan.gxydbs.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the account names and passwords that the login screens remember, with an RSA key pair
 * made on first use and kept in the app's own preferences.
 */
public class RSAUtil {

	private static final String PREFS = "rsa_keys";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/** Base64 of the encrypted text; "" for empty text or on failure. */
	public static String encrypt(Context context, String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(key(context, "public"))));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The text that encrypt gave; "" for empty input or on failure. */
	public static String decrypt(Context context, String encrypted) {
		if (encrypted == null || encrypted.length() == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(key(context, "private"))));
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static synchronized byte[] key(Context context, String which) throws Exception {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains("private")) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			KeyPair pair = generator.generateKeyPair();
			prefs.edit().putString("public", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))
					.putString("private", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP))
					.commit();
		}
		return Base64.decode(prefs.getString(which, ""), Base64.NO_WRAP);
	}
}
