package keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import de.zalriza.android.security.exceptions.CryptographicException
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Encrypts strings with an AES key kept in the Android key store under an alias. The encrypted
 * form is the URL-safe base64 text of the 12-byte IV followed by the AES-GCM ciphertext.
 */
object SecureStore {

    /** How [decrypt] treats its input. */
    enum class Mode {
        /** The input is always the encrypted form. */
        NONE
    }

    private const val KEY_STORE = "AndroidKeyStore"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_SIZE = 12
    private const val FLAGS = Base64.URL_SAFE or Base64.NO_WRAP

    @JvmStatic
    @Throws(CryptographicException::class)
    fun encrypt(alias: String, plainText: String): String = try {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key(alias))
        Base64.encodeToString(cipher.iv + cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)), FLAGS)
    } catch (e: GeneralSecurityException) {
        throw CryptographicException("Failed to encrypt", e)
    }

    @JvmStatic
    @Throws(CryptographicException::class)
    fun decrypt(alias: String, encrypted: String, mode: Mode): String = try {
        val bytes = Base64.decode(encrypted, FLAGS)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key(alias), GCMParameterSpec(128, bytes, 0, IV_SIZE))
        String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
    } catch (e: GeneralSecurityException) {
        throw CryptographicException("Failed to decrypt", e)
    } catch (e: IllegalArgumentException) {
        throw CryptographicException("Not an encrypted text", e)
    }

    /**
     * True for a text in encrypted form: non-empty base64 that is longer than an IV.
     */
    @JvmStatic
    fun isEncrypted(text: String): Boolean = try {
        text.isNotEmpty() && Base64.decode(text, FLAGS).size > IV_SIZE
    } catch (e: IllegalArgumentException) {
        false
    }

    @Synchronized
    private fun key(alias: String): SecretKey {
        val keyStore = KeyStore.getInstance(KEY_STORE).apply { load(null) }
        (keyStore.getKey(alias, null) as SecretKey?)?.let { return it }
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE).run {
            init(
                KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            )
            generateKey()
        }
    }
}
