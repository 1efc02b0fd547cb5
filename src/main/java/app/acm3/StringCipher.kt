package app.acm3

/**
 * String encryption interface
 *
 */
interface StringCipher {
    /**
     * Encrypts a plain text.
     *
     * @param text Plain text to encrypt
     * @return Encrypted text
     */
    fun encrypt(text: String): String

    /**
     * Decrypts an encoded text.
     *
     * @param text Encoded text to decrypt
     * @return Decrypted text
     */
    fun decrypt(text: String): String

    /**
     * Checks if a text is encrypted.
     *
     * @param text Text to check
     * @return True if encrypted, false if it's a plain text
     */
    fun isEncrypted(text: String): Boolean
}
