package app.acm3

import de.zalriza.android.security.exceptions.CryptographicException

interface CryptoProvider {

    val defaultAlgorithm: String?

    /**
     * The algorithms this device can decrypt, sent to a box as the ones it may use.
     */
    val secret: String

    fun supportedAlgorithms(): List<String>

    /**
     * Decrypts data using a specific algorithm and secret
     *
     * @param data Data to decrypt
     * @param algorithm Encryption algorithm to use
     * @param secret Secret to use for decryption
     * @return Decrypted data
     */
    @Throws(CryptographicException::class)
    fun decrypt(data: Map<String, String>, algorithm: String, secret: String): String
}
