package store;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed by the store's key (SHA1withRSA, Base64 signatures).
 */
public final class SignatureVerifier {
    private static final String TAG = "IABUtil/Security";

    /**
     * The store's Base64 X.509 public key. None is held, so no purchase can be verified.
     */
    public static String publicKey = null;

    private SignatureVerifier() {
    }

    /**
     * A null or empty key throws before decoding. Any decode or key-spec failure also comes out as
     * an IOException, so callers catch a single type.
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        if (TextUtils.isEmpty(encodedPublicKey)) {
            throw new IOException("No public key");
        }
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (Exception e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }

    /**
     * True only when the signature decodes and verifies over the signed data; any failure is false.
     */
    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        // Missing input returns false without logging; an empty signature counts as missing.
        if (publicKey == null || signedData == null || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The UTF-8 bytes of signedData must match exactly what was signed.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // A signature that is well formed but does not match is logged apart from exceptions.
            if (!verifier.verify(signatureBytes)) {
                Log.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }
}
