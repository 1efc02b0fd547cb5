/*
 * Builds WanProperties for one box from two calls on its WAN config API: first the active
 * provider, then the common link properties. The provider name is copied into the mapped link
 * properties. Unsupported features give null; other exceptions go to the certificate helper and
 * are rethrown.
 */
package app.datasource

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import app.mapper.toCommonLinkProperties
import wan.WanProperties

/**
 * [CommonLinkPropertiesSource] that loads data directly from fritz box.
 */
class CommonLinkPropertiesDataSource : CommonLinkPropertiesSource {

    override suspend fun loadCommonLinkProperties(macAddress: String): WanProperties? = try {
        // One client serves both requests, and if the provider call throws, the link properties
        // are never requested.
        val client = BoxConnectionManagerProvider.manager.getClient(macAddress)
        // the provider name is read from the addon infos
        val providerName = client.wanConfigApi.activeProvider.providerName
        val commonLinkPropertiesResponse = client.wanConfigApi.commonLinkProperties

        val result = commonLinkPropertiesResponse.toCommonLinkProperties()
        // The copy keeps every mapped field and overrides only wanActiveProviderName, so whatever
        // the mapper put there is replaced.
        result.copy(
            wanActiveProviderName = providerName
        )
    }
    catch (e: FeatureUnavailableException) {
        Logger.d(TAG, "FeatureUnavailableException, skipping")
        null
    }
    catch (e: Exception) {
        SslErrorHelper.handleCertificateException(macAddress, e)
        throw e
    }

    companion object {

        private const val TAG = "CommonLinkPropertiesDataSource"
    }
}
