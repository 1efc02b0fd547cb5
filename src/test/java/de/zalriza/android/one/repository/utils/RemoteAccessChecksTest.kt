package de.zalriza.android.one.repository.utils

import android.os.Looper
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.RemoteAccess
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import java.net.URI
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/**
 * The remote access rule that polling and the NAS rest on: a box whose login found remote access
 * active keeps that across the app's restarts (it is read back from the database), and a box
 * without it is left out.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RemoteAccessChecksTest {

    @Test
    fun remoteAccessFoundAtLoginHoldsForTheStoredBox() {
        AndroidKeyStoreStandIn.install()
        save("AABBCC000001", remoteActive = true)
        save("AABBCC000002", remoteActive = false)

        assertTrue(RemoteAccessChecks.hasSoapCredentials(TelbeViaDao().getByMacA("AABBCC000001")!!))
        assertFalse(RemoteAccessChecks.hasSoapCredentials(TelbeViaDao().getByMacA("AABBCC000002")!!))
    }

    /** A box as the login saves it (TelbeViaFactory.applyRemoteAccess). */
    private fun save(mac: String, remoteActive: Boolean) {
        val box = TelbeVia(name = mac, uriField = URI("https://192.0.2.1:49443"))
        box.setMacA(mac)
        val credentials = SoapCredentials().apply { setPath("192.0.2.1") }
        box.soapCredentials = credentials
        val remote = RemoteAccess(remotePort = 44443, remoteIpV4 = "198.51.100.7",
            isAccessibleFromRemote = remoteActive, isRemoteAccessEnabled = true)
        credentials.remoteAccess = remote
        remote.save()
        credentials.isVerifyCertificate = true
        box.isActive = remoteActive
        var saved = false
        TelbeViaDao().saveTelbeVia(box) { saved = true }
        while (!saved) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
