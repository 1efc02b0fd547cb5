package app.acm3

import de.zalriza.android.security.exceptions.CryptographicException

interface CryptoProvider {

    val defaultAlgorithm: String?

    /**
     * Encrypts data using a specific algorithm and secret
     *
     * @param data Data to encrypt
     * @param algorithm Encryption algorithm to use
     * @param secret Secret to use for encryption
     * @return Encrypted data
     */
    @Throws(CryptographicException::class)
    fun encrypt(data: Map<String, String?>?, algorithm: String?, secret: String?): String
}
