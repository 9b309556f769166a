package com.melriza.ykgjj.Common.Util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Signature;

/**
 * The "__sign" field: a SHA1withRSA signature of the MD5 of the encrypted common fields.
 */
public class RSASignature {

    /**
     * @param privateKey Base64 of the PKCS#8 key
     * @return Base64 of the signature, without line breaks
     */
    public static String sign(String content, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(RSAEncrypt.loadPrivateKey(privateKey));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
