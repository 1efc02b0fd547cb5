package client

import boxstandin.BoxStandInProcess
import lua.SmartHomeLuaService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

/**
 * The smart home calls (switch, group, thermostat, templates) through the app's client, against the
 * box stand-in; what the box refuses fails the call.
 */
@RunWith(RobolectricTestRunner::class)
class SmartHomeCallsTest {

    /**
     * Set anew in start before each test.
     */
    private lateinit var box: BoxStandInProcess
    private lateinit var client: FritzBoxClient

    @Before
    fun start() {
        box = StandInClients.start()
        client = StandInClients.client(box)
    }

    @After
    fun stop() {
        client.release()
        box.close()
    }

    /**
     * Looks a device up by its identifier in a freshly fetched list; first throws
     * NoSuchElementException when no device carries that identifier.
     */
    private fun switchState(service: SmartHomeLuaService, ain: String) =
        service.getSmartHomeList().devices.first { it.identifier == ain }.smartHomeSwitch.state

    @Test
    fun devicesAndGroupsAreSwitchedAndThermostatsSetOnTheBox() {
        val service = SmartHomeLuaService(client)
        assertEquals(3, service.getSmartHomeList().devices.size)

        // The returned Boolean is the new state, and true agrees with the state 1 read back on the
        // next line.
        assertTrue(service.toggleSwitch("08761 0000434"))
        assertEquals(1, switchState(service, "08761 0000434"))
        // a group is on while one member is: toggling switches all its members off
        assertFalse(service.toggleSwitch("grp1AB-3C4D5E6F7"))
        // The group toggle returned false (off), and both members now read 0.
        assertEquals(0, switchState(service, "08761 0000434"))
        assertEquals(0, switchState(service, "11630 0002001"))

        // The returned value must equal the requested 44, and the re-read device list must show
        // the same target.
        assertEquals(44, service.setTargetTemperature("13979 0878454", 44))
        assertEquals(44, service.getSmartHomeList().devices.first { it.identifier == "13979 0878454" }.hkr.temperatureTarget)
    }

    @Test
    fun aTemplateAppliesItsSettingsToItsDevices() {
        val service = SmartHomeLuaService(client)
        // single() fails the test if the box offers no template or more than one.
        val evening = service.getTemplates().single()
        assertEquals("Evening", evening.name)

        // Afterwards the plug reads 1 and the thermostat's target reads 44, as in the first test.
        service.applyTemplate(evening.identifier)

        assertEquals(1, switchState(service, "08761 0000434"))
        assertEquals(44, service.getSmartHomeList().devices.first { it.identifier == "13979 0878454" }.hkr.temperatureTarget)
    }

    @Test
    fun whatTheBoxRefusesFailsTheCall() {
        val service = SmartHomeLuaService(client)
        // Each call must throw IOException; the empty catch swallows only that type, and any other
        // exception fails the test.
        listOf<() -> Unit>(
            { service.toggleSwitch("13979 0878454") },         // a thermostat has no switch
            { service.setTargetTemperature("13979 0878454", 80) }, // out of range
            { service.setTargetTemperature("08761 0000434", 40) }, // a plug has no thermostat
            { service.applyTemplate("unknown") },
        ).forEach { call ->
            try {
                call()
                // Reached only when the call returned normally; AssertionError is not an
                // IOException, so it escapes the catch and fails the test.
                throw AssertionError("the box accepted it")
            } catch (expected: IOException) {
            }
        }
    }
}
