/*
 * Loads boxConfiguration() from the client's API and converts it with toConfigurationModel into
 * DeviceDetails. On failure, SslErrorHelper.handleCertificateException receives the MAC address
 * and exception before the exception is rethrown.
 */
package app.setup.datasource

import client.FritzBoxClient
import quadetix.toConfigurationModel
import de.zalriza.android.one.repository.utils.SslErrorHelper
import device.info.DeviceDetails

class GetBoxSettingsDataSource {

    companion object

    suspend fun getBoxSettings(rootClient: FritzBoxClient, macAddress: String): DeviceDetails {
        try {
            return rootClient.api().boxConfiguration().toConfigurationModel()
        } catch (e: Exception) {
            SslErrorHelper.handleCertificateException(macAddress, e)
            throw e
        }
    }
}
