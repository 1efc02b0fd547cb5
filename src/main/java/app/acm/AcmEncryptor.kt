package app.acm

import app.acm3.CryptoProvider
import de.zalriza.android.security.exceptions.CryptographicException
import jwe.GcmEncryptor

/**
 * Decrypts message data in JWE form; each call builds a new GcmEncryptor from the given algorithm and
 * secret, and failures surface as CryptographicException.
 */
class AcmEncryptor : CryptoProvider {

    override val defaultAlgorithm: String
        get() = "A256GCM"

    override val secret: String
        get() = defaultAlgorithm

    override fun supportedAlgorithms(): List<String> = listOf(defaultAlgorithm)

    /**
     * @param algorithm the jwe algorithm (e.g. "A256GCM" )
     * @param [secret] the key material used for decryption
     */
    @Throws(CryptographicException::class)
    override fun decrypt(data: Map<String, String>, algorithm: String, secret: String): String {
        return GcmEncryptor(algorithm, secret).decrypt(data)
    }
}
