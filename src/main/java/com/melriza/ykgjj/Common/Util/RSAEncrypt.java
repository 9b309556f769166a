package com.melriza.ykgjj.Common.Util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the app's private key: the "__sign" header is the MD5 of the plain common fields,
 * encrypted with it.
 */
public class RSAEncrypt {

    /**
     * @param privateKeyStr Base64 of the PKCS#8 key
     */
    public static RSAPrivateKey loadPrivateKey(String privateKeyStr) {
        try {
            byte[] der = Base64.decode(privateKeyStr, Base64.DEFAULT);
            return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            throw new IllegalArgumentException("not an RSA private key", e);
        }
    }

    public static byte[] encryptPrivateSignature(RSAPrivateKey privateKey, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
