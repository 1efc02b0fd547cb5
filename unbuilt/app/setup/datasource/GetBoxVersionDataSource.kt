/*
 * Despite the class name, it fetches meshInformation() from the client's API and returns it
 * converted with toMeshInformation. Any exception from the call or the conversion is passed with
 * the MAC address to SslErrorHelper.handleCertificateException, then rethrown.
 */
package app.setup.datasource

import client.FritzBoxClient
import quadetix.toMeshInformation
import internet.MeshInformation
import de.zalriza.android.one.repository.utils.SslErrorHelper

class GetBoxVersionDataSource {

    companion object

    suspend fun getBoxVersion(
        rootClient: FritzBoxClient,
        macAddress: String
    ): MeshInformation {
        try {
            val meshInformation = rootClient.api().meshInformation()
            return meshInformation.toMeshInformation()
        } catch (e: Exception) {
            SslErrorHelper.handleCertificateException(macAddress, e)
            throw e
        }
    }

}
