package cn.norrovia.module.sdk;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the SHA256WithRSA signature that IAP gives with payment and purchase data.
 */
final class PaySignVerifier {
    private PaySignVerifier() {
    }

    /**
     * True only when signature (Base64) signs content with the key publicKey (Base64 X.509);
     * false for empty or malformed input.
     */
    static boolean verify(String content, String signature, String publicKey) {
        // Empty content, signature or key is refused before any parsing, so missing IAP extras
        // give false.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(publicKey)) {
            return false;
        }
        try {
            // The key must be X.509 SubjectPublicKeyInfo, the form that an RSA public key's
            // getEncoded() gives.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA256WithRSA");
            verifier.initVerify(key);
            // The UTF-8 bytes must be exactly the signed ones; changing "data" to "datA" fails.
            verifier.update(content.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
