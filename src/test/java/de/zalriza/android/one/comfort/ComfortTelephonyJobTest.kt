package de.zalriza.android.one.comfort

import androidx.recyclerview.widget.RecyclerView
import boxstandin.BoxStandInProcess
import homescreen.HomeBox
import host.StandInBox
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The comfort tab's telephony section on the box stand-in: it lists the box's call forwardings
 * and answering machines, and the user switches the second answering machine and the second call
 * forwarding on (the box's answering machine and forwarding follow, and so do their rows); a poll
 * keeps the rows in place. From the app's start (the comfort tab); the repositories live as long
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
    fun listCallForwardingAndSwitchAnAnsweringMachineAndAForwarding() {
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

        val forwarding = "All calls to 0179555111 are forwarded"
        screen.tapSwitch(forwarding)
        StandInBox.waitFor { client.telephonyApi.deflections.single { it.id == 1 }.enabled == 1 }
        StandInBox.waitFor { screen.rows().contains(listOf(forwarding, "On")) }
        assertTrue(screen.switchOf(forwarding).isChecked)

        // the next poll's list (every 30 s) keeps the rows: none is removed and inserted again, so
        // the list stays where the user scrolled
        val list = screen.row(forwarding).parent as RecyclerView
        var changed = 0
        var removed = 0
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changed += itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { removed += itemCount }
        })
        HomeBox.waitFor(120) { changed + removed > 0 }
        assertEquals(0, removed)
        client.release()
    }
}
