/*
 * Saves a complete smart home list for one box through SmartHomeDatabaseHelper, then reads the
 * devices, groups, templates and settings rows back. device builds a device with fixed switch
 * values. save passes the list with a timestamp and the box MAC and fails the test if the error
 * callback received an exception. A second save with a shorter list shows that a save replaces the
 * box's earlier records instead of adding to them.
 */
package app.database

import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice as CommonDevice
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeGroup as CommonGroup
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeTemplate as CommonTemplate
import de.zalriza.android.one.database.models.SHGroupInfo
import de.zalriza.android.one.database.models.SHSwitch
import de.zalriza.android.one.database.models.SmartHomeDevice
import de.zalriza.android.one.database.models.SmartHomeGroup
import de.zalriza.android.one.database.models.SmartHomeList
import de.zalriza.android.one.database.models.SmartHomeTemplate
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmartHomeRecordsTest {

    private val box = "AABBCCDDEE03"

    @Before
    fun openDatabase() {
        AndroidKeyStoreStandIn.install()
        DatabaseManager.init(ApplicationProvider.getApplicationContext())
    }

    private fun device(id: Int, ain: String, name: String, position: Int) = SmartHomeDevice().apply {
        this.id = id
        identifier = ain
        this.name = name
        macA = box
        this.position = position
        smartHomeSwitch = SHSwitch(0, 1, "manuell", 0, false, false)
    }

    private fun save(list: SmartHomeList) {
        // Keeps any exception handed to the error callback, so the assertion below fails when
        // saving reports one.
        var error: Exception? = null
        SmartHomeDatabaseHelper.saveSmartHomeList(list, 1000L, box, {}, { error = it })
        assertNull(error)
    }

    @Test
    fun smartHomeDevicesGroupsAndTemplatesAreStoredAndQueried() {
        val lamp = device(16, "11630 0001", "Lamp", 0)
        val plug = device(17, "11630 0002", "Plug", 1)
        // The group's member list "16,17" resolves through getGroupDevices to the devices with ids
        // 16 and 17.
        val group = SmartHomeGroup(SHGroupInfo(0, 16, "16,17")).apply {
            id = 900
            identifier = "grp-1"
            name = "Living room"
            macA = box
        }
        // The template names its devices by identifier, here only the lamp's, so
        // getTemplateDevices returns just Lamp.
        val template = SmartHomeTemplate(deviceIdentifiers = listOf("11630 0001")).apply {
            id = 60
            identifier = "tmp-1"
            name = "Evening"
            macA = box
        }
        save(SmartHomeList(mutableListOf<CommonDevice>(lamp, plug), mutableListOf<CommonGroup>(group),
            mutableListOf<CommonTemplate>(template)))

        val devices = SmartHomeDatabaseHelper.getDevicesByMac(box)
        assertEquals(listOf("Lamp", "Plug"), devices.map { it.getName() })
        // The switch survives the round trip and reports itself enabled.
        assertTrue(devices[0].smartHomeSwitch!!.isEnabled())
        val storedGroup = SmartHomeDatabaseHelper.getGroupsByMac(box).single()
        assertEquals(listOf("Lamp", "Plug"), SmartHomeDatabaseHelper.getGroupDevices(storedGroup).map { it.getName() })
        val storedTemplate = SmartHomeDatabaseHelper.getTemplatesByMac(box).single()
        assertEquals(listOf("Lamp"), SmartHomeDatabaseHelper.getTemplateDevices(storedTemplate).map { it.getName() })
        // a settings row was created for every device and group
        assertEquals(setOf("11630 0001", "11630 0002", "grp-1"),
            SmartHomeDatabaseHelper.getAllAppSettings().map { it.identifier }.toSet())

        // a device the box no longer reports is removed with the next save
        save(SmartHomeList(mutableListOf<CommonDevice>(device(17, "11630 0002", "Plug", 0)),
            mutableListOf<CommonGroup>(), mutableListOf<CommonTemplate>()))
        // Lamp was missing from the second list, so its row is gone. The group is gone too,
        // because that list had no groups.
        assertEquals(listOf("Plug"), SmartHomeDatabaseHelper.getDevicesByMac(box).map { it.getName() })
        assertEquals(emptyList<SmartHomeGroup>(), SmartHomeDatabaseHelper.getGroupsByMac(box))
    }
}
