package com.melriza.ykgjj.Common.Util.Gm;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 (国密) over the curve sm2p256v1 with SM3, on BouncyCastle. Keys are raw bytes: a public key
 * is the uncompressed point 04||X||Y (65 bytes), a private key the scalar d (32 bytes, big-endian).
 * Ciphertexts are C1||C2||C3 (C1 an uncompressed point); signatures are DER SEQUENCE{r, s} over
 * SM3(Z(userId, public key) || data).
 */
public class SM2Utils {

    private static final X9ECParameters X9 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(X9.getCurve(), X9.getG(), X9.getN(), X9.getH());

    /**
     * @param publicKey 04||X||Y
     * @return C1||C2||C3
     */
    public static byte[] encrypt(byte[] publicKey, byte[] data) throws InvalidCipherTextException {
        ECPublicKeyParameters key = new ECPublicKeyParameters(DOMAIN.getCurve().decodePoint(publicKey), DOMAIN);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
        engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
        return engine.processBlock(data, 0, data.length);
    }

    /**
     * @param privateKey the scalar d
     * @param encryptedData C1||C2||C3
     */
    public static byte[] decrypt(byte[] privateKey, byte[] encryptedData) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
        engine.init(false, privateKeyParameters(privateKey));
        return engine.processBlock(encryptedData, 0, encryptedData.length);
    }

    /**
     * @param userId the signer's distinguishing id that goes into Z
     * @param privateKey the scalar d
     * @return DER SEQUENCE{r, s}
     */
    public static byte[] sign(byte[] userId, byte[] privateKey, byte[] sourceData) throws CryptoException {
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithID(
                new ParametersWithRandom(privateKeyParameters(privateKey), new SecureRandom()), userId));
        signer.update(sourceData, 0, sourceData.length);
        return signer.generateSignature();
    }

    /**
     * Upper-case hex, two digits a byte; null for null.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(src.length * 2);
        for (byte b : src) {
            sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return sb.toString().toUpperCase();
    }

    private static ECPrivateKeyParameters privateKeyParameters(byte[] privateKey) {
        return new ECPrivateKeyParameters(new BigInteger(1, privateKey), DOMAIN);
    }
}
