/*
 * Checks whether a box answers over its remote address by building an HTTPS client per box label
 * and keeping it in a map shared by every instance, so later checks can reuse it. isWanReachable
 * reads host, port and credentials from the TelbeVia and returns false at once when the host is
 * null or empty. Otherwise it reuses the cached client only while host, port, user name and
 * password all still match; any difference builds a new client that replaces the old entry. An
 * HttpException during the check becomes false.
 */
package de.zalriza.android.one.network.boxconnection

import apptag.TagProvider
import client.ClientCredentials
import client.FritzBoxClient
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.network.utils.LoggingCallbackFactory
import de.zalriza.efa.api.exceptions.HttpException
import java.util.concurrent.ConcurrentHashMap

class BoxWanConnectivityVerifier(
    private val connectionCacheProvider: BoxConnectionManager.ConnectionCacheProvider
) {

    private val logger = LoggingCallbackFactory.createCallback("BoxWanConnectivity")
    /**
     * Keeps the port and credentials a client was built with beside it, so matchesConfig can
     * compare them with the current TelbeVia; the host is read back from the client itself.
     */
    private data class ClientWithConfig(
        val telbeViaClient: FritzBoxClient,
        private val securityPort: Int,
        private val credentials: ClientCredentials
    ) {
        fun matchesConfig(
            host: String,
            securityPort: Int,
            credentials: ClientCredentials
        ): Boolean = host == this.telbeViaClient.host &&
                securityPort == this.securityPort &&
                credentials.username == this.credentials.username &&
                credentials.password == this.credentials.password
    }

    companion object {
        /**
         * Keyed by TelbeVia label and held in the companion, so all verifier instances share it;
         * the concurrent map lets checks on different threads read and replace entries.
         */
        private val clients = ConcurrentHashMap<String, ClientWithConfig>()
    }

    private fun createClient(
        host: String,
        securityPort: Int,
        telbeVia: TelbeVia,
        credentials: ClientCredentials,
        timeoutInMillis: Long,
        cache: BoxConnectionManager.BoxCertificateHandler
    ): FritzBoxClient {
        Logger.debug("BoxWanConnectivity", "FritzBoxClient created for $host:$securityPort")
        // The same fallback feeds both port arguments: with remoteAccess null, the security port
        // and the third argument are both 443.
        val rootClientBuilder: FritzBoxClient.RootClientBuilder =
            FritzBoxClient.RootClientBuilder(
                host,
                securityPort,
                telbeVia.remoteAccess?.port ?: 443
            ).apply {
                setUserAgent(TagProvider.getTag())
                setLogger(logger)
                setSslEnabled(true)
                setCredentials(credentials)
                setTimeout(timeoutInMillis)
                // One cache object serves both as certificate handler and as fingerprint API, so
                // both share what is stored for this box's label.
                setCertificateHandler(cache)
                setFingerprintApi(cache)
            }
        return rootClientBuilder.build()
    }

    fun isWanReachable(telbeVia: TelbeVia, timeoutInMillis: Long = 5_000): Boolean {
        val cache = connectionCacheProvider.getConnectionCache(telbeVia.label)
        val host = telbeVia.remoteAddress
        val securityPort = telbeVia.remoteAccess?.port ?: 443
        val credentials = ClientCredentials(telbeVia.soapCredentials!!.username, telbeVia.soapCredentials!!.password)

        if (host.isNullOrEmpty()) {
            Logger.warning("BoxWanConnectivity", "Returning false because WAN host is empty")
            return false
        }
        return try {
            val cachedClient = clients[telbeVia.label]
            if (cachedClient != null && cachedClient.matchesConfig(host, securityPort, credentials)) {
                Logger.debug("BoxWanConnectivity", "Using cached client for WAN check")
                cachedClient.telbeViaClient.isReachable
            } else {
                val newClient = ClientWithConfig(createClient(
                    host,
                    securityPort,
                    telbeVia,
                    credentials,
                    timeoutInMillis,
                    cache
                ), securityPort, credentials)
                // The timeout is not part of matchesConfig, so a reused client keeps the timeout
                // it was created with, even if a later call passes another value.
                clients[telbeVia.label] = newClient
                newClient.telbeViaClient.isReachable
            }
        } catch (ignore: HttpException) {
            false
        }
    }
}
