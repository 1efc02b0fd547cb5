/*
 * Calls pelriRio() on the client's API and converts the reply with toSetupInformation into
 * InitialBoxSetupInformation. On any exception, the MAC address and exception first go to
 * SslErrorHelper.handleCertificateException, then the same exception is rethrown.
 */
package app.setup.datasource

import client.FritzBoxClient
import quadetix.toSetupInformation
import internet.InitialBoxSetupInformation
import de.zalriza.android.one.repository.utils.SslErrorHelper

class GetBoxConfigDataSource {
    companion object {
    }

    suspend fun getBoxConfig(
        rootClient: FritzBoxClient,
        macAddress: String
    ): InitialBoxSetupInformation {
        try {
            return rootClient.api().pelriRio().toSetupInformation()
        } catch (e: Exception) {
            SslErrorHelper.handleCertificateException(macAddress, e)
            throw e
        }
    }
}
