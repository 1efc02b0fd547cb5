package app.database

import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.URI

@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: box observers and writers that earlier tests' repositories leave running
// (they live as long as the process) would otherwise write into this test's boxes.
// a bare host: the app's own start (repositories, box observers) would write the box meanwhile
@Config(instrumentedPackages = ["app.database.BoxStorageTest"], application = android.app.Application::class)
class BoxStorageTest {

    @Before
    fun openDatabase() {
        AndroidKeyStoreStandIn.install()
        DatabaseManager.init(ApplicationProvider.getApplicationContext())
    }

    /** Opens the database again, as a new start of the app does, so nothing comes from memory. */
    private fun reopen() {
        DatabaseManager.init(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun boxAndCredentialsAreSavedReadBackUpdatedAndDeleted() {
        val box = TelbeVia(name = "Home box", uriField = URI("https://192.168.178.1:443"))
        box.setMacA("aa:bb:cc:dd:ee:01")
        box.soapCredentials = SoapCredentials().apply {
            setUsername("admin")
            password = "secret"
            setPath("192.168.178.1")
        }
        TelbeViaDao().saveTelbeVia(box) {}

        reopen()
        val stored = TelbeViaDao().getByMacA("AABBCCDDEE01")!!
        assertEquals("Home box", stored.name)
        assertEquals("192.168.178.1", stored.host)
        assertEquals("admin", stored.soapCredentials!!.username)
        assertEquals("secret", stored.soapCredentials!!.password)

        stored.soapCredentials!!.password = "changed"
        stored.name = "Renamed"
        TelbeViaDao().updateTelbeVia(stored)

        reopen()
        val updated = TelbeViaDao().getByMacA("AABBCCDDEE01")!!
        assertEquals("Renamed", updated.name)
        assertEquals("changed", updated.soapCredentials!!.password)

        TelbeViaDao().deleteTelbeVia(updated)
        reopen()
        assertNull(TelbeViaDao().getByMacA("AABBCCDDEE01"))
    }

    /** A box handed on in an intent (the smart home notification opens the settings with it). */
    @Test
    fun credentialsKeepTheirBoxMacThroughAParcel() {
        val box = TelbeVia(name = "Home box", uriField = URI("https://192.168.178.1:443"))
        box.setMacA("aa:bb:cc:dd:ee:01")
        box.soapCredentials = SoapCredentials().apply {
            setUsername("admin")
            password = "secret"
        }
        val parcel = Parcel.obtain()
        box.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = TelbeVia.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals("AABBCCDDEE01", copy.soapCredentials!!.shareName)
        assertEquals("admin", copy.soapCredentials!!.username)
    }
}
