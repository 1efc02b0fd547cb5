package app.setup.datasource

import client.FritzBoxClient
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.efa.api.models.pelririo.Accepted
import de.zalriza.efa.api.models.pelririo.AcceptedRestartDetails
import de.zalriza.efa.api.models.pelririo.InternetConnection
import exceptions.ExceptionUtils

class PutInternetConfigurationDataSource : InternetConfigurationDataSource {

    companion object

    override suspend fun putInternetConfiguration(
        rootClient: FritzBoxClient,
        uID: String,
        internetConnection: InternetConnection
    ): Accepted {
        // Unlike the other data sources, failures here never reach the certificate helper; they
        // are logged as errors, then either faked as accepted or rethrown.
        return try {
            rootClient.api().putInternetConfiguration(uID, internetConnection)
        } catch (exception: Exception) {
            Logger.instance.error(
                "PutInternetConfigurationDataSource", "got exception during set InternetConnection", exception
            )
            // Case-sensitive substring match on the top-level message first; a null message counts
            // as no match.
            if (exception.message?.contains("unexpected end of stream") == true) {
                // Fallback to accepted object with a restart time of 120.
                // Unfortunately the communication with the FW sometimes does not end with a regular response.
                // In this case a expected exception is thrown.
                Logger.instance.debug(
                    "PutInternetConfigurationDataSource",
                    "TelbeVia does not complete the response during setting the InternetConfiguration. Expected exception located, simulate response"
                )
                // Restart time 120 with three nulls; keep this identical to the chain fallback
                // below.
                Accepted(AcceptedRestartDetails(120, null, null, null))
            } else
                if (ExceptionUtils.getThrowableList(exception).any { throwable: Throwable ->
                        throwable.message?.contains("unexpected end of stream") == true
                    }) {
                    // Fallback to accepted object with a restart time of 120.
                    // Unfortunately the communication with the FW sometimes does not end with a regular response.
                    // In this case a expected exception is thrown.
                    Logger.instance.debug(
                        "PutInternetConfigurationDataSource",
                        "TelbeVia does not complete the response during setting the InternetConfiguration. Expected exception located, simulate response"
                    )
                    Accepted(AcceptedRestartDetails(120, null, null, null))
                } else {
                    // Reached only when neither the exception nor any throwable from
                    // getThrowableList mentions the phrase; cancellation is rethrown here too.
                    throw exception
                }
        }
    }

}
