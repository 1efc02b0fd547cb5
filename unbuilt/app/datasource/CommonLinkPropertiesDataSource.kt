package app.datasource

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.utils.handleCertificateException
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import mapping.toCommonLinkProperties
import wan.WanProperties

/**
 * [CommonLinkPropertiesSource] that loads data directly from fritz box.
 */
class CommonLinkPropertiesDataSource : CommonLinkPropertiesSource {

    override suspend fun loadCommonLinkProperties(macAddress: String): WanProperties? = try {
        val client = BoxConnectionManagerProvider.manager.getClientByBox(macAddress)
        // the provider name is read from the addon infos
        val providerName = client.wanConfigurationApi.addonInfosEfa.providerName
        // This is a second request. A FeatureUnavailableException from either request makes the
        // whole result null.
        val commonLinkPropertiesResponse = client.wanConfigurationApi.commonLinkProperties

        val result = commonLinkPropertiesResponse.toCommonLinkProperties()
        // The provider name from the addon infos replaces whatever the mapping produced.
        result.copy(
            providerName = providerName
        )
    }
    catch (e: FeatureUnavailableException) {
        Logger.d(TAG, "FeatureUnavailableException, skipping")
        null
    }
    catch (e: Exception) {
        handleCertificateException(macAddress, e)
        throw e
    }

    companion object {

        private const val TAG = "CommonLinkPropertiesDataSource"
    }
}
