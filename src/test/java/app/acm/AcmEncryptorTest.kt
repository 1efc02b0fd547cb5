package app.acm

import boxstandin.PushEncryptor
import de.zalriza.android.security.exceptions.CryptographicException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The decryption rule push messages rest on: a message sealed with a box's secret opens with that
 * secret only, and neither its authenticated data (box, token, event id) nor its ciphertext can be
 * changed on the way.
 */
@RunWith(RobolectricTestRunner::class)
class AcmEncryptorTest {

    private val encryptor = AcmEncryptor()
    private val payload = """{"t":"2026-12-14T10:00:00","d":{"msg_id":7}}"""

    @Test
    fun messageOpensWithTheBoxSecretOnly() {
        val message = PushEncryptor.boxMessage("box-secret", "box-1", "token-1", 41, payload)

        assertEquals(payload, encryptor.decrypt(message, "A256GCM", "box-secret"))
        assertThrows(CryptographicException::class.java) { encryptor.decrypt(message, "A256GCM", "other-secret") }
    }

    @Test
    fun changedAuthenticatedDataOrCiphertextIsRejected() {
        val message = PushEncryptor.boxMessage("box-secret", "box-1", "token-1", 41, payload)
        val otherEvent = PushEncryptor.boxMessage("box-secret", "box-1", "token-1", 47, payload)

        assertThrows(CryptographicException::class.java) {
            encryptor.decrypt(message + ("aad" to otherEvent.getValue("aad")), "A256GCM", "box-secret")
        }
        assertThrows(CryptographicException::class.java) {
            encryptor.decrypt(message + ("ciphertext" to otherEvent.getValue("ciphertext")), "A256GCM", "box-secret")
        }
    }

    @Test
    fun onlyA256GcmIsAccepted() {
        val message = PushEncryptor.plainMessage("secret", payload)

        assertEquals(payload, encryptor.decrypt(message, encryptor.defaultAlgorithm, "secret"))
        assertThrows(CryptographicException::class.java) { encryptor.decrypt(message, "A128CBC-HS256", "secret") }
    }
}
