/*
 * Stores the records the timeline shows, namely calls, box messages, new home network devices and
 * smart home events, through their repositories and helpers. It checks that each query returns
 * only the given box's rows, in the expected order, and OTHERBOX records saved beside them prove
 * the box filter. Two more tests use NetworkDeviceSaver. They show that two new devices with the
 * same name are both kept, and that a stored connection type no constant matches loads as
 * UNDEFINED.
 */
package app.database

import androidx.test.core.app.ApplicationProvider
import app.timeline.entry.NewDeviceEntry
import de.zalriza.android.one.commondata.models.telephony.Call.CallType
import de.zalriza.android.one.database.models.BoxMessage
import de.zalriza.android.one.database.models.Call
import de.zalriza.android.one.database.models.HomeNetworkNewDeviceEvent
import de.zalriza.android.one.database.models.SmartHomeEvent
import keystore.AndroidKeyStoreStandIn
import networkdevice.NetworkDeviceSaver
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TimelineRecordsTest {

    private val box = "AABBCCDDEE02"

    @Before
    fun openDatabase() {
        AndroidKeyStoreStandIn.install()
        DatabaseManager.init(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun timelineRecordsAreStoredAndQueriedPerBox() {
        CallRepository.replaceCallsByMac(box, listOf(
            Call(type = CallType.MISSED, caller = "0301234", uniqueId = 1, macA = box),
            Call(type = CallType.OUTGOING, called = "0897654", uniqueId = 2, macA = box)
        ))
        // Calls of a second box, to check that the queries and hasCallWithMac keep to one box.
        CallRepository.replaceCallsByMac("OTHERBOX", listOf(Call(uniqueId = 9, macA = "OTHERBOX")))
        ModelStore.insert(BoxMessage(box, 4711, 12, "Repeater", Date(1000), Date(2000)), BoxMessage::class.java)
        ModelStore.insert(HomeNetworkNewDeviceEvent(type = NewDeviceEntry.ConnectionType.WIFI, macA = box,
            displayNameField = "Phone", identifier = "dev-1"), HomeNetworkNewDeviceEvent::class.java)
        // Only this AIN gets a settings row that enables it. The event for "hidden" has no such
        // row and is left out of getEvents.
        SmartHomeDatabaseHelper.setSettingsEnabled("11630 0123", true)
        SmartHomeDatabaseHelper.saveEvent(SmartHomeEvent(ain = "11630 0123", actorTimestamp = Date(5000),
            actorState = 1, macA = box, name = "Lamp"))
        SmartHomeDatabaseHelper.saveEvent(SmartHomeEvent(ain = "hidden", actorTimestamp = Date(6000), macA = box))
        SmartHomeDatabaseHelper.saveEvent(SmartHomeEvent(ain = "11630 0123", actorTimestamp = Date(7000),
            actorState = 0, macA = "OTHERBOX", name = "Other lamp"))

        // newest call first, and only this box's calls
        assertEquals(listOf(2L, 1L), CallRepository.getCallsByMac(box).map { it.timestamp })
        // For the outgoing call, the short number is its called number.
        assertEquals("0897654", CallRepository.getCallsByMac(box)[0].numberShort)
        assertEquals(true, CallRepository.hasCallWithMac(1, box))
        // Call 9 exists but belongs to OTHERBOX, so the check for this box is false.
        assertEquals(false, CallRepository.hasCallWithMac(9, box))

        // The message is found by 12, the value the mapper exposes as status.
        val message = NetworkRepository.getBoxMessage(box, 12)!!
        // the timeline's mapper reads severity as the message id and status as the event id
        assertEquals(4711, message.severity)
        assertEquals(12, message.status)
        assertEquals(Date(1000), message.createdAt)

        assertEquals(listOf("Phone"), NetworkRepository.getHomeNetworkNewDeviceEvents(box).map { it.displayName })

        // only this box's events of devices whose settings show them in the timeline
        val events = SmartHomeDatabaseHelper.getEvents(box)
        assertEquals(listOf("Lamp"), events.map { it.name })
        // The event's date is the actorTimestamp it was saved with.
        assertEquals(Date(5000), events[0].date)
    }

    @Test
    fun newDevicesSharingANameAreBothStored() {
        val box = "AABBCCDDEE03"
        NetworkDeviceSaver.save(box, "11:22:33:44:55:01", "Phone", Date(1000), NewDeviceEntry.ConnectionType.WIFI)
        // Same box and display name but a different device MAC, and the second save does not
        // replace the first.
        NetworkDeviceSaver.save(box, "11:22:33:44:55:02", "Phone", Date(2000), NewDeviceEntry.ConnectionType.WIFI)

        assertEquals(listOf("Phone", "Phone"), NetworkRepository.getHomeNetworkNewDeviceEvents(box).map { it.displayName })
    }

    @Test
    fun newDeviceWhoseStoredTypeNoLongerExistsLoadsAsUndefined() {
        val box = "AABBCCDDEE05"
        NetworkDeviceSaver.save(box, "11:22:33:44:55:03", "Tablet", Date(1000), NewDeviceEntry.ConnectionType.WIFI)
        // Replaces the stored connection type with a name that ConnectionType does not have.
        DatabaseManager.getDatabase().writableDatabase
            .execSQL("UPDATE HomeNetworkNewDeviceEvent SET type = 'BLUETOOTH' WHERE mac_a = '$box'")

        val event = NetworkRepository.getHomeNetworkNewDeviceEvents(box).single()
        assertEquals("Tablet", event.displayName)
        assertEquals(NewDeviceEntry.ConnectionType.UNDEFINED, event.type)
    }
}
