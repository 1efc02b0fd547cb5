package boxstandin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Box stand-in (test support, not app code): seals a push message the way a box (or the push relay)
 * sends one through the push service: a JWE in flattened form, A256GCM with the SHA-256 digest of
 * the shared secret as key, the AAD naming the box, the app instance's token and the event id. The
 * result is the data map of the push message.
 */
public final class PushEncryptor {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Base64.Encoder B64 = Base64.getUrlEncoder().withoutPadding();

    private PushEncryptor() {
    }

    /** A box message: its AAD carries the box id, the token and the event id. */
    public static Map<String, String> boxMessage(String secret, String boxId, String token, int eventId, String json) {
        String aad = "{\"boxId\":\"" + boxId + "\",\"token\":\"" + token + "\",\"type\":" + eventId + "}";
        return seal(secret, aad, json);
    }

    /** A message without AAD (the relay's answer to a registration). */
    public static Map<String, String> plainMessage(String secret, String json) {
        return seal(secret, null, json);
    }

    private static Map<String, String> seal(String secret, String aadJson, String json) {
        try {
            String protectedHeader = B64.encodeToString("{\"alg\":\"A256GCM\"}".getBytes(StandardCharsets.UTF_8));
            String aad = aadJson == null ? null : B64.encodeToString(aadJson.getBytes(StandardCharsets.UTF_8));
            byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            cipher.updateAAD((aad == null ? protectedHeader : protectedHeader + "." + aad).getBytes(StandardCharsets.US_ASCII));
            byte[] sealed = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            Map<String, String> data = new LinkedHashMap<>();
            data.put("protected", protectedHeader);
            if (aad != null) {
                data.put("aad", aad);
            }
            data.put("iv", B64.encodeToString(iv));
            data.put("ciphertext", B64.encodeToString(Arrays.copyOf(sealed, sealed.length - 16)));
            data.put("tag", B64.encodeToString(Arrays.copyOfRange(sealed, sealed.length - 16, sealed.length)));
            return data;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
