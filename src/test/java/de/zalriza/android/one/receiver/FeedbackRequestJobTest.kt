package de.zalriza.android.one.receiver

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.R
import de.zalriza.android.one.settings.activities.FeedbackActivity
import host.StandInBox
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import run.AppDriver

/**
 * A feedback request while the main screen shows (the app's local broadcast, its message a string
 * resource): its dialog asks for feedback, and "Send feedback" opens the feedback screen.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process.
@Config(instrumentedPackages = ["feedbackrequest.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
class FeedbackRequestJobTest {

    private lateinit var box: BoxStandInProcess
    private val driver = AppDriver(null)
    private val context: Context = ApplicationProvider.getApplicationContext()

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
    fun aFeedbackRequestShowsItsDialogWhichOpensTheFeedbackScreen() {
        // Stored before launch, so the box is in place when the app starts.
        StandInBox.storeAsCurrentBox(context, box)
        driver.launch()
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent("de.zalriza.android.one.handle_feedback_request")
                .putExtra("messageStringId", R.string.error_message_certificate)
        )
        // The paused main looper runs nothing by itself, so the driver settles before the screen
        // is read.
        driver.settle()
        // The screen text is the failure message, showing what was displayed instead.
        assertTrue(driver.screenText, driver.screenText.contains(context.getString(R.string.error_message_certificate)))

        driver.step("click=Send feedback")
        assertTrue("${driver.activity}", driver.activity is FeedbackActivity)
    }
}
