package de.zalriza.android.one.utils

import boxinfo.JasonBoxInfoLoader
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.utils.LoggingCallbackFactory
import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo
import http.HttpClientProvider
import de.zalriza.android.one.network.utils.LoggingCallback

object JasonBoxInfoHelper {

    /**
     * Never throws: any failure is logged as a warning naming the host, and null is returned.
     */
    @JvmStatic
    fun load(
        host: String,
        logger: LoggingCallback = LoggingCallbackFactory.createCallback("JasonBoxInfoHelper")
    ): JasonBoxInfo? {
        var jasonBoxInfo: JasonBoxInfo? = null
        try {
            System.currentTimeMillis()
            jasonBoxInfo = JasonBoxInfoLoader.load(host, 10000, HttpClientProvider.get(), logger)

            // A null result without an exception is logged as well, with the same message minus
            // the error text.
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
