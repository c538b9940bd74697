package unnamed;

import android.content.Context;
import android.util.Base64;

import com.cyvevel.sync1.auth.NativeProtection;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared singletons: INSTANCE is the empty result of a task, UNINITIALIZED marks a lazy value not
 * yet computed, and SEAL checks the installation seal.
 */
public final class Unit {
    /**
     * Three separate instances compared by identity, so none of them may be merged with another.
     */
    public static final Unit INSTANCE = new Unit();
    public static final Unit UNINITIALIZED = new Unit();
    public static final Unit SEAL = new Unit();

    /**
     * Unseals the release seed through the native library and signs this package's name with it.
     * The masked seed is the SHA-256 of the package name; only the native library can unmask it.
     */
    public final String sealToken(Context context) throws SealCheckException {
        try {
            byte[] packageName = context.getPackageName().getBytes(StandardCharsets.UTF_8);
            // When the native library cannot unmask the seed, this throws ReleaseSealException.
            byte[] seed = NativeProtection.unsealReleaseSeed(MessageDigest.getInstance("SHA-256").digest(packageName));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(seed, "HmacSHA256"));
            // A 32-byte HMAC always encodes to 44 characters. NO_WRAP keeps them on one line.
            return Base64.encodeToString(mac.doFinal(packageName), Base64.NO_WRAP);
        } catch (ReleaseSealException e) {
            // Only a seal failure becomes the checked SealCheckException. Other crypto failures
            // are thrown unchecked.
            throw new SealCheckException(e);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
