/*
 * Checks widget and NAS records. Wifi widgets go through NetworkRepository, while WidgetHkr
 * widgets use the models' save and a DBFlow select, including how enum columns with unknown names
 * read back. The NAS test saves a box with NAS credentials and storage info and inserts upload
 * events through ModelStore. It reads them back after DatabaseManager.init reopens the database,
 * so nothing comes from memory.
 */
package app.database

import androidx.test.core.app.ApplicationProvider
import com.raizlabs.android.dbflow.sql.language.SQLite
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.AppWidgetAin
import de.zalriza.android.one.database.models.NASCredentials
import de.zalriza.android.one.database.models.NasUploadEvent
import de.zalriza.android.one.database.models.StorageInfo
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.database.models.WidgetHkr
import de.zalriza.android.one.database.models.WidgetHkr_Table
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URI
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class WidgetAndNasRecordsTest {

    private val box = "AABBCCDDEE04"

    @Before
    fun openDatabase() {
        AndroidKeyStoreStandIn.install()
        DatabaseManager.init(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun widgetRecordsAreStoredQueriedAndDeleted() {
        NetworkRepository.saveWidget(41, "HomeWifi")
        NetworkRepository.saveWidget(42, "GuestWifi")
        // Deleting widget 41 leaves only widget 42 with its SSID.
        NetworkRepository.deleteWidget(41)
        assertEquals(listOf(42 to "GuestWifi"), NetworkRepository.widgetWifis.map { it.widgetId to it.ssid })

        val ain = AppWidgetAin().apply { setAppWidgetId(7); setAin("08761 0000434") }
        ain.save()
        // The widget refers to its AppWidgetAin, whose id 7 is what the select below filters on
        // and whose AIN is read back through widget.ain.
        WidgetHkr(ain, WidgetHkr.TemperatureUnit.FAHRENHEIT, WidgetHkr.TemperatureDisplayMode.TARGET).save()
        val widget = SQLite.select().from(WidgetHkr::class.java)
            .where(WidgetHkr_Table.appWidgetIdProperty.eq(7)).querySingle()!!
        assertEquals(WidgetHkr.TemperatureUnit.FAHRENHEIT, widget.temperatureUnit)
        assertEquals("08761 0000434", widget.ain!!.getAin())

        // names that no constant matches any more read back as the defaults
        DatabaseManager.getDatabase().writableDatabase
            .execSQL("UPDATE WidgetHkr SET temperatureUnit = 'KELVIN', displayMode = 'MINIMUM' WHERE ain_appWidgetId = 7")
        val renamed = SQLite.select().from(WidgetHkr::class.java)
            .where(WidgetHkr_Table.appWidgetIdProperty.eq(7)).querySingle()!!
        assertEquals(WidgetHkr.TemperatureUnit.CELSIUS, renamed.temperatureUnit)
        assertEquals(WidgetHkr.TemperatureDisplayMode.CURRENT, renamed.displayMode)
    }

    @Test
    fun nasRecordsAreStoredAndQueried() {
        val telbeVia = TelbeVia(name = "NAS box", uriField = URI("https://192.168.178.1"))
        telbeVia.setMacA(box)
        // An empty user is not kept as empty: after the reload it reads as
        // NASCredentials.DEFAULT_USER, while the password keeps its value.
        telbeVia.nasCredentials = NASCredentials().apply { user = ""; password = "ftp-secret" }
        // The test expects these two values back through isMounted and totalCapacity.
        telbeVia.storageInfo = StorageInfo(isFtpEnable = true, ftpWANPort = 2048)
        TelbeViaDao().saveTelbeVia(telbeVia) {}
        ModelStore.insert(NasUploadEvent(uploadFolder = "/Photos", macA = box, timestamp = Date(1000),
            files = listOf("a.jpg", "b.jpg")), NasUploadEvent::class.java)
        ModelStore.insert(NasUploadEvent(uploadFolder = "/Docs", macA = box, timestamp = Date(2000),
            files = listOf("c.pdf")), NasUploadEvent::class.java)

        // Reopens the database so the box is read from its columns.
        DatabaseManager.init(ApplicationProvider.getApplicationContext())
        val stored = TelbeViaDao().getByMacA(box)!!
        assertEquals(NASCredentials.DEFAULT_USER, stored.nasCredentials!!.user)
        assertEquals("ftp-secret", stored.nasCredentials!!.password)
        assertTrue(stored.storageInfo!!.isMounted)
        assertEquals(2048, stored.storageInfo!!.totalCapacity)

        // newest upload first, with its file list
        val events = NasUploadRepository.getNasUploadEvents(box)
        // Ordered by timestamp, newest first, so /Docs at 2000 comes before /Photos at 1000;
        // fileName gives the upload folder.
        assertEquals(listOf("/Docs", "/Photos"), events.map { it.fileName })
        // The file list is stored with the event and comes back as a list in its saved order.
        assertEquals(listOf("a.jpg", "b.jpg"), events[1].filePaths)
    }
}
