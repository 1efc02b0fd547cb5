package de.zalriza.android.one.settings.utils

import de.zalriza.android.fundamentals.logger.Logger
import kotlinx.coroutines.CoroutineScope

/**
 * Key sync with the maker's diagnosis service (boot log keys, box keys): that service is not
 * rebuilt, so this stand-in only logs the request. Both syncs run only when their debug setting
 * is on.
 */
object KeySyncScheduler {

    fun syncScheduledBootLogKeys(scope: CoroutineScope) {
        Logger.info("KeySyncScheduler", "boot log key sync requested; no key sync service is configured")
    }

    fun syncBoxKeys(scope: CoroutineScope) {
        Logger.info("KeySyncScheduler", "box key sync requested; no key sync service is configured")
    }
}
