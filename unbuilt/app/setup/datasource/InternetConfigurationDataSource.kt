/*
 * Defines a suspending contract that sends an InternetConnection for a given uID through a client
 * and returns an Accepted reply.
 */
package app.setup.datasource

import client.FritzBoxClient
import de.zalriza.efa.api.models.pelririo.Accepted
import de.zalriza.efa.api.models.pelririo.InternetConnection

interface InternetConfigurationDataSource {

    suspend fun putInternetConfiguration(
        rootClient: FritzBoxClient,
        uID: String,
        internetConnection: InternetConnection
    ): Accepted

}
