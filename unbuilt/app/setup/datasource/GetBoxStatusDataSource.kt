/*
 * Reads updateInformation() from the client's API and converts it with updateInfoToInternal into
 * an UpdateEntry, which may be null. Exceptions go to SslErrorHelper.handleCertificateException
 * with the MAC address and are then rethrown.
 */
package app.setup.datasource

import client.FritzBoxClient
import quadetix.updateInfoToInternal
import app.update.UpdateEntry
import de.zalriza.android.one.repository.utils.SslErrorHelper

class GetBoxStatusDataSource {
    companion object

    suspend fun getBoxStatus(rootClient: FritzBoxClient, macAddress: String): UpdateEntry? {
        try {
            return rootClient.api().updateInformation().updateInfoToInternal()
        } catch (e: Exception) {
            SslErrorHelper.handleCertificateException(macAddress, e)
            throw e
        }
    }
}
