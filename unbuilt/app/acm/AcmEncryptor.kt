package app.acm

import app.acm3.CryptoProvider
import de.zalriza.android.security.exceptions.CryptographicException
import jwe.GcmEncryptor

/**
 * Encrypts message data as a JWE; each call builds a new GcmEncryptor from the given algorithm and
 * secret, and failures surface as CryptographicException.
 */
class AcmEncryptor : CryptoProvider {

    override val defaultAlgorithm: String
        get() = "A256GCM"

    /**
     * @param algorithm the jwe algorithm (e.g. "A256GCM" )
     * @param [secret] the key material used for encryption
     */
    @Throws(CryptographicException::class)
    override fun encrypt(data: Map<String, String>, algorithm: String, secret: String): String {
        return GcmEncryptor(algorithm, secret).encrypt(data)
    }
}
