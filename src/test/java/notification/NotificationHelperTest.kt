/*
 * Checks the notification helper under Robolectric by reading what it posts back from the system
 * NotificationManager. setUp creates the channels before each test. The tests then drive the
 * helper in three ways: through getInstance, through create, and through a small subclass that
 * reaches its protected builder methods. NotificationHelper.builderCache is reached through the
 * class, not an instance, so its entries belong to no single helper; the last test checks that
 * cancelling a channel drops both the posted notifications and their cache entries.
 */
package notification

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.branolia2.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The same service the helper posts to; every assertion reads activeNotifications or channels
     * from it.
     */
    private val manager = context.getSystemService(NotificationManager::class.java)

    /** Shows entries the way the smart home notifier does. */
    private class EntryNotifier(context: Context) : NotificationHelper(context) {
        // Builds an entry for the MAC on the given channel and stores it under the tag before
        // posting, so cancelChannelNotifications can find it by channel and drop it.
        fun show(channel: NotificationChannelType, tag: String) {
            val entry = NotificationEntry(createBaseBuilder("AABBCC001122").setChannelId(channel.id))
            builderCache[tag] = entry
            // The tag tells the two posts in the last test apart; that test expects only "calls"
            // to remain.
            showNotification(entry.builder, NotificationType.SMART_HOME_DEVICE, "AABBCC001122", tag)
        }
    }

    @Before
    fun setUp() {
        // Runs before every test; the first test reads these channels back, and posting to a
        // channel that does not exist would not show.
        NotificationHelper.createHelper(context).createChannels()
    }

    @Test
    fun everyChannelIsCreatedWithItsImportance() {
        // Covers every enum value: a type with no created channel makes getNotificationChannel
        // return null, and the test fails at importance.
        NotificationChannelType.entries.forEach {
            assertEquals(it.importance, manager.getNotificationChannel(it.id).importance)
        }
    }

    @Test
    fun connectionStatusIsReplacedAndVpnErrorCancelled() {
        val helper = NotificationHelper.getInstance(context)
        helper.showConnectionStatus()
        helper.showMessageNotification(R.string.notification_vpn_error_title, R.drawable.ic_stat_notification)
        helper.showVpnError()
        // Only one notification may be left: the message must reuse the CONNECTION_STATUS id and
        // replace the status, and cancelVpnError must remove just the VPN error's own
        // notification.
        helper.cancelVpnError()

        val shown = manager.activeNotifications.single()
        // The id is the enum's ordinal, so reordering NotificationType changes the ids this
        // expects.
        assertEquals(NotificationHelper.NotificationType.CONNECTION_STATUS.ordinal, shown.id)
        assertEquals("VPN connection failed", shown.notification.extras.getString(NotificationCompat.EXTRA_TEXT))
    }

    @Test
    fun callsAddUpInOneNotificationUntilTheUserRemovesIt() {
        val helper = NotificationHelper.create(context)
        val box = de.zalriza.android.one.database.models.TelbeVia(macAddressField = "AABBCC001122", name = "Home box")
        fun call(caller: String) = de.zalriza.android.one.database.models.Call(caller = caller)

        helper.showCallNotifications(listOf(call("0301234")), box)
        // A second call for the same box does not add a notification; it folds into the first,
        // whose title counts 2 and whose inbox lines hold both calls.
        helper.showCallNotifications(listOf(call("0179555")), box)

        val shown = manager.activeNotifications.single()
        assertEquals("2 new calls", shown.notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals(2, shown.notification.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES)!!.size)

        // The user removed it (NotificationBroadcastReceiver hands the tag on).
        helper.removeNotificationEntry(shown.tag)
        // After the entry for the shown tag is removed, the count starts again at 1 (asserted
        // below).
        helper.showCallNotifications(listOf(call("0401111")), box)

        assertEquals("1 new call", manager.activeNotifications.single().notification.extras.getString(NotificationCompat.EXTRA_TITLE))
    }

    @Test
    fun cancellingAChannelRemovesOnlyItsNotificationsAndEntries() {
        val notifier = EntryNotifier(context)
        notifier.show(NotificationChannelType.SMARTHOME, "smart")
        notifier.show(NotificationChannelType.TELEPHONY, "calls")

        notifier.cancelChannelNotifications(NotificationChannelType.SMARTHOME)

        assertEquals(listOf("calls"), manager.activeNotifications.map { it.tag })
        // The cache entry for "smart" goes with its notification, while the one for "calls" stays.
        assertFalse(NotificationHelper.builderCache.containsKey("smart"))
        assertTrue(NotificationHelper.builderCache.containsKey("calls"))
    }
}
