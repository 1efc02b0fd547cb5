package ciphertext

import de.zalriza.android.security.biometric.BiometricCipher

/**
 * A cipher text tagged with how it was encrypted, written as "TYPE:payload".
 */
class TypedCipherText(private val payload: String, private val cipherType: BiometricCipher.CipherType) {

    fun payload(): String = payload

    fun cipherType(): BiometricCipher.CipherType = cipherType

    override fun toString() = "$cipherType:$payload"

    companion object {
        /**
         * @return the tagged text, or null when it has no known type tag
         */
        @JvmStatic
        fun parse(text: String): TypedCipherText? {
            val type = BiometricCipher.CipherType.entries.firstOrNull { it.name == text.substringBefore(':', "") }
                ?: return null
            return TypedCipherText(text.substringAfter(':'), type)
        }
    }
}
