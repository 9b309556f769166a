package com.melriza.ykgjj.Common.Util;

/**
 * Base64 encoding of text sent to the gateway (e.g. the fund password before it is AES-encrypted):
 * standard alphabet, with padding, without line breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
