package de.zalriza.android.security.biometric

import androidx.fragment.app.FragmentActivity
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The rule biometric unlock rests on: a text encrypted with the keystore key decrypts back, the
 * cipher text shows neither the text nor an untyped form, and a text of another type is refused.
 * (The host's keystore is the in-memory stand-in: its key asks for no authentication, so no
 * prompt is shown.)
 */
@RunWith(RobolectricTestRunner::class)
class BiometricCipherTest {

    private class Results : BiometricCipher.ResultListener {
        val seen = mutableListOf<Any>()
        override fun onEncrypted(cipherText: String) { seen += cipherText }
        override fun onEncryptError(error: Throwable) { seen += error }
        override fun onDecrypted(plainText: String) { seen += plainText }
        override fun onDecryptError(error: Throwable) { seen += error }
        override fun onAuthenticationFailed() { seen += "failed" }
        override fun onAuthenticationError(errorCode: Int, errString: String) { seen += errString }
    }

    @Test
    fun aTextEncryptedWithTheKeystoreKeyDecryptsBackAndAnotherTypeIsRefused() {
        AndroidKeyStoreStandIn.install()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val cipher = BiometricCipher(activity, "biometric-test-key", 5)
        val results = Results()

        cipher.encrypt2("box password", results, "", "")
        val cipherText = results.seen.single() as String
        assertTrue(cipherText, cipherText.startsWith("BIOMETRIC1:") && !cipherText.contains("box password"))

        cipher.decrypt2(cipherText, results, "", "")
        assertEquals("box password", results.seen[1])

        cipher.decrypt2("PLAIN:" + cipherText.substringAfter(':'), results, "", "")
        assertTrue(results.seen[2].toString(), results.seen[2] is Throwable)
    }
}
