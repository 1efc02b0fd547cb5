package de.zalriza.android.one.pelririo.milevik

import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.repository.RepositoryProvider
import host.StandInBox
import java.nio.file.Files
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * The add-repeater wizard from the app's start: the debug settings' "Repeater setup" opens it with
 * the repeater that page names; the user names the repeater, the name is saved on the box (the
 * host of the repeater's address), and the wizard goes on with the next repeater: the box search
 * offers the box as the mesh node to connect it to.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["milevik.sandbox"]) // a sandbox of its own: the app's executors and repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class MileVikJobTest {

    /**
     * On the box stand-in, with the repeater of the debug page among the box's hosts: the app's
     * start, the settings (its button at the top left), "Debugging", "Repeater setup", with a
     * phone's animations on; the wizard opens at naming that repeater.
     */
    private fun inTheRepeaterSetup(run: (BoxStandInProcess, AppDriver) -> Unit) {
        val data = JSONObject(String(Files.readAllBytes(StandInBox.dataFile())))
        data.getJSONObject("device").put("firmware", "164.08.02")
        data.getJSONArray("hosts").put(JSONObject(mapOf("mac" to "AA:BB:CC:00:00:09", "ip" to "192.168.178.1", "name" to "repeater", "active" to true)))
        val file = Files.createTempFile("box", ".json").also { Files.write(it, data.toString().toByteArray()) }
        BoxStandInProcess.start(file).use { box ->
            System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            StandInBox.storeAsCurrentBox(context, box)
            // a box whose firmware lets repeaters be renamed during the setup (the box scan reads it again)
            val stored = RepositoryProvider.getTelbeViaRepository().getCurrent()!!
            stored.firmwareVersion = "164.08.02"
            RepositoryProvider.getTelbeViaRepository().update(stored)

            val driver = AppDriver(null)
            driver.launch()
            // a phone's animations (the test app turns them off), as the start command's -Drun.animations=on
            android.provider.Settings.Global.putFloat(context.contentResolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
            listOf("press=top-left", "scroll", "scroll", "click=Debugging", "scroll", "click=Repeater setup").forEach(driver::step)
            assertTrue(driver.screenText, driver.screenText.contains("Name your repeater #1"))
            run(box, driver)
        }
    }

    @Test
    fun repeaterNamedInTheWizardIsRenamedOnTheBox() {
        inTheRepeaterSetup { box, driver ->
            driver.step("type=:Kitchen")
            driver.step("click=Next")
            // saved (next is enabled once the saving animation has played): on to the next repeater
            StandInBox.waitFor {
                runCatching { driver.step("click=Next") }
                driver.screenText.contains("Connect repeater 2 to power")
            }
            val repeater = StandInBox.client(box).homeNetworkApi.hostList.first { it.ipAddress == "192.168.178.1" }
            assertEquals("Kitchen", repeater.friendlyName)
            // the mesh node to connect it to: the box search finds the box
            driver.step("click=Next")
            StandInBox.waitFor { driver.settle(); driver.screenText.contains("Select the mesh node") && driver.screenText.contains("TelbeVia 7590") }
        }
    }

    @Test
    fun backOnTheFirstScreenStartsTheWizardOver() {
        inTheRepeaterSetup { _, driver ->
            // nothing to go back to: the wizard starts over at its first step
            driver.step("click=Back")
            assertTrue(driver.screenText, driver.screenText.contains("Connect repeater"))
        }
    }
}
