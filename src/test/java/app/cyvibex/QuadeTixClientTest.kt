package app.cyvibex

import app.api.FingerprintApi
import boxstandin.BoxStandInProcess
import client.ClientCredentials
import client.FritzBoxClient
import de.zalriza.efa.api.models.Fingerprint
import logging.Logger
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Paths

/**
 * The box search's login (QuadeTixClient) against the box stand-in: the login type and users it
 * reads, a wrong password refused as such, and the right one registering the app on the box.
 */
@RunWith(RobolectricTestRunner::class)
class QuadeTixClientTest {

    @Test
    fun readsTheLoginTypeAndTheUsersOfTheBox() {
        val client = QuadeTixClient()

        assertEquals(LoginHelper.LoginType.USER_NAME_AND_PASSWORD, client.getLoginType(box.address))
        val users = client.getUsers(box.address)
        // single throws unless exactly one user has isLastUsedUser equal to true; the comparison
        // also copes with a null flag.
        assertEquals(box.user, users.single { it.isLastUsedUser == true }.userName)
    }

    @Test
    fun wrongPasswordIsRefusedAndTheRightOneRegistersTheApp() {
        val client = QuadeTixClient()
        val details = QuadeTixClient.RegistrationDetails("Test phone", "test-phone-1", false)

        try {
            // fail throws AssertionError, an Error, so the catch below cannot swallow it when the
            // wrong password is accepted.
            client.setupBox(box.address, box.user, "wrong-password", details, trusting(), fingerprint()) { }
            fail()
        } catch (e: Exception) {
            assertTrue(LoginErrorMapper.mapException(e) is LoginErrorMapper.LoginError.InvalidUserOrPassword)
        }

        var result: QuadeTixClient.SetupResult? = null
        // The assertion below expects setupBox to have called the callback before it returns.
        client.setupBox(box.address, box.user, box.password, details, trusting(), fingerprint()) { result = it }

        val registered = assertNotNull(result).registerAppResponse
        // the box now lets the app in with the account it registered
        val appClient = FritzBoxClient.RootClientBuilder(box.address, box.securityPort)
            .setCredentials(ClientCredentials(registered.username, registered.password))
            .setFingerprintApi(trusting())
            .setLogger(quiet)
            .build()
        // release runs in finally so the client is freed even when getConfig throws.
        try {
            assertNotNull(appClient.appRegistrationApi.getConfig())
        } finally {
            appClient.release()
        }
    }

    /**
     * The cast to Any? makes the call resolve to JUnit's assertNotNull instead of recursing into
     * this overload; the checked value is returned non-null.
     */
    private fun assertNotNull(value: QuadeTixClient.SetupResult?): QuadeTixClient.SetupResult {
        assertNotNull(value as Any?)
        return value!!
    }

    private fun fingerprint() = object : de.zalriza.android.one.commondata.models.network.CertificateFingerprint {
        override var fingerprint = Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString()
        override val issuer = box.certificate.issuerX500Principal.name
        override val algorithm = "SHA256"
        override fun describeContents() = 0
        override fun writeToParcel(dest: android.os.Parcel, flags: Int) = Unit
    }

    private fun trusting(): FingerprintApi {
        val fingerprint = Fingerprint(box.certificate, Fingerprint.Type.SHA256)
        return object : FingerprintApi {
            override fun getFingerprint() = fingerprint
            override fun getFingerprintType() = Fingerprint.Type.SHA256
            override fun setFingerprint(value: Fingerprint?) = Unit
            override fun getFingerprints() = listOf(fingerprint)
        }
    }

    private val quiet = object : Logger() {
        override fun onMessage(message: String?) = Unit
        override fun onError(exception: Exception?) = Unit
    }

    companion object {
        /**
         * Being lateinit, box throws UninitializedPropertyAccessException if read before startBox
         * runs.
         */
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            box = BoxStandInProcess.start(Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json"))
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }
}
