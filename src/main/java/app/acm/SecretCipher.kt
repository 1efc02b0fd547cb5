/*
 * Encrypts and decrypts strings through SecureStore under one fixed key alias, and checks whether
 * a string is already encrypted. A CryptographicException in either direction is logged and turned
 * into an empty string; other exceptions are not caught.
 */
package app.acm

import app.acm3.StringCipher
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.security.exceptions.CryptographicException
import keystore.SecureStore

class SecretCipher : StringCipher {
    override fun encrypt(string: String): String {
        return try {
            SecureStore.encrypt(CIPHER_ALIAS, string)
        } catch (e: CryptographicException) {
            Logger.instance.error("ACM", "", e)
            ""
        }
    }

    override fun decrypt(string: String): String {
        return try {
            SecureStore.decrypt(CIPHER_ALIAS, string, SecureStore.Mode.NONE)
        } catch (e: CryptographicException) {
            Logger.instance.error("ACM", "", e)
            ""
        }
    }

    override fun isEncrypted(string: String): Boolean {
        return SecureStore.isEncrypted(string)
    }

    companion object {
        private const val CIPHER_ALIAS: String = "fritz_now_cipher_alias"
    }
}
