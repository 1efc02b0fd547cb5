/*
 * Wraps a SoapClient in BaseRepository, typed to that client, adding nothing of its own.
 */
package app.network.soap

import de.zalriza.efa.core.soap.SoapClient
import responseerrors.BaseRepository

class SoapRepository(networkClient: SoapClient) : BaseRepository<SoapClient>(networkClient)
