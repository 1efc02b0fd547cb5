/*
 * Posts Android notifications about smart home devices that were added or switched on or off on a
 * given box (TelbeVia). Each public entry point builds a tag from the box label and a notification
 * type ordinal, fetches or creates a NotificationEntry in the shared
 * NotificationHelper.builderCache, and hands it to a private show method. That method sets the
 * channel, adds the batch size to the entry's count, appends inbox lines, then sets title, icon
 * and text, adds the settings action once, and calls showNotification with the tag. Because
 * entries stay cached per tag, later calls reuse the same builder, its inbox lines and its
 * actions.
 */
package app.smarthome

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import analytics.AnalyticsHelper
import de.zalriza.android.one.R
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import de.zalriza.android.one.settings.activities.SettingsActivity
import de.zalriza.android.one.timeline.SmartHomeLinkHelper
import androidx.core.app.NotificationCompat
import notification.NotificationChannelType
import notification.NotificationHelper

class SmartHomeNotifier(context: Context) : NotificationHelper(context) {

    /**
     * The request code is the label's hashCode, so each box label gets its own PendingIntent slot;
     * FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
     */
    private fun createSettingsPendingIntent(telbeVia: TelbeVia): PendingIntent {
        val intent = Intent(context, SettingsActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.putExtra("extra_fritz_Box", telbeVia)
        intent.putExtra("extra_show_notification_settings", true)
        return PendingIntent.getActivity(context, telbeVia.label.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Request code 0 and the same intent for every box mean all notifications share one
     * PendingIntent, refreshed in place by FLAG_UPDATE_CURRENT.
     */
    private fun createTimelinePendingIntent(): PendingIntent {
        val intent = SmartHomeLinkHelper.getSmartHomeIntent(context)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun appendNewDeviceLines(smartHomeDevices: List<SmartHomeDevice>, builder: NotificationEntry, telbeVia: TelbeVia) {
        // Reusing the cached style keeps lines from earlier batches; the big title is set only
        // when the style is first created.
        val inboxStyle = builder.inboxStyle ?: NotificationCompat.InboxStyle().also {
            it.setBigContentTitle(telbeVia.name)
        }

        // The caller has already called addCount, so the plural uses the count after this batch.
        inboxStyle.setSummaryText(
            context.resources.getQuantityString(R.plurals.notification_smarthome_title_new_entries, builder.count, builder.count)
        )

        for (device in smartHomeDevices) {
            inboxStyle.addLine(context.getString(R.string.notification_smarthome_device_added, device.name))
        }

        builder.inboxStyle = inboxStyle
    }

    private fun appendSwitchedDeviceLines(smartHomeDevices: List<SmartHomeDevice>, builder: NotificationEntry, telbeVia: TelbeVia) {
        val inboxStyle = builder.inboxStyle ?: NotificationCompat.InboxStyle().also {
            it.setBigContentTitle(telbeVia.name)
        }

        inboxStyle.setSummaryText(
            context.resources.getQuantityString(R.plurals.notification_smarthome_title_switched_entries, builder.count, builder.count)
        )

        smartHomeDevices.forEach { device ->
            if (device.isAvailable) {
                val deviceName = device.name

                // A null deviceState counts as not enabled and is reported as switched off.
                if (device.deviceState?.isEnabled() == true) {
                    inboxStyle.addLine(
                        context.getString(R.string.notification_smarthome_device_switched_on, deviceName)
                    )
                } else {
                    inboxStyle.addLine(
                            context.getString(R.string.notification_smarthome_device_switched_off, deviceName)
                    )
                }
            }
        }

        builder.inboxStyle = inboxStyle
    }

    /**
     * RestrictedApi is suppressed because mActions is read directly on the builder.
     */
    @SuppressLint("RestrictedApi")
    private fun showNewDeviceNotification(builder: NotificationEntry, smartHomeDevices: List<SmartHomeDevice>, telbeVia: TelbeVia, tag: String) {
        // Returning here leaves the count, lines and notification untouched for an empty batch.
        if (smartHomeDevices.isEmpty()) {
            return
        }
        builder.builder.setChannelId(NotificationChannelType.SMARTHOME.id)
        // Must run before appendNewDeviceLines and the title, which both read the updated count.
        builder.addCount(smartHomeDevices.size)

        appendNewDeviceLines(smartHomeDevices, builder, telbeVia)
        builder.builder.setContentTitle(
            context.resources.getQuantityString(R.plurals.notification_smarthome_title_new_entries, builder.count, builder.count)
        )

        // The builder is reused across calls, so without this check every update would add another
        // settings button.
        if (builder.builder.mActions.isEmpty()) {
            builder.builder.addAction(R.drawable.action_settings, context.getString(R.string.settings_action), createSettingsPendingIntent(telbeVia))
        }
        // Example: if the count is 1 after a single device, the one-device icon and that device's
        // name are shown; if a later batch of 2 brings it to 3, the devices icon, badge number 3
        // and the plural text are used instead.
        builder.builder.setSmallIcon(if (builder.count > 1) R.drawable.ic_stat_devices else R.drawable.ic_stat_one)

        if (builder.count > 1) {
            builder.builder.setNumber(builder.count)
            builder.builder.setContentText(
                context.resources.getQuantityString(R.plurals.notification_smarthome_message_new_entries, builder.count, builder.count)
            )
        } else {
            // Index 0 exists because an empty list returned earlier.
            builder.builder.setContentText(context.getString(R.string.notification_smarthome_device_added, smartHomeDevices[0].name))
        }
        showNotification(builder.builder, NotificationType.NEW_HOME_DEVICE, telbeVia.label, tag)
        AnalyticsHelper.logEvent("sh_show_notification")
    }

    @SuppressLint("RestrictedApi")
    private fun showSwitchedDeviceNotification(builder: NotificationEntry, switchedDevices: List<SmartHomeDevice>, telbeVia: TelbeVia, tag: String) {
        if (switchedDevices.isEmpty()) {
            return
        }
        builder.builder.setChannelId(NotificationChannelType.SMARTHOME.id)
        builder.addCount(switchedDevices.size)

        appendSwitchedDeviceLines(switchedDevices, builder, telbeVia)
        builder.builder.setContentTitle(
            context.resources.getQuantityString(R.plurals.notification_smarthome_title_switched_entries, builder.count, builder.count)
        )

        if (builder.builder.mActions.isEmpty()) {
            builder.builder.addAction(R.drawable.action_settings, context.getString(R.string.settings_action), createSettingsPendingIntent(telbeVia))
        }
        builder.builder.setSmallIcon(if (builder.count > 1) R.drawable.ic_stat_devices else R.drawable.ic_stat_one)

        if (builder.count > 1) {
            builder.builder.setNumber(builder.count)
            builder.builder.setContentText(
                context.resources.getQuantityString(R.plurals.notification_smarthome_message_switched_entries, builder.count, builder.count)
            )
        } else {
            val switchedDevice = switchedDevices[0]

            // A single unavailable device leaves the content text as it was before this call.
            if (switchedDevice.isAvailable) {
                val switchedDeviceName = switchedDevice.name
                if (switchedDevice.deviceState?.isEnabled() == true) {
                    builder.builder.setContentText(
                        context.getString(R.string.notification_smarthome_device_switched_on, switchedDeviceName)
                    )
                } else {
                    builder.builder.setContentText(
                        context.getString(R.string.notification_smarthome_device_switched_off, switchedDeviceName)
                    )
                }

            }
        }
        showNotification(builder.builder, NotificationType.SMART_HOME_DEVICE, telbeVia.label, tag)
        AnalyticsHelper.logEvent("sh_show_notification")
    }

    fun notifyNewDevices(smartHomeDevices: List<SmartHomeDevice>, telbeVia: TelbeVia) {
        // One cached builder per box and notification type, reused by later updates
        val tag = telbeVia.label + NotificationType.NEW_HOME_DEVICE.ordinal
        // An entry of another type under this tag would make the cast throw ClassCastException.
        var builder = NotificationHelper.builderCache[tag] as NotificationEntry?

        if (builder == null) {
            builder = NotificationEntry(createBaseBuilder(telbeVia.label))
            // The content intent is set only when the entry is created; reused entries keep it.
            builder.builder.setContentIntent(createTimelinePendingIntent())
            NotificationHelper.builderCache[tag] = builder
        }

        showNewDeviceNotification(builder, smartHomeDevices, telbeVia, tag)
    }

    fun notifySwitchedDevices(switchedDevices: List<SmartHomeDevice>, telbeVia: TelbeVia) {
        // Same lookup as notifyNewDevices but keyed by the SMART_HOME_DEVICE ordinal, so switch
        // events accumulate in their own notification.
        val tag = telbeVia.label + NotificationType.SMART_HOME_DEVICE.ordinal
        var builder = NotificationHelper.builderCache[tag] as NotificationEntry?

        if (builder == null) {
            builder = NotificationEntry(createBaseBuilder(telbeVia.label))
            builder.builder.setContentIntent(createTimelinePendingIntent())
            NotificationHelper.builderCache[tag] = builder
        }

        showSwitchedDeviceNotification(builder, switchedDevices, telbeVia, tag)
    }

}
