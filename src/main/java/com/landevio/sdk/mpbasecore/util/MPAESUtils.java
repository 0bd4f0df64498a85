/*
 * Makes hex-encoded keys and runs AES/CBC/PKCS5Padding on byte arrays. generateKey draws random
 * bytes and hex-encodes them with toHex. encrypt and decrypt parse a hex key back to bytes through
 * ParseSystemUtil and build the same IV, so decrypt reverses encrypt under the same key string.
 */
package com.landevio.sdk.mpbasecore.util;

import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密
 * 
 *
 */
public class MPAESUtils {

	public static final String KEY = "YOUR_AES_KEY_HEX";
	private static final String AES = "AES";
	private static final String HEX = "0123456789ABCDEF";
	private static final String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding"; //AES是加密方式 CBC是工作模式 PKCS5Padding是填充模式
	private static final String SHA1PRNG = "SHA1PRNG";
	
	/**
	 * 随机生成KEY
	 * @return 十六进制字符串形式的KEY，失败时为null
	 */
	public static String generateKey() {
		try {
			SecureRandom secureRandom = SecureRandom.getInstance(SHA1PRNG );
			// 20 random bytes give a 40-character uppercase hex string.
			byte[] bKey = new byte[20];
			secureRandom.nextBytes(bKey);
			String strKey = toHex(bKey);
			return strKey;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
 
	// 由种子生成原始密钥
	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance(AES);
		SecureRandom sr = SecureRandom.getInstance(SHA1PRNG );
		sr.setSeed(seed);
		kgen.init(128, sr); 
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}
	 
	// 加密
	public static byte[] encrypt(String strKey, byte[] clear) throws Exception {
		byte[] keyBytes = ParseSystemUtil.parseHexStr2Byte(strKey);
		// The parsed key must be 16, 24 or 32 bytes long (32, 48 or 64 hex characters), or
		// cipher.init throws.
		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, AES);
		Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
		// The IV is a new zero-filled array one cipher block long, 16 bytes for AES; decrypt
		// builds it the same way.
		IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
		cipher.init(Cipher.ENCRYPT_MODE,skeySpec,iv);	
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}
	
 
	// 解密
	public static byte[] decrypt(String strKey, byte[] encrypted)throws Exception {
		byte[] keyBytes = ParseSystemUtil.parseHexStr2Byte(strKey);
		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, AES);  
		Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
		IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
		cipher.init(Cipher.DECRYPT_MODE,skeySpec,iv);
		// doFinal throws when the input is not a whole number of blocks or the padding fails to
		// check, e.g. under a different key.
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted; 
	}
	 
	public static String toHex(byte[] buf) {
		if (buf == null)
		return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
		appendHex(result, buf[i]);
	}
		return result.toString();
	}
	 
	private static void appendHex(StringBuffer sb, byte b) {
		// Each byte gives two digits, high nibble first. Masking with 0x0f strips the sign
		// extension of >>, so byte 0xA7 (-89) gives 'A' then '7'.
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}
	
	/**
	 * @brief crypt Provider
	 * SHA1PRNG
	 */
	public static class CryptoProvider extends Provider {
		/**
		 * Creates a Provider and puts parameters
		 */
		public CryptoProvider() {
			// Maps SecureRandom.SHA1PRNG to a software implementation class named by string.
			super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
			put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
			put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
		};
	}
}
