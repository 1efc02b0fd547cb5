/*
 * Loads the host list of one box and logs both the request duration and the list serialized as
 * XML. Only CertificateException is swallowed: the certificate helper sees it, it is logged as a
 * warning, and the result is null. Every other exception is logged and rethrown, and canceled
 * requests are also reported to analytics.
 */
package app.datasource

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.exceptions.RequestCanceledException
import de.zalriza.efa.api.models.homenetwork.HostItem
import de.zalriza.efa.api.models.utils.XmlDataHelper
import analytics.AnalyticsHelper
import java.security.cert.CertificateException

/**
 * [HostItemSource] that loads data directly from fritz box.
 */
class HostItemDataSource : HostItemSource {

    override suspend fun loadHostItems(macAddress: String): List<HostItem>? = try {
        val client = BoxConnectionManagerProvider.manager.getClient(macAddress)
        val hostingApi = client.homeNetworkApi

        // Timing excludes the client lookup and covers only the hostList call.
        val start = System.currentTimeMillis()
        hostingApi.hostList
            .also {
                Logger.i(TAG, "Loading HostItem devices data took: " + (System.currentTimeMillis() - start) + " ms")
            }
            .also {
                // The XML log runs after the timing log, so serialization cost is not part of the
                // measured duration.
                Logger.logXml(XmlDataHelper.toXml(it))
            }
    }
    catch (e: CertificateException) {
        SslErrorHelper.handleCertificateException(macAddress, e)
        Logger.w(TAG, "HostItem loading canceled due to CertificateException", e)
        null
    }
    catch (e: Exception) {
        Logger.e(TAG, "MeshData not available, aborting", e)
        // RequestCanceledException is only tested here because no earlier catch handles it.
        if (e is RequestCanceledException) {
            AnalyticsHelper.logException(e)
        }
        throw e
    }
    companion object {

        private const val TAG = "HostItemDataSource"
    }
}
