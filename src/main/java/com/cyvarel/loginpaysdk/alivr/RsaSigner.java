/*
 * Creates and checks RSA signatures over the UTF-8 bytes of a string, with keys given as Base64
 * text: a PKCS#8 private key for sign and an X.509 public key for verify. The isRSA2 flag chooses
 * SHA256WithRSA over SHA1WithRSA through signatureAlgorithm. Signatures are carried as Base64,
 * produced and read by the package's Base64 class. Every exception is caught, so sign returns null
 * and verify returns false on a bad key, bad Base64 or unsupported algorithm.
 */
package com.cyvarel.loginpaysdk.alivr;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaSigner {
    private static final String ALGORITHM_RSA = "RSA";
    private static final String CHARSET_NAME = "UTF-8";
    private static final String SIGN_SHA1 = "SHA1WithRSA";
    private static final String SIGN_SHA256 = "SHA256WithRSA";

    public static String sign(String content, String privateKeyStr, boolean isRSA2) {
        try {
            // Base64.decode returns null for malformed key text, and the key spec constructor then
            // throws, which ends in the null return below.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKeyStr));
            PrivateKey priKey = KeyFactory.getInstance(ALGORITHM_RSA).generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance(signatureAlgorithm(isRSA2));
            signature.initSign(priKey);
            signature.update(content.getBytes(CHARSET_NAME));
            return Base64.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String signatureAlgorithm(boolean isRSA2) {
        return isRSA2 ? "SHA256WithRSA" : "SHA1WithRSA";
    }

    public static boolean verify(String content, String sign, String publicKeyStr, boolean isRSA2) {
        try {
            X509EncodedKeySpec pubX509 = new X509EncodedKeySpec(Base64.decode(publicKeyStr));
            PublicKey pubKey = KeyFactory.getInstance(ALGORITHM_RSA).generatePublic(pubX509);
            Signature signature = Signature.getInstance(signatureAlgorithm(isRSA2));
            signature.initVerify(pubKey);
            signature.update(content.getBytes(CHARSET_NAME));
            // verify gives false both for a signature that does not match and, through the catch,
            // for one that cannot be decoded or checked.
            return signature.verify(Base64.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
