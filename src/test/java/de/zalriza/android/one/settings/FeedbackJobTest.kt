package de.zalriza.android.one.settings

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.repository.RepositoryProvider
import host.StandInBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * Feedback from the app's start: the settings' "Feedback" entry opens the form (the box is in its
 * home network without remote access: its support data cannot go along, the form says so); the
 * user writes and sends: the mail carries the text and the box's firmware.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["feedback.sandbox"]) // a sandbox of its own: the repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class FeedbackJobTest {

    @Test
    fun feedbackWithTheBoxsSupportDataIdGoesIntoTheMail() {
        StandInBox.start().use { box ->
            System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            StandInBox.storeAsCurrentBox(context, box)
            val stored = RepositoryProvider.getTelbeViaRepository().getCurrent()!!
            stored.firmwareVersion = "154.07.57"
            RepositoryProvider.getTelbeViaRepository().update(stored)

            val driver = AppDriver(null)
            driver.launch()
            SettingsButton.press(driver)
            driver.scrollToEnd()
            driver.step("click=Feedback")
            // in the box's home network without remote access the box's support data cannot go along
            StandInBox.waitFor { driver.settle(); driver.screenText.contains("The support data can only be requested in the box's home network with remote access.") }
            driver.step("type=feedback_text:The timeline stays empty")
            driver.step("click=Send")
            val mail = shadowOf(driver.activity!!).nextStartedActivityForResult!!.intent
            assertEquals(Intent.ACTION_SEND, mail.action)
            val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
            assertTrue(text, text.startsWith("The timeline stays empty") && text.contains("154.07.57"))
            assertTrue(text, !text.contains("Support data ID"))
            System.clearProperty(RestClientProvider.TARGET_PROPERTY)
        }
    }
}
