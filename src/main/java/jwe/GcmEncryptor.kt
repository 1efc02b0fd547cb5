package jwe

import android.util.Base64
import de.zalriza.android.security.exceptions.CryptographicException
import java.security.GeneralSecurityException
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Opens a push message in JWE form with a shared secret: its parts "protected", "aad", "iv",
 * "ciphertext" and "tag" come base64url encoded. The content is AES-GCM encrypted ([algorithm]
 * "A256GCM") with the SHA-256 digest of [secret] as key; the authenticated data is
 * "protected.aad", as JWE has it.
 */
class GcmEncryptor(private val algorithm: String, private val secret: String) {

    @Throws(CryptographicException::class)
    fun decrypt(data: Map<String, String?>): String {
        if (algorithm != "A256GCM") {
            throw CryptographicException("Unsupported algorithm: $algorithm")
        }
        val protectedHeader = data["protected"] ?: throw CryptographicException("protected header missing")
        val aad = data["aad"]
        val iv = decode(data["iv"] ?: throw CryptographicException("iv missing"))
        val cipherText = decode(data["ciphertext"] ?: throw CryptographicException("ciphertext missing"))
        val tag = decode(data["tag"] ?: throw CryptographicException("tag missing"))
        val authenticatedData = if (aad.isNullOrEmpty()) protectedHeader else "$protectedHeader.$aad"

        return try {
            val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secret.toByteArray(Charsets.UTF_8)), "AES")
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(tag.size * 8, iv))
            cipher.updateAAD(authenticatedData.toByteArray(Charsets.US_ASCII))
            String(cipher.doFinal(cipherText + tag), Charsets.UTF_8)
        } catch (e: GeneralSecurityException) {
            throw CryptographicException("Failed to decrypt message", e)
        }
    }

    private fun decode(part: String): ByteArray = try {
        Base64.decode(part, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    } catch (e: IllegalArgumentException) {
        throw CryptographicException("Malformed message part", e)
    }
}
