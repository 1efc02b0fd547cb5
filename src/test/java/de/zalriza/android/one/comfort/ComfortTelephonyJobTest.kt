package de.zalriza.android.one.comfort

import boxstandin.BoxStandInProcess
import host.StandInBox
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The comfort tab's telephony section on the box stand-in: it lists the box's call forwardings
 * and answering machines, and the user switches the second answering machine on (the box's
 * answering machine follows). From the app's start (the comfort tab); the repositories live as long
 * as the process: this class keeps a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["comforttelephony.sandbox"])
class ComfortTelephonyJobTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            box = StandInBox.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }

    @Test
    fun listCallForwardingAndSwitchAnAnsweringMachine() {
        val client = StandInBox.client(box)
        val screen = ComfortScreen(box)

        screen.waitForRow("Anrufbeantworter 2")
        StandInBox.waitFor { screen.rows().count { it.contains("On") || it.contains("Off") } == 2 }
        // the box's call forwardings, each with its state
        assertTrue(screen.rows().contains(listOf("Calls from 0179555222 are forwarded to 0179555111", "On")))
        assertTrue(screen.rows().contains(listOf("All calls to 0179555111 are forwarded", "Off")))
        assertTrue(screen.rows().any { it.containsAll(listOf("Anrufbeantworter 2", "Answering machine off")) })

        screen.tapSwitch("Anrufbeantworter 2")
        StandInBox.waitFor { client.telephonyApi.getTamInfo(1).toTamItem(1).isEnable }
        StandInBox.waitFor { screen.rows().any { it.containsAll(listOf("Anrufbeantworter 2", "Answering machine on")) } }
        assertTrue(screen.switchOf("Anrufbeantworter 2").isChecked)
        client.release()
    }
}
