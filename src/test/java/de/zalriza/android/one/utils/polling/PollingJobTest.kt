package de.zalriza.android.one.utils.polling

import android.app.AlarmManager
import android.app.job.JobScheduler
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.zaltetia.BoxConnectionMonitor
import boxstandin.BoxStandInProcess
import host.StandInBox
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Polling: the box monitor starts its alarm, the alarm's receiver queues the polling service's
 * work under its job id, and stopping the monitor's polling removes the alarm. The repositories
 * live as long as the process: this class keeps a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["de.zalriza.android.one.utils.polling"])
class PollingJobTest {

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

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun monitorsAlarmQueuesThePollingService() {
        StandInBox.storeAsCurrentBox(context, box)

        BoxConnectionMonitor.getInstance().startPolling(context, true, true)
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()
        assertNotNull(alarm)
        alarm!!.operation!!.send()
        ShadowLooper.idleMainLooper()
        val jobId = context.resources.getInteger(de.zalriza.android.one.utils.polling.R.integer.job_id_polling_service)
        val job = shadowOf(context.getSystemService(JobScheduler::class.java)).getPendingJob(jobId)
        assertEquals(PollingService::class.java.name, job!!.service.className)

        // Stopping the monitor's polling removes the alarm.
        BoxConnectionMonitor.getInstance().stopPolling(context)
        assertNull(shadowOf(context.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
    }
}
