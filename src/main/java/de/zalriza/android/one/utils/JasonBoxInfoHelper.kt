/*
 * Fetches box info for a host and turns every failure into null. A null result from BoxInfoApi and
 * any thrown Exception are both logged as warnings naming the host, and the caller only sees a
 * nullable value.
 */
package de.zalriza.android.one.utils

import boxapi.BoxInfoApi
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.utils.LoggingCallbackFactory
import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo
import logging.Logger as LoggingCallback

object JasonBoxInfoHelper {

    @JvmStatic
    fun load(
        host: String,
        logger: LoggingCallback = LoggingCallbackFactory.createCallback("JasonBoxInfoHelper")
    ): JasonBoxInfo? {
        var jasonBoxInfo: JasonBoxInfo? = null
        try {
            System.currentTimeMillis()
            jasonBoxInfo = BoxInfoApi.fetchBoxInfo(host, 10000, null, logger)

            if (jasonBoxInfo == null) {
                Logger.instance.warning(
                    "JasonBoxInfoHelper",
                    "Error loading JasonBoxInfo from URL: $host."
                )
            }
        } catch (e: Exception) {
            Logger.instance.warning(
                "JasonBoxInfoHelper",
                "Error loading JasonBoxInfo from URL: $host. with error: ${e.message}"
            )
        }
        return jasonBoxInfo
    }
}
