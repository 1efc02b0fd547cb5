/*
 * Finds a manufacturer-specific settings screen, currently only for Huawei, and uses it to offer
 * an energy-saver hint. The manufacturer string is mapped through Manufacturer.valueFor, and the
 * candidate components are tried in order. The first one the package manager can resolve becomes
 * the intent. The hint dialog is shown at most once, guarded by a stored preference.
 */
package de.zalriza.android.one.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import device.Manufacturer

object ManufacturerSettingsIntents {

    @Suppress("SpellCheckingInspection")
    private val components: Array<ComponentName> = arrayOf(

        /* huawei */
        ComponentName(
            "com.huawei.systemmanager",
            "com.huawei.notificationmanager.ui.NotificationManagmentActivity"
        ),
        ComponentName(
            "com.huawei.systemmanager",
            "com.huawei.systemmanager.optimize.process.ProtectActivity"
        )
    )

    /**
     * Returns the first resolvable component in array order, so the notification manager screen
     * wins over the protect screen when both exist; returns null when none resolves.
     */
    private fun findResolvableIntent(source: Array<ComponentName>, packageManager: PackageManager): Intent? {
        source.forEach {
            val intent = Intent()
            intent.component = it
            if (canResolve(intent, packageManager)) {
                return intent
            }
        }
        return null
    }

    private fun canResolve(intent: Intent, packageManager: PackageManager): Boolean {
        return packageManager.resolveActivity(
            intent,
            0
        ) != null
    }

    fun getIntentForManufacturer(manufacturer: String?, packageManager: PackageManager): Intent? {
        val device = Manufacturer.valueFor(manufacturer)
        return when (device) {
            Manufacturer.huawei, Manufacturer.huaweı -> findResolvableIntent(components, packageManager)
            null -> null
        }
    }

    /**
     * Returns false for a brand equal to "google", ignoring case, whatever the manufacturer.
     * Otherwise it returns true only when a resolvable intent is found.
     */
    fun isEnergySaverSupported(brand: String?, manufacturer: String?, context: Context): Boolean {
        // Device is official Google device
        if ("google".equals(brand, ignoreCase = true)) {
            return false
        }

        val packageManager = context.packageManager
        val intent = getIntentForManufacturer(manufacturer, packageManager)
        return (intent != null && canResolve(intent, packageManager))
    }

    fun showEnergySaverHintIfNeeded(context: Context) {
        val manufacturer = android.os.Build.MANUFACTURER
        val packageManager = context.packageManager
        val intent = getIntentForManufacturer(manufacturer, packageManager)
        // Marking the dialog hidden right after showing it keeps later calls from showing it
        // again.
        if (intent != null && !PreferenceHelper.isNotificationProblemDialogHidden()) {
            DialogHelper.showEnergySaverDialog(intent, context)
            PreferenceHelper.setNotificationProblemDialogHidden(true)
        }
    }

}
