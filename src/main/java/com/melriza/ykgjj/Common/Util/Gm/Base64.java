package com.melriza.ykgjj.Common.Util.Gm;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks) for the SM2 keys, ciphertexts and
 * signatures.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.toBase64String(data);
    }

    /**
     * Whitespace in the input is skipped.
     *
     * @throws org.bouncycastle.util.encoders.DecoderException on input that is not Base64
     */
    public static byte[] decode(String data) {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }
}
