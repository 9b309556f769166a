package com.melriza.ykgjj.Common.Util;

import java.nio.charset.StandardCharsets;

/**
 * Decodes a Base64 value the gateway sends (e.g. the fund password of A2039) back to its UTF-8
 * text.
 */
public class Base64Decoder {

    /**
     * @return the decoded text; null for null
     * @throws IllegalArgumentException if the value is not Base64
     */
    public static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        return new String(android.util.Base64.decode(encoded, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
