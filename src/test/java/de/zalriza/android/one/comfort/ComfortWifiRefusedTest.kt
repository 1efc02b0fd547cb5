package de.zalriza.android.one.comfort

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import boxstandin.BoxStandInProcess
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import host.StandInBox
import java.nio.file.Files
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A Wi-Fi switch the box refuses (a box without the action): the row shows the box's state again
 * (still on) and the user is told. From the app's start (the comfort tab); the repositories live as
 * long as the process: this class keeps a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["comfortrefused.sandbox"])
class ComfortWifiRefusedTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            val json = JsonParser.parseString(String(Files.readAllBytes(StandInBox.dataFile()))).asJsonObject
            json.add("missingActions", JsonArray().apply { add("urn:dslforum-org:service:WLANConfiguration:1#SetEnable") })
            val data = Files.createTempFile("refusing-box", ".json")
            Files.write(data, json.toString().toByteArray())
            box = BoxStandInProcess.start(data)
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }

    @Test
    fun aRefusedSwitchShowsTheBoxsStateAgainAndTellsTheUser() {
        val screen = ComfortScreen(box)
        screen.waitForRow("Wi-Fi 2.4 GHz")

        screen.tapSwitch("Wi-Fi 2.4 GHz")

        StandInBox.waitFor { screen.switchOf("Wi-Fi 2.4 GHz").isChecked && screen.switchOf("Wi-Fi 2.4 GHz").isEnabled }
        StandInBox.waitFor { texts(screen.activity.window.decorView).contains("The box does not offer this function.") }
        assertTrue(screen.rows().any { it.contains("Wi-Fi is on (2.4 GHz)") })
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
