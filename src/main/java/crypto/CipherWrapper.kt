package crypto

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
 * Encrypts and decrypts the secrets the app stores (SecureString columns) with an AES key that
 * stays in the Android Keystore under an alias. A cipher text names its type before the first
 * colon ("NAKS:<base64 of IV and sealed bytes>"), so it is decrypted with the type it was written
 * with.
 */
class CipherWrapper private constructor(private val type: CipherType, private val key: SecretKey) {

    enum class CipherType {
        /** AES/GCM with a key in the Android Keystore. */
        NAKS
    }

    fun encrypt(plaintext: String): String {
        try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val iv = cipher.iv
            val sealed = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
            val bytes = ByteArray(1 + iv.size + sealed.size)
            bytes[0] = iv.size.toByte()
            System.arraycopy(iv, 0, bytes, 1, iv.size)
            System.arraycopy(sealed, 0, bytes, 1 + iv.size, sealed.size)
            return type.name + SEPARATOR + Base64.encodeToString(bytes, Base64.NO_WRAP)
        } catch (e: GeneralSecurityException) {
            throw CryptographicException("Encryption failed", e)
        }
    }

    fun decrypt(cipherText: String): String {
        try {
            val bytes = Base64.decode(cipherText.substringAfter(SEPARATOR), Base64.NO_WRAP)
            val ivLength = bytes[0].toInt()
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_LENGTH_BITS, bytes, 1, ivLength))
            val plain = cipher.doFinal(bytes, 1 + ivLength, bytes.size - 1 - ivLength)
            return String(plain, Charsets.UTF_8)
        } catch (e: GeneralSecurityException) {
            throw CryptographicException("Decryption failed", e)
        } catch (e: IllegalArgumentException) {
            throw CryptographicException("Cipher text is malformed", e)
        } catch (e: IndexOutOfBoundsException) {
            throw CryptographicException("Cipher text is malformed", e)
        }
    }

    companion object {
        private const val KEYSTORE = "AndroidKeyStore"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val TAG_LENGTH_BITS = 128
        private const val SEPARATOR = ':'

        fun getDesignatedType(): CipherType = CipherType.NAKS

        /**
         * The type a cipher text was written with; throws when it names none.
         */
        fun getType(cipherText: String): CipherType {
            val name = cipherText.substringBefore(SEPARATOR, "")
            return CipherType.values().firstOrNull { it.name == name }
                ?: throw CryptographicException("Unknown cipher type in stored value")
        }

        /**
         * A wrapper on the key under alias, created in the keystore the first time. Throws when
         * the keystore fails.
         */
        fun create(type: CipherType, alias: String): CipherWrapper? {
            try {
                val keyStore = KeyStore.getInstance(KEYSTORE)
                keyStore.load(null)
                val key = keyStore.getKey(alias, null) as SecretKey? ?: generateKey(alias)
                return CipherWrapper(type, key)
            } catch (e: GeneralSecurityException) {
                throw CryptographicException("Keystore key $alias is not available", e)
            } catch (e: java.io.IOException) {
                throw CryptographicException("Keystore could not be loaded", e)
            }
        }

        private fun generateKey(alias: String): SecretKey {
            val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE)
            generator.init(
                KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build()
            )
            return generator.generateKey()
        }
    }
}
