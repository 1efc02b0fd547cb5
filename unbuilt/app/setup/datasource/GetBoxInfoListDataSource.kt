/*
 * Requests internetConnections() from the client's API and maps the reply with
 * toInternetConnectionModels into a list of InternetConnection. Any exception is first handed with
 * the MAC address to SslErrorHelper.handleCertificateException and then rethrown unchanged.
 */
package app.setup.datasource

import client.FritzBoxClient
import quadetix.toInternetConnectionModels
import de.zalriza.efa.api.models.pelririo.InternetConnection
import de.zalriza.android.one.repository.utils.SslErrorHelper

class GetBoxInfoListDataSource {
    companion object
    suspend fun getBoxInfoList(rootClient: FritzBoxClient, macAddress: String): List<InternetConnection> {
        try {
            return rootClient.api().internetConnections().toInternetConnectionModels()
        }catch (e: Exception) {
            SslErrorHelper.handleCertificateException(macAddress, e)
            throw e
        }
    }
}
