package de.zalriza.android.one.activities

import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.setup.QuadeTixActivity
import host.StandInBox
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * A first start on the box stand-in: the login with a wrong password is refused and no box is saved;
 * the right password then saves the box and the main screen opens.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: a first start must find no box that other tests' repositories saved.
@Config(instrumentedPackages = ["loginrefused.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
class LoginRefusedJobTest {

    private lateinit var box: BoxStandInProcess
    private val driver = AppDriver(null)

    @Before
    fun startBox() {
        AndroidKeyStoreStandIn.install()
        box = StandInBox.start()
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        driver.onHomeWifi()
    }

    @After
    fun stopBox() {
        System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        box.close()
    }

    @Test
    fun aWrongPasswordIsRefusedThenTheRightOneSavesTheBox() {
        driver.launch()
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000", "click=TelbeVia 7590", "wait=2000",
            "type=password_field:not-${box.password}", "click=Log in", "wait=8000").forEach(driver::step)

        assertNull("no box is saved", RepositoryProvider.getTelbeViaRepository().getByMac(StandInBox.MAC))
        assertTrue(driver.activity is QuadeTixActivity)
        assertTrue(driver.screenText, driver.screenText.contains("The user name or password is wrong."))

        listOf("type=password_field:${box.password}", "click=Log in", "wait=8000").forEach(driver::step)
        assertNotNull("the box is saved", RepositoryProvider.getTelbeViaRepository().getByMac(StandInBox.MAC))
        assertTrue(driver.activity is MainActivity)
    }
}
