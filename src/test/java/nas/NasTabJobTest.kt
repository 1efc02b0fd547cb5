package nas

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The NAS tab from the app's first start: onboarding, the box search finds the stand-in, the login
 * registers the app on it; the tab lists the box's storage (over FTP with the app's own account)
 * and a folder opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["nas.NasTabJobTest.sandbox"]) // a sandbox of its own: the repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class NasTabJobTest {

    @Test
    fun theNasTabListsTheStorageAndOpensAFolder() = NasBox(
        mapOf("Photos/holiday.jpg" to "JPEG".toByteArray(), "readme.txt" to "Files".toByteArray())
    ).use { nas ->
        val driver = nas.startAndLogIn()
        listOf("tab=nas", "wait=3000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("Photos"))
        assertTrue(driver.screenText, driver.screenText.contains("readme.txt"))

        listOf("click=Photos", "wait=2000").forEach(driver::step)
        assertTrue(driver.screenText, driver.screenText.contains("holiday.jpg"))
    }
}
