package de.zalriza.android.one.receiver

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper

/**
 * The user unlocks the phone: the app (its start registered the unlock receiver) sets the refresh
 * alarm of the box's data at once (notify only).
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the app's start runs once per process.
@Config(instrumentedPackages = ["unlock.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
class ScreenUnlockedJobTest {

    @Test
    fun anUnlockSetsTheRefreshAlarmAtOnce() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        fun refreshAlarmsDue() = alarms.scheduledAlarms.filter {
            val intent = shadowOf(it.operation).savedIntent
            intent.component?.className == AlarmReceiverV22::class.java.name && it.triggerAtMs <= SystemClock.elapsedRealtime()
        }
        assertTrue(refreshAlarmsDue().isEmpty())

        context.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        ShadowLooper.idleMainLooper()

        val alarm = refreshAlarmsDue().single()
        assertEquals(AlarmReceiverHolder.intervalMillis, alarm.intervalMs)
        assertTrue(shadowOf(alarm.operation).savedIntent.getBooleanExtra("notify_only", false))
    }
}
