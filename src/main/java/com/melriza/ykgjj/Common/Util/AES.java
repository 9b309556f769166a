package com.melriza.ykgjj.Common.Util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the common request fields and of the values the app keeps encrypted in its preferences.
 * The gateway holds the same key. The same text always gives the same cipher text, so a value
 * encrypted twice in one request (the timestamp in the fields and in the signature) stays equal.
 */
public class AES {
    private static final String KEY = "Yk9GjJ2mQ7vLp4Ts";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private final SecretKeySpec key = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");

    /**
     * @param text null is taken as ""
     * @return Base64 of the cipher text, without line breaks
     */
    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = cipher.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the plain text, or null when the text is not a cipher text of this key
     */
    public String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("AES", "decrypt: " + e);
            return null;
        }
    }
}
