package de.zalriza.android.one.utils.polling

import android.app.AlarmManager
import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.activities.MainActivity
import host.StandInBox
import java.time.Duration
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowJobScheduler
import run.AppDriver

/**
 * Polling from the app's start: a first start logs in to the box stand-in; a minute later the main
 * screen sets the polling alarm; when it fires, its receiver queues the polling service's work, and
 * the polling run polls the logged-in box (its remote information and its firmware update check).
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: a first start must find no box that other tests' repositories saved.
@Config(instrumentedPackages = ["polling.sandbox"], shadows = [PollingJobTest.KeptJobWork::class])
@LooperMode(LooperMode.Mode.PAUSED)
class PollingJobTest {

    /** The host's job scheduler, keeping the work queued for a job as the system hands it to the job's service. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    class KeptJobWork : ShadowJobScheduler.ShadowJobSchedulerImpl() {
        @Implementation
        override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
            queued += work
            return super.enqueue(job, work)
        }

        companion object {
            val queued = mutableListOf<JobWorkItem>()
        }
    }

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
    fun pollingFromTheStartPollsTheLoggedInBox() {
        driver.launch()
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000", "click=TelbeVia 7590", "wait=2000",
            "type=password_field:${box.password}", "click=Log in", "wait=8000").forEach(driver::step)
        assertTrue(driver.activity is MainActivity)
        assertEquals(0L, PreferenceHelper.getTelbeViaUpdateCheck())

        // a minute after the start the main screen asks for polling: the alarm is set
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        driver.step("wait=500")

        // the system hands the queued work to the polling service
        val work = KeptJobWork.queued.last { it.intent.component?.className == PollingService::class.java.name }
        val service = Robolectric.buildService(PollingService::class.java).create().get()
        androidx.core.app.JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, work.intent)
        // the polling run checked the logged-in box for a firmware update (only a box it polls gets this)
        StandInBox.waitFor(30) { PreferenceHelper.getTelbeViaUpdateCheck() > 0L }
    }
}
