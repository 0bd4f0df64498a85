/*
 * Checks a Base64 signature over the given bytes with a Base64 X.509 RSA public key, using
 * MD5withRSA.
 */
package com.zaldavan.orm.base.utils.safe;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks an RSA signature (MD5withRSA) with a Base64 X.509 public key.
 */
public class RSAUtils {

    public static boolean verify(byte[] data, String publicKey, String sign) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(publicKey)));
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initVerify(key);
            signature.update(data);
            return signature.verify(Base64Utils.decode(sign));
        } catch (Exception e) {
            return false;
        }
    }
}
