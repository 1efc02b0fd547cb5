/*
 * Checks the WHERE clauses that several DAOs build, against a freshly opened database. The cases
 * are a delete scoped to one box plus rows without a box, a group of name patterns combined with
 * an active flag, an IN list of numbers limited to one box, and enum columns holding names that no
 * constant has. Each test saves rows with the models' own save, runs one DAO method and compares
 * what is left or returned.
 */
package app.database

import androidx.test.core.app.ApplicationProvider
import app.network4.DistanceState
import app.network4.InterfaceType
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WifiInterfaceType
import de.zalriza.android.one.database.dao.NetworkDeviceDao
import de.zalriza.android.one.database.dao.NetworkDeviceInterfaceDao
import de.zalriza.android.one.database.dao.PhoneNumberDao
import de.zalriza.android.one.database.dao.WifiAdapterDao
import de.zalriza.android.one.database.models.NetworkDevice
import de.zalriza.android.one.database.models.NetworkDeviceInterface
import de.zalriza.android.one.database.models.PhoneNumber
import de.zalriza.android.one.database.models.WifiAdapter
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QueryRulesTest {

    @Before
    fun openDatabase() {
        AndroidKeyStoreStandIn.install()
        DatabaseManager.init(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun deleteMatchesTheBoxOrRowsWithoutMacAndLeavesOtherBoxes() {
        WifiAdapter(macA = "BOX1", type = WifiInterfaceType.INTERFACE_2_GHZ, ssid = "a").save()
        WifiAdapter(macA = null, type = WifiInterfaceType.INTERFACE_5_GHZ, ssid = "b").save()
        WifiAdapter(macA = "BOX2", type = WifiInterfaceType.INTERFACE_GUEST, ssid = "c").save()

        // Removes the BOX1 row and the row whose macA is null, so only the BOX2 row with ssid c
        // remains.
        WifiAdapterDao().deleteWifiAdapters("BOX1", null)

        assertEquals(listOf("c"), WifiAdapterRepository.getAllWifiAdapters().map { it.ssid })
        // the enum column holds the constant's name and reads back as the constant
        assertEquals(WifiInterfaceType.INTERFACE_GUEST, WifiAdapterDao().getWifiAdapters("BOX2").single().type)
    }

    @Test
    fun nestedOrGroupOfLikePatternsIsAndedWithTheActiveFlag() {
        val dao = NetworkDeviceDao()
        NetworkDevice(networkDeviceId = 1, macAddressTelbeVia = "BOX1", modelNameField = "FRITZ!Repeater 600", isActive = false).save()
        NetworkDevice(networkDeviceId = 2, macAddressTelbeVia = "BOX1", modelNameField = "Laptop", isActive = true).save()
        // Neither device meets both halves of the condition: device 1 matches by name but is
        // inactive, and device 2 is active but its name matches no pattern.
        assertFalse(dao.hasFritzRepeaterDevices())

        NetworkDevice(networkDeviceId = 3, macAddressTelbeVia = "BOX1", modelNameField = "FRITZ!Powerline 1260", isActive = true).save()
        // Device 3 is active and its name matches one of the patterns, which is enough for true.
        assertTrue(dao.hasFritzRepeaterDevices())
        // loadDevices ignores the active flag and returns all three devices of the box, in id
        // order.
        assertEquals(listOf(1, 2, 3), dao.loadDevices("BOX1").map { it.getNetworkDeviceId() })
    }

    @Test
    fun inListSelectsOnlyTheGivenNumbersOfTheBox() {
        PhoneNumber(id = "1", macA = "BOX1", numberField = "030111").save()
        PhoneNumber(id = "2", macA = "BOX1", numberField = "030222").save()
        PhoneNumber(id = "3", macA = "BOX2", numberField = "030111").save()

        // Id 3 has a matching number but belongs to BOX2, id 2 has another number, and 030999
        // matches no row, so only id 1 comes back.
        val numbers = PhoneNumberDao().getPhoneNumbers("BOX1", "030111", "030999")
        assertEquals(listOf("1"), numbers.map { it.id })
    }

    @Test
    fun interfaceWhoseStoredKindsNoLongerExistLoadsAsUnknown() {
        NetworkDeviceInterfaceDao().updateInterfaces("BOX1", listOf(NetworkDeviceInterface(networkInterfaceId = "wlan0",
            macAddressTelbeVia = "BOX1", networkInterfaceType = InterfaceType.WLAN, wifiClientPosition = DistanceState.OK)))
        // Writes enum names that neither InterfaceType nor DistanceState has into the two enum
        // columns of the stored row.
        DatabaseManager.getDatabase().writableDatabase.execSQL("UPDATE NetworkDeviceInterface " +
            "SET network_interface_type = 'FIBER', wifi_client_position = 'NEAR' WHERE mac_address_fritz_box = 'BOX1'")

        val loaded = NetworkDeviceInterfaceDao().getInterfaces("BOX1").single()
        // Loading does not fail on the unknown names: the link type falls back to UNKNOWN and the
        // interface reads as not connected.
        assertEquals(InterfaceType.UNKNOWN, loaded.linkType)
        assertFalse(loaded.isConnected)
    }
}
