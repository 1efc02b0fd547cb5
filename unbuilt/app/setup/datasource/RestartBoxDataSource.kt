/*
 * Calls restartBox() on the client's API and returns its Accepted reply. On any exception,
 * SslErrorHelper.handleCertificateException first gets the MAC address and exception, and then the
 * exception is rethrown.
 */
package app.setup.datasource

import client.FritzBoxClient
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.models.pelririo.Accepted

class RestartBoxDataSource {
    companion object
    suspend fun restartBox(rootClient: FritzBoxClient, macAddress: String): Accepted {
        try {
            return rootClient.api().restartBox()
        } catch (e: Exception) {
            SslErrorHelper.handleCertificateException(macAddress, e)
            throw e
        }
    }
}
