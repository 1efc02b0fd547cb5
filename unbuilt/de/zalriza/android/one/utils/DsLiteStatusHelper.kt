/*
 * Fetches a box's DS-Lite status in a coroutine, stores it in the repository under the label and
 * reports it to analytics at most once per 24 hours. A preference timestamp acts as the throttle.
 */
package de.zalriza.android.one.utils

import analytics.AnalyticsHelper
import androidx.lifecycle.s_2
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DsLiteStatusHelper {

    @JvmStatic
    fun requestDsLiteStatus(
        macA: String,
        scope: s_2,
        successCallback: (Boolean) -> Unit
    ) {
        // The work and successCallback both run on the IO dispatcher, so callers that touch the UI
        // must switch threads. On failure the error is logged and the callback is never called.
        scope.launch(Dispatchers.IO) {
            try {
                val dsLiteEnabled = BoxConnectionManagerProvider.getManager().getConnection(macA).getDsLiteStatus().isEnabled()
                successCallback(dsLiteEnabled)
            } catch (e: Exception) {
                Logger.error("Error", e.message)
            }
        }
    }

    @JvmStatic
    fun trackDsLiteStatus(dsLiteStatusIsEnabled: Boolean) {
        val currentDateTime = getCurrentTime()
        val lastDsLiteEnable = getLastTrackedTime()
        val elapsedTime = currentDateTime - lastDsLiteEnable

        // Check if within the last 24 hrs then don't do anything
        if (lastDsLiteEnable != 0L && elapsedTime <= 86_400_000L) {
            Logger.debug("DSLiteupdate", "Already tracked today. Come back tomorrow.")
            return
        }

        AnalyticsHelper.logEventWithParameter(
            "Dslite_Status",
            "DsLite_active",
            dsLiteStatusIsEnabled
        )
        // This line is reached only after logging runs, so a skipped call leaves the stored
        // timestamp unchanged.
        markTrackedToday()
    }

    @JvmStatic
    private fun getLastTrackedTime() = PreferenceHelper.getDsliteLastShownAt()

    @JvmStatic
    private fun getCurrentTime() = System.currentTimeMillis()

    // Mark that event was tracked and it was today.
    @JvmStatic
    private fun markTrackedToday() {
        PreferenceHelper.setDsliteLastShownAt()
    }

    @JvmStatic
    fun updateDsLiteStatus(telbeVia: TelbeVia, dsLiteEnabled: Boolean) {
        // The repository is updated on every call; only the analytics event is throttled.
        RepositoryProvider.telbeViaRepository.setDsLiteEnabled(telbeVia.label, dsLiteEnabled)

        // Track status once in 24 hrs.
        trackDsLiteStatus(dsLiteEnabled)
        Logger.logDsLiteStatus(dsLiteEnabled)
    }
}
