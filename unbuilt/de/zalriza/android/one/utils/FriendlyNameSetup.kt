/*
 * Sends the friendly name to the box for macA once, in the background, and records in preferences
 * whether that counts as done. The check runs before launching, so the call returns at once when
 * the flag is already set. The request itself runs in a Default-dispatcher coroutine, and its
 * outcome is stored in the finally block.
 */
package de.zalriza.android.one.utils

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.FriendlyNameProvider
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.exceptions.SoapException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.HttpURLConnection

private const val LOG_TAG = "FriendlyNameSetup"

object FriendlyNameSetup {
    private val scope = CoroutineScope(Dispatchers.Default)

    fun setName(macA: String) {
        if (PreferenceHelper.isFriendlyNameDone()) {
            return
        }

        scope.launch {
            var success = true
            try {
                BoxConnectionManagerProvider.getManager()
                    .getBoxConnection(macA)
                    .config
                    .setFriendlyName(FriendlyNameProvider.get())
            } catch (e: FeatureUnavailableException) {
                val msg = "SetFriendlyName feature not available"
                Logger.instance.warning(LOG_TAG, msg)
                // Returning here still runs the finally block with success still true, so an
                // unavailable feature is recorded as done.
                return@launch
            } catch (exception: SoapException) {
                // fault code 501 (not implemented) still marks the name as done,
                // so the request is not repeated
                success =
                    exception.faultCode == HttpURLConnection.HTTP_NOT_IMPLEMENTED.toString()
                Logger.instance.error(
                    LOG_TAG,
                    "SetFriendlyName request rejected:",
                    exception
                )
            } catch (exception: Exception) {
                Logger.instance.error(LOG_TAG, "SetFriendlyName failed:", exception)
                // Any other failure, and a SOAP fault other than 501, stores false.
                success = false
            } finally {
                PreferenceHelper.setFriendlyNameDone(success)
            }
        }
    }
}
