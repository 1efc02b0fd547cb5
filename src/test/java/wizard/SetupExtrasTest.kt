package wizard

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.one.pelririo.WebViewActivity
import de.zalriza.android.one.pelririo.utils.InternetActivationReminderBroadcastReceiver
import notification.NotificationHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The wizard's help page in the in-app web view, and the internet activation reminder. */
@RunWith(RobolectricTestRunner::class)
class SetupExtrasTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theWebViewOpensThePageItIsGiven() {
        // The wizard's error dialog opens the help page from the screen it is shown on.
        val screen = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        WebViewActivity.start(screen, "http://127.0.0.1/help.html")
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        // the key the web view reads its page from
        assertEquals("http://127.0.0.1/help.html", started.getStringExtra("EXTRA_UTL_TO_OPEN"))
    }

    @Test
    fun theReminderAlarmShowsTheActivationNotification() {
        NotificationHelper.createHelper(context).createChannels()
        // The alarm the setup schedules (app.setup4.ReminderAlarm): request code 1, the receiver.
        val alarm = PendingIntent.getBroadcast(
            context, 1, Intent().setClass(context, InternetActivationReminderBroadcastReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val alarms = context.getSystemService(AlarmManager::class.java)
        alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, alarm)
        val scheduled = shadowOf(alarms).nextScheduledAlarm
        scheduled!!.operation!!.send()
        ShadowLooper.idleMainLooper()

        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, shown.size)
        assertEquals("Internet not active yet", shown[0].extras.getString(NotificationCompat.EXTRA_TITLE))
    }
}
