/*
 * Fetches add-on info for the box with the given MAC address through the shared connection manager
 * and maps it to AddonInfo. Failures either become null or are rethrown after the certificate
 * helper has seen them.
 */
package app.datasource

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import app.mapper.toAddonInfo
import wan.AddonInfo

/**
 * [AddonInfoSource] that loads data directly from fritz box.
 */
class AddonInfoDataSource : AddonInfoSource {

    override suspend fun loadAddonInfos(macAddress: String): AddonInfo? = try {
        val addonInfosEfa = BoxConnectionManagerProvider.manager
            .getClient(macAddress)
            .wanConfigApi.addonInfos
        addonInfosEfa.toAddonInfo()
    }
    catch (e: FeatureUnavailableException) {
        // An unsupported feature is an expected case here, so it yields null rather than an error.
        Logger.d(TAG, "FeatureUnavailableException, skipping")
        null
    }
    catch (e: Exception) {
        // Every other exception, not only certificate ones, reaches the helper before being
        // rethrown unchanged.
        SslErrorHelper.handleCertificateException(macAddress, e)
        throw e
    }
    companion object {

        private const val TAG = "AddonInfoDataSource"
    }
}
