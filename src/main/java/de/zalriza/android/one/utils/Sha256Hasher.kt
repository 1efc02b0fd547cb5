/*
 * Hashes a string, encoded in the named charset, with SHA-256 into 32 bytes, or returns an empty
 * array when SHA-256 is unavailable.
 */
package de.zalriza.android.one.utils

import de.zalriza.android.fundamentals.logger.Logger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Sha256Hasher {

    fun hash(plainText: String, charset: String): ByteArray {
        try {
            val md = MessageDigest.getInstance("SHA-256")
            md.reset()
            // An unknown charset name makes Charset.forName throw, and that exception is not
            // caught here.
            return md.digest(plainText.toByteArray(Charset.forName(charset)))
        } catch (e: NoSuchAlgorithmException) {
            Logger.instance.error("", "", e)
        }
        return ByteArray(0)
    }
}
