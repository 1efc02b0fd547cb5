package app.setup.datasource

import client.FritzBoxClient
import quadetix.toLocation
import app.wizard2.WizardState
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.models.pelririo.Accepted
import de.zalriza.efa.api.models.pelririo.AcceptedRestartDetails
import java.net.SocketException

class PutLocationsDataSource {

    companion object

    suspend fun putLocation(
        rootClient: FritzBoxClient,
        macAddress: String,
        location: WizardState
    ): Accepted {
        return try {
            // Shadows the parameter; toLocation runs inside try, so its failures get the same
            // handling.
            val location = location.toLocation()
            rootClient.api().putLocation(location)
        } catch (e: Exception) {
            Logger.instance.error("PutLocationsDataSource", "got exception during set location", e)
            // Only a SocketException itself qualifies, matched case-sensitively; a wrapped one or
            // a null message falls through to rethrow.
            if (e is SocketException && e.message?.contains("connection abort") == true) {
                // Fallback to accepted object with a restart time of 120.
                // Unfortunately the communication with the FW sometimes not complete the communication as expected.
                // In this case a expected exception is thrown.
                Logger.instance.warn(
                    "PutLocationsDataSource",
                    "TelbeVia does not complete the response during setting the Location. Expected exception located, simulate response"
                )
                Accepted(details = AcceptedRestartDetails(120, null, null, null))
            } else {
                // The certificate helper runs only on the rethrow path, never for the faked
                // response.
                SslErrorHelper.handleCertificateException(macAddress, e)
                throw e
            }
        }
    }
}
