/*
 * Adapts SetupApi's retrofit Call declarations to the PelriRioApi contract for the box setup
 * endpoints. Each method builds one Call from the api and runs it through the inherited execute.
 * It then passes the outcome and the inherited errorHandler to ResponseUnwrapper.handle, which
 * yields the typed value the method returns. Construction fails at the non-null assertion when the
 * client is null. The companion initializer adds which request fields are wiped and which are
 * hashed to the list BaseRepository keeps for all repositories.
 */
package setup

import app.api.PelriRioApi
import client.SmarthomeClient
import de.zalriza.efa.api.models.pelririo.Accepted
import de.zalriza.efa.api.models.pelririo.Configuration
import de.zalriza.efa.api.models.pelririo.PelriRioInformation
import de.zalriza.efa.api.models.pelririo.InternetConnection
import de.zalriza.efa.api.models.pelririo.Location
import de.zalriza.efa.api.models.pelririo.MeshInformation
import de.zalriza.efa.api.models.pelririo.SetupStatus
import de.zalriza.efa.api.models.pelririo.SupportedInternetProviders
import de.zalriza.efa.api.models.pelririo.UpdateInformation
import responseerrors.BaseRepository
import responseerrors.ResponseUnwrapper
import redaction.ActionEntry

/**
 * Implementation of the PelriRioApi interface and BaseRepository
 */
class PelriRioService(client: SmarthomeClient?) :
    BaseRepository<SmarthomeClient?>(client), PelriRioApi {
    /**
     * The setupApi instance
     */
    private val api: SetupApi = client!!.setupApi()
    /**
     * The declared return types are non-null while SetupApi's calls carry nullable payloads, so
     * how a missing body is treated rests on ResponseUnwrapper.handle.
     */
    public override fun getSupportedProviders(): List<SupportedInternetProviders> {
        return ResponseUnwrapper.handle(
            execute(api.supportedInternetProviders),
            errorHandler
        )
    }

    public override fun getConfiguration(): Configuration {
        return ResponseUnwrapper.handle(
            execute(api.configuration),
            errorHandler
        )
    }

    /**
     * The configuration goes out as the request body, and the box's Accepted reply is returned.
     */
    public override fun applyConfiguration(configuration: Configuration): Accepted {
        return ResponseUnwrapper.handle(
            execute(api.setConfiguration(configuration)),
            errorHandler
        )
    }

    public override fun getSetupInformation(): PelriRioInformation {
        return ResponseUnwrapper.handle(
            execute(api.setupInformation),
            errorHandler
        )
    }

    public override fun getMeshInformation(): MeshInformation {
        return ResponseUnwrapper.handle(
            execute(api.meshInformation),
            errorHandler
        )
    }

    public override fun getSetupStatus(): SetupStatus {
        return ResponseUnwrapper.handle(
            execute(api.setupStatus),
            errorHandler
        )
    }

    public override fun getUpdateInformation(): UpdateInformation {
        return ResponseUnwrapper.handle(
            execute(api.updateInformation),
            errorHandler
        )
    }

    public override fun getInternetConnections(): List<InternetConnection> {
        return ResponseUnwrapper.handle(
            execute(api.internetConnections),
            errorHandler
        )
    }

    /**
     * The location is sent as the request body of the update path.
     */
    public override fun setLocation(location: Location): Accepted {
        return ResponseUnwrapper.handle(
            execute(api.setLocation(location)),
            errorHandler
        )
    }

    /**
     * UID fills the {UID} placeholder of the path, and internetConnection becomes the body.
     */
    public override fun setInternetConnection(
        UID: String,
        internetConnection: InternetConnection
    ): Accepted {
        return ResponseUnwrapper.handle(
            execute(
                api.updateInternetConnection(
                    UID,
                    internetConnection
                )
            ),
            errorHandler
        )
    }

    /**
     * Accepting the setup is sent as the startFirmwareUpdate request, and that is the only request
     * made.
     */
    public override fun acceptSetup(): Accepted {
        return ResponseUnwrapper.handle(
            execute(api.startFirmwareUpdate()),
            errorHandler
        )
    }

    /**
     * A companion init block runs once, when PelriRioService is first loaded, so these entries are
     * added once per class load and before the first instance is built.
     */
    companion object {
        /**
         * Registers the request fields whose values are wiped or hashed.
         */
        init {
            // Each ActionEntry pairs one action type with all the field names it applies to,
            // passed after the type.
            BaseRepository.actionEntries.add(
                ActionEntry(
                    ActionEntry.ActionType.WIPE,
                    "usernamePrefix",
                    "startCode",
                    "fiberInstallationId",
                    "lineIdentification",
                    "pin",
                    "puk",
                    "cellPhoneNumber",
                    "displayNumber",
                    "number",
                    "email"
                )
            )
            BaseRepository.actionEntries.add(
                ActionEntry(
                    ActionEntry.ActionType.HASH,
                    "password",
                    "username",
                    "userNumber",
                    "newWifiPassword",
                    "authName"
                )
            )
        }
    }

}
