/*
 * Checks how model values become column values and back, with the keystore installed and the
 * database opened before each test. saveBox writes one box with credentials through TelbeViaDao.
 * storedValue reads the raw column text with plain SQL. DatabaseManager.init is called again
 * before reading back, so the values come from the columns. One test compares the raw and decoded
 * forms; the other damages a stored password by SQL and checks that the box still loads.
 */
package app.database

import analytics.AnalyticsHelper
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class ConversionRulesTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Before
    fun openDatabase() {
        AndroidKeyStoreStandIn.install()
        DatabaseManager.init(context)
    }

    /**
     * Returns the first column of the first row, or null when the query finds no row or the column
     * is NULL; use closes the cursor either way.
     */
    private fun storedValue(sql: String): String? =
        DatabaseManager.getDatabase().writableDatabase.rawQuery(sql, null).use { if (it.moveToFirst()) it.getString(0) else null }

    private fun saveBox(): TelbeVia {
        // isMeshProduct is null so the NULL case of the nullable Boolean is covered, and two
        // BSSIDs show the list being joined and split again.
        val box = TelbeVia(name = "Box", uriField = URI("https://box.home:443"), isMeshProduct = null,
            bssidList = mutableListOf("00:11:22:33:44:55", "66:77:88:99:AA:BB"))
        box.setMacA("AABBCCDDEE06")
        box.soapCredentials = SoapCredentials().apply { setUsername("admin"); password = "p@ss" }
        TelbeViaDao().saveTelbeVia(box) {}
        return box
    }

    @Test
    fun columnsHoldTheStoredFormOfTheirValues() {
        saveBox()

        // secrets are encrypted at rest, the URI and the BSSID list are stored as text, and a
        // nullable Boolean stays NULL
        val password = storedValue("SELECT password FROM SoapCredentials")!!
        assertFalse(password.contains("p@ss"))
        assertEquals("https://box.home:443", storedValue("SELECT box_uri FROM TelbeVia"))
        assertEquals("00:11:22:33:44:55,66:77:88:99:AA:BB", storedValue("SELECT bssid_list FROM TelbeVia"))
        assertNull(storedValue("SELECT isMeshProduct FROM TelbeVia"))

        DatabaseManager.init(context)
        val box = TelbeViaDao().getByMacA("AABBCCDDEE06")!!
        assertEquals("p@ss", box.soapCredentials!!.password)
        assertEquals(listOf("00:11:22:33:44:55", "66:77:88:99:AA:BB"), box.getBssidList())
        assertNull(box.isMeshProduct())
    }

    @Test
    fun aSecretThatCannotBeDecryptedReadsAsCorruptedInsteadOfFailingTheBox() {
        // the app start sets up analytics, where the failed decryption is reported
        AnalyticsHelper.init(context)
        saveBox()
        // Overwrites every stored password with text that does not decrypt and leaves the username
        // as it was.
        DatabaseManager.getDatabase().writableDatabase
            .execSQL("UPDATE SoapCredentials SET password = ?", arrayOf<Any>("NAKS:not-a-sealed-value"))

        DatabaseManager.init(context)
        val box = TelbeViaDao().getByMacA("AABBCCDDEE06")!!
        val credentials = box.soapCredentials as SoapCredentials
        assertEquals("admin", credentials.username)
        // The failure stays on the password field: the box and its username still load, the field
        // reports isCorrupted and the password reads as an empty string.
        assertEquals(true, credentials.passwordField!!.isCorrupted())
        assertEquals("", credentials.password)
    }
}
