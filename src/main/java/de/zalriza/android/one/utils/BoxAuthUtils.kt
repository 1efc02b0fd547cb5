package de.zalriza.android.one.utils

import app.zaltetia.BoxConnectionMonitor
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Checks that the app's login to a box still works, and marks the box by the answer. */
object BoxAuthUtils {

    /** Asks the box with the app's login; [onResult] gets true, false, or null (box not reached). */
    fun checkAuthentication(macA: String, scope: CoroutineScope, onResult: (Boolean?) -> Unit) {
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    BoxConnectionManagerProvider.getManager().getClient(macA).appRegistrationApi.getConfig()
                    true
                } catch (e: Exception) {
                    Logger.warning("BoxAuthUtils", "login check for $macA failed", e)
                    if (e.message?.contains("401") == true) false else null
                }
            }
            if (result != null) onResult(result)
        }
    }

    fun updateAuthentication(telbeVia: TelbeVia, isAuthenticated: Boolean) {
        if (isAuthenticated) {
            BoxConnectionMonitor.getInstance().markMacOnline(telbeVia.label)
        } else {
            BoxConnectionMonitor.getInstance().markMacOffline(telbeVia.label)
        }
    }
}
