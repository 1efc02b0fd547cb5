package de.zalriza.android.branolia.core.domain.utils

import android.content.Context
import de.zalriza.android.one.OneApplication

/**
 * The main screen's settings: whether cloud messaging is set up again (the app's stored flag),
 * the debug settings for key sync and start-up timing (off unless set), and the app's start.
 */
object AppPreferences {

    private const val KEY_BOOT_LOG_SYNC = "debug_scheduled_boot_log_sync"
    private const val KEY_BOX_KEY_SYNC = "debug_box_key_sync"
    private const val KEY_STARTUP_TIMING_DISABLED = "debug_startup_timing_disabled"

    private fun flag(key: String): Boolean =
        OneApplication.context?.getSharedPreferences("debug_settings", Context.MODE_PRIVATE)?.getBoolean(key, false) ?: false

    fun isScheduledBootLogSyncEnabled(): Boolean = flag(KEY_BOOT_LOG_SYNC)

    fun isBoxKeySyncEnabled(): Boolean = flag(KEY_BOX_KEY_SYNC)

    fun isStartupTimingDisabled(): Boolean = flag(KEY_STARTUP_TIMING_DISABLED)

    fun isCloudMessagingResetPending(): Boolean = PreferenceHelper.isReSetupCloudMessaging()

    fun setCloudMessagingResetPending(pending: Boolean) = PreferenceHelper.setReSetupCloudMessaging(pending)

    /** The main screen was shown: the app's first run is over. */
    fun onAppStarted() = PreferenceHelper.setFirstRun(false)
}
