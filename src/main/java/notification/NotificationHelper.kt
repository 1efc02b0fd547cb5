package notification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.commondata.models.BoxMessage
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.telephony.Call

/**
 * Creates the app's notification channels and shows, updates and removes its notifications.
 * Each kind of notification is posted under the id of its [NotificationType]; entries that grow
 * over several calls (smart home lines, ...) are kept in [builderCache] under their tag until the
 * user removes the notification.
 */
open class NotificationHelper(protected val context: Context) {

    /** The notification ids; the ordinal is the id, so CONNECTION_STATUS (a foreground id) is not 0. */
    enum class NotificationType {
        MESSAGE,
        CONNECTION_STATUS,
        VPN_ERROR,
        BOX_MESSAGE,
        OS_UPDATE,
        CALLS,
        NEW_HOME_DEVICE,
        SMART_HOME_DEVICE,
        INTERNET_ACTIVATION_REMINDER,
    }

    /** A notification that collects lines over several calls. */
    class NotificationEntry(val builder: NotificationCompat.Builder) {
        var count: Int = 0
            private set
        var inboxStyle: NotificationCompat.InboxStyle? = null

        fun addCount(added: Int) {
            count += added
        }
    }

    private val manager: NotificationManagerCompat = NotificationManagerCompat.from(context)

    /** One channel per [NotificationChannelType]; creating an existing channel changes nothing. */
    fun createChannels() {
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        NotificationChannelType.entries.forEach { type ->
            notificationManager.createNotificationChannel(
                NotificationChannel(type.id, context.getString(type.displayNameId), type.importance)
            )
        }
    }

    /** A builder for the given box (its MAC address names the notification group). */
    protected fun createBaseBuilder(label: String): NotificationCompat.Builder =
        NotificationCompat.Builder(context, NotificationChannelType.IMPORTANT_NOTIFICATIONS.id)
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setGroup(label)
            .setAutoCancel(true)
            .setContentIntent(createLaunchIntent())

    /**
     * Posts the notification under its type and tag. When the user removes it, its entry leaves
     * [builderCache] (NotificationBroadcastReceiver, ACTION_NOTIFICATION_DELETED).
     */
    @SuppressLint("MissingPermission")
    protected fun showNotification(builder: NotificationCompat.Builder, type: NotificationType, label: String, tag: String) {
        val deleteIntent = Intent(ACTION_NOTIFICATION_DELETED)
            .setClassName(context, RECEIVER)
            .putExtra(EXTRA_NOTIFICATION_KEY, tag)
        builder.setDeleteIntent(
            PendingIntent.getBroadcast(context, tag.hashCode(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
        builder.setGroup(label)
        manager.notify(tag, type.ordinal, builder.build())
    }

    fun removeNotificationEntry(key: String) {
        builderCache.remove(key)
    }

    fun clearAllNotifications() {
        manager.cancelAll()
        builderCache.clear()
    }

    /** Removes the shown notifications of one channel and their entries. */
    fun cancelChannelNotifications(channel: NotificationChannelType) {
        context.getSystemService(NotificationManager::class.java).activeNotifications
            .filter { it.notification.channelId == channel.id }
            .forEach { shown ->
                manager.cancel(shown.tag, shown.id)
                shown.tag?.let { builderCache.remove(it) }
            }
    }

    /** A message of the box (its severity and text as the box sent them). */
    fun showBoxMessageNotification(boxMessage: BoxMessage, telbeVia: TelbeVia) {
        val builder = createBaseBuilder(telbeVia.label)
            .setContentTitle(telbeVia.name)
            .setContentText(boxMessage.message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(boxMessage.message))
        showNotification(builder, NotificationType.BOX_MESSAGE, telbeVia.label, telbeVia.label + NotificationType.BOX_MESSAGE.ordinal)
    }

    /** Removes the box messages of every box (the box revoked its message). */
    fun cancelBoxMessageNotification() {
        context.getSystemService(NotificationManager::class.java).activeNotifications
            .filter { it.id == NotificationType.BOX_MESSAGE.ordinal }
            .forEach { manager.cancel(it.tag, it.id) }
    }

    /** The box was updated to the given version. */
    fun showOsUpdateNotification(telbeVia: TelbeVia, version: String) {
        val builder = createBaseBuilder(telbeVia.label)
            .setChannelId(NotificationChannelType.OS_UPDATE.id)
            .setContentTitle(telbeVia.name)
            .setContentText(context.getString(R.string.notification_os_updated, version))
        showNotification(builder, NotificationType.OS_UPDATE, telbeVia.label, telbeVia.label + NotificationType.OS_UPDATE.ordinal)
    }

    /** A new version is available for the box. */
    fun showFirmwareUpdate(version: String, telbeVia: TelbeVia) {
        val builder = createBaseBuilder(telbeVia.label)
            .setChannelId(NotificationChannelType.OS_UPDATE.id)
            .setContentTitle(telbeVia.name)
            .setContentText(context.getString(R.string.notification_os_update_available, version))
        showNotification(builder, NotificationType.OS_UPDATE, telbeVia.label, telbeVia.label + NotificationType.OS_UPDATE.ordinal)
    }

    /**
     * Adds the calls (missed calls, voice messages, faxes) to the box's call notification: one
     * line each, under the number of calls shown since the user last removed it.
     */
    fun showCallNotifications(calls: List<Call>, telbeVia: TelbeVia) {
        if (calls.isEmpty()) {
            return
        }
        val tag = telbeVia.label + NotificationType.CALLS.ordinal
        val entry = builderCache[tag] as NotificationEntry?
            ?: NotificationEntry(createBaseBuilder(telbeVia.label).setChannelId(NotificationChannelType.TELEPHONY.id))
                .also { builderCache[tag] = it }
        entry.addCount(calls.size)
        val style = entry.inboxStyle ?: NotificationCompat.InboxStyle().setBigContentTitle(telbeVia.name)
        val lines = calls.map { call ->
            listOf(call.title, call.getFormattedCaller(context) ?: call.caller).filter { it.isNotEmpty() }.joinToString(": ")
        }
        lines.forEach { style.addLine(it) }
        entry.inboxStyle = style
        val title = context.resources.getQuantityString(R.plurals.notification_calls_title, entry.count, entry.count)
        entry.builder
            .setContentTitle(title)
            .setContentText(if (entry.count == 1) lines.first() else telbeVia.name)
            .setNumber(entry.count)
            .setStyle(style)
            .setContentIntent(createTimelineIntent())
        // A voice message among the calls can be played from the notification.
        calls.lastOrNull { it.isRead && it.isAnswered }?.let { voiceMessage ->
            entry.builder.clearActions().addAction(0, context.getString(R.string.notification_action_play), createPlayIntent(voiceMessage))
        }
        showNotification(entry.builder, NotificationType.CALLS, telbeVia.label, tag)
    }

    /** The calls that polling found: only the new ones are shown. */
    fun notifyCalls(calls: List<Call>, telbeVia: TelbeVia) = showCallNotifications(calls.filter { it.isNew }, telbeVia)

    /** The notification of the running home network (VPN) connection, with its switch-off action. */
    fun createHomeNetworkNotification(): Notification =
        createVpnBuilder(R.string.notification_home_network_connecting, R.drawable.ic_stat_notification).build()

    /** The foreground notification of the VPN service. */
    fun buildNotification(serviceContext: Context): Notification = createHomeNetworkNotification()

    /** Replaces the text and icon of the home network connection's notification. */
    @SuppressLint("MissingPermission")
    fun showMessageNotification(messageId: Int, iconId: Int) {
        manager.notify(NotificationType.CONNECTION_STATUS.ordinal, createVpnBuilder(messageId, iconId).build())
    }

    @SuppressLint("MissingPermission")
    fun showConnectionStatus() {
        manager.notify(NotificationType.CONNECTION_STATUS.ordinal, createHomeNetworkNotification())
    }

    fun cancelConnectionStatus() {
        manager.cancel(NotificationType.CONNECTION_STATUS.ordinal)
    }

    @SuppressLint("MissingPermission")
    fun showVpnError() {
        val builder = NotificationCompat.Builder(context, NotificationChannelType.VPN.id)
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(context.getString(R.string.notification_vpn_error_title))
            .setContentText(context.getString(R.string.notification_vpn_error_text))
            .setContentIntent(createLaunchIntent())
            .setAutoCancel(true)
        manager.notify(NotificationType.VPN_ERROR.ordinal, builder.build())
    }

    fun cancelVpnError() {
        manager.cancel(NotificationType.VPN_ERROR.ordinal)
    }

    /** Reminds the user to finish activating the internet connection that the setup began. */
    @SuppressLint("MissingPermission")
    fun showInternetActivationReminder(resources: Resources) {
        val builder = NotificationCompat.Builder(context, NotificationChannelType.IMPORTANT_NOTIFICATIONS.id)
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(resources.getString(R.string.notification_internet_activation_title))
            .setContentText(resources.getString(R.string.notification_internet_activation_text))
            .setContentIntent(createLaunchIntent())
            .setAutoCancel(true)
        manager.notify(NotificationType.INTERNET_ACTIVATION_REMINDER.ordinal, builder.build())
    }

    private fun createVpnBuilder(messageId: Int, iconId: Int): NotificationCompat.Builder {
        val deactivate = Intent(ACTION_DEACTIVATE_HOME_NETWORK).setClassName(context, RECEIVER)
        return NotificationCompat.Builder(context, NotificationChannelType.VPN.id)
            .setSmallIcon(iconId)
            .setContentTitle(context.getString(R.string.notification_home_network_title))
            .setContentText(context.getString(messageId))
            .setOngoing(true)
            .setContentIntent(createLaunchIntent())
            .addAction(
                0,
                context.getString(R.string.notification_home_network_disconnect),
                PendingIntent.getBroadcast(context, 0, deactivate, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            )
    }

    /** Opens the app the way its launcher icon does. */
    /** Opens the app on its timeline (MainActivity shows the timeline for "extra_from_notification"). */
    private fun createTimelineIntent(): PendingIntent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            it.putExtra("extra_from_notification", true)
            PendingIntent.getActivity(context, 1, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

    /** Plays the voice message ([TamFromNotificationActivity] takes it as its "call" extra). */
    private fun createPlayIntent(call: Call): PendingIntent =
        Intent().setClassName(context, "de.zalriza.android.one.activities.TamFromNotificationActivity")
            .putExtra("call", call)
            .let { PendingIntent.getActivity(context, 2, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) }

    protected fun createLaunchIntent(): PendingIntent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

    companion object {
        private const val RECEIVER = "de.zalriza.android.one.receiver.NotificationBroadcastReceiver"
        private const val ACTION_NOTIFICATION_DELETED = "ACTION_NOTIFICATION_DELETED"
        private const val ACTION_DEACTIVATE_HOME_NETWORK = "ACTION_DEACTIVATE_HOME_NETWORK"
        private const val EXTRA_NOTIFICATION_KEY = "EXTRA_NOTIFICATION_KEY"

        /** The growing notifications by tag, see [NotificationEntry]. */
        @JvmField
        val builderCache: MutableMap<String, Any?> = HashMap()

        @JvmStatic
        fun getInstance(context: Context): NotificationHelper = NotificationHelper(context.applicationContext)

        @JvmStatic
        fun create(context: Context): NotificationHelper = getInstance(context)

        @JvmStatic
        fun createHelper(context: Context): NotificationHelper = getInstance(context)

        /** The notification of a service the app runs in the foreground (push message set-up, ...). */
        @JvmStatic
        fun getForegroundNotificationBuilder(context: Context): NotificationCompat.Builder =
            NotificationCompat.Builder(context, NotificationChannelType.FOREGROUND.id)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(context.getString(R.string.notification_foreground_text))
                .setPriority(NotificationCompat.PRIORITY_LOW)
    }
}
