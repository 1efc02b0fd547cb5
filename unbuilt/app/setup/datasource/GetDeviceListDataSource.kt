/*
 * Fetches supportedProviders() from the client's API and turns the reply into a list of
 * SupportedGalmeRex with convertProviders. Exceptions go with the MAC address to
 * SslErrorHelper.handleCertificateException and are then rethrown.
 */
package app.setup.datasource

import client.FritzBoxClient
import quadetix.convertProviders
import app.internet.SupportedGalmeRex
import de.zalriza.android.one.repository.utils.SslErrorHelper

class GetDeviceListDataSource {
    companion object
    suspend fun getDeviceList(rootClient: FritzBoxClient, macAddress: String): List<SupportedGalmeRex> {
        try {
            return rootClient.api().supportedProviders().convertProviders()
        } catch (e: Exception) {
            SslErrorHelper.handleCertificateException(macAddress, e)
            throw e
        }
    }
}
