/*
 * Signs text with an RSA private key given as Base64 PKCS#8, using SHA256WithRSA when rsa2 is true
 * and SHA1WithRSA otherwise, and returns the signature as Base64 or null on any failure.
 */
package com.app.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA签名
 */
public class RsaSigner {
    public static String sign(String content, String privateKey, boolean rsa2) {
        try {

            // A malformed key makes decode return null, so the key spec throws and the method
            // returns null.
            PKCS8EncodedKeySpec priPKCS8 	= new PKCS8EncodedKeySpec( Base64Codec.decode(privateKey) );
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance(getAlgorithm(rsa2));

            signature.initSign(priKey);
            // The verifier must hash the same UTF-8 bytes for the signature to match.
            signature.update( content.getBytes("UTF-8") );

            byte[] signed = signature.sign();

            return Base64Codec.encode(signed);
        }
        catch (Exception e) {
            // Any failure is printed and becomes a null return, so callers have to check for null.
            e.printStackTrace();
        }
        return null;
    }

    private static String getAlgorithm(boolean rsa2) {
        return rsa2 ? "SHA256WithRSA" : "SHA1WithRSA";
    }
}
